/*
 * Shows a confirmation panel for an order inside a bottom sheet, filled from the entries in the
 * order form, and decides on slide completion whether the order goes ahead. callJsonData reads the
 * amount, price, total and stop price fields from the view in mview. It swaps commonLayout for
 * confirmLayout and styles the panel as buy or sell from the buy button's label. Currency codes,
 * coin name and image come from static members of MarketTradeHomeFragment, while the fee text
 * comes from this fragment's fee fields. mview, commonclass and sharedPref are dereferenced with
 * !!, so they must be set before callJsonData runs.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ncorti.slidetoact.SlideToActView
import java.text.DecimalFormat
import java.util.Locale

// Bottom sheet that confirms a buy or sell order before it is placed.
class BuyandSellFragment : BottomSheetDialogFragment() {
    /**
     * Root of the order form; every findViewById in callJsonData searches it, so it must be
     * assigned before callJsonData is called or the !! throws.
     */
    var mview : View? = null
    var commonclass: Commonclass? = null

    private var sharedPref: SharedPreference? = null
    /**
     * Pattern "0.00" always gives exactly two decimals, e.g. 3 becomes "3.00" and 1.5 becomes
     * "1.50"; it is used for stop prices on non-INR pairs.
     */
    private var precision: DecimalFormat? = DecimalFormat("0.00")
    var fromPrice: String? = null
    /**
     * Only this field decides the INR formatting and fee text; the currency suffixes shown on
     * screen come from MarketTradeHomeFragment.toPrice instead, so the two can differ.
     */
    var toPrice: String? = null
    private  var makerFee: String? = null
    private  var takerFee: String? = null
    /**
     * Appended to the fee line only when the user info key u_tds_status equals "1".
     */
    private  var tds_percentage: String? = null


    /**
     * A type of "stopprice" shows the stop price rows; any other value hides them. A buy or sell
     * layout is chosen from the buy button's current label.
     */
    fun callJsonData(type: String) {
        val amount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        val stopprice = mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
        var stoppricestring = ""
        // INR pairs use the fiat format, other pairs the coin precision
        if (stopprice.isNotEmpty()){
            if (toPrice.equals("INR")) { stoppricestring = "${commonclass!!.changeFiatFormat(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().toDouble())}"
            }else{ stoppricestring = "${precision!!.format(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().toDouble())}" } }
        // The match is exact and case-sensitive, so any label other than "BUY" falls into the sell
        // branch.
        if (mview!!.findViewById<Button>(R.id.buy).text.toString() == "BUY") {
            if (type == "stopprice"){ mview!!.findViewById<LinearLayout>(R.id.stoppricelayout).visibility = View.VISIBLE
            }else{ mview!!.findViewById<LinearLayout>(R.id.stoppricelayout).visibility = View.GONE }
            mview!!.findViewById<ConstraintLayout>(R.id.confirmLayout).visibility = View.VISIBLE
            mview!!.findViewById<ConstraintLayout>(R.id.commonLayout).visibility = View.GONE
            mview!!.findViewById<SlideToActView>(R.id.confirm).outerColor = this.resources.getColor(R.color.buttonbackground)
            mview!!.findViewById<TextView>(R.id.buyTittle).text = getString(R.string.buy)
            mview!!.findViewById<ConstraintLayout>(R.id.confirmcons).setBackgroundColor(this.resources.getColor(R.color.buttonbackground))
            mview!!.findViewById<TextView>(R.id.pricevalueamount).text = "${mview!!.findViewById<EditText>(R.id.price_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())}"
            mview!!.findViewById<TextView>(R.id.totalvalueamount).text = "${mview!!.findViewById<EditText>(R.id.total_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())}"
            // The !! means toPrice must be non-null on this path, unlike the null-tolerant equals
            // above. INR pairs never show TDS here, whatever the user's status; with maker 0.1 and
            // taker 0.2 the line reads "<maker label> 0.1% | <taker label>0.2%".
            if(toPrice!! == "INR"){
                mview!!.findViewById<TextView>(R.id.maker_taker).text = "${getString(R.string.makerfee)} ${makerFee}% | ${getString(R.string.takerfee)}${takerFee}%"
            }else{
                if (sharedPref!!.getuserinfo("u_tds_status") == "1"){
                    mview!!.findViewById<TextView>(R.id.maker_taker).text = "${getString(R.string.makerfee)} ${makerFee}% | ${getString(R.string.takerfee)}${takerFee}% | ${getString(R.string.tds)}${tds_percentage}%"
                }else{
                    mview!!.findViewById<TextView>(R.id.maker_taker).text = "${getString(R.string.makerfee)} ${makerFee}% | ${getString(R.string.takerfee)}${takerFee}%"
                }
            }

            mview!!.findViewById<TextView>(R.id.viewprice).text = "( ${mview!!.findViewById<EditText>(R.id.price_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())} )"
            mview!!.findViewById<TextView>(R.id.viewtotal).text = "( ${mview!!.findViewById<EditText>(R.id.total_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())} )"
            mview!!.findViewById<TextView>(R.id.amountvalue).text = amount
            mview!!.findViewById<TextView>(R.id.confirmcoinname).text = MarketTradeHomeFragment.fromPrice.toString().uppercase(Locale.getDefault())
            Glide.with(requireActivity()).load(MarketTradeHomeFragment.coinImagestring).into(mview!!.findViewById<ImageView>(R.id.coinImage))
            mview!!.findViewById<TextView>(R.id.coinname).text = MarketTradeHomeFragment.coinnamestring
            mview!!.findViewById<TextView>(R.id.stoppricevalueamount).text = "$stoppricestring ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())}"
            mview!!.findViewById<TextView>(R.id.stopviewprice).text = "( $stoppricestring ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())} )"
            // Assigning the listener replaces any earlier one, so only the check set by the latest
            // call runs.
            mview!!.findViewById<SlideToActView>(R.id.confirm).onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    // For a buy, the total (quote currency) is compared with the balance text: a
                    // total of 500 against a balance of 499.99 is rejected, while equal values
                    // pass.
                    if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()) { buyData()
                    }else{ mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
                        commonclass!!.clossDialogue(requireActivity())
                        Toast.makeText(context, "Not enough Balance", Toast.LENGTH_LONG).show()
                        mview!!.findViewById<com.ncorti.slidetoact.SlideToActView>(R.id.confirm).resetSlider() }
                }}
        } else {
            // The sell branch repeats the buy layout steps, with red colouring and the sell title.
            if (type == "stopprice"){ mview!!.findViewById<LinearLayout>(R.id.stoppricelayout).visibility = View.VISIBLE
            }else{ mview!!.findViewById<LinearLayout>(R.id.stoppricelayout).visibility = View.GONE }
            mview!!.findViewById<ConstraintLayout>(R.id.confirmLayout).visibility = View.VISIBLE
            mview!!.findViewById<ConstraintLayout>(R.id.commonLayout).visibility = View.GONE
            mview!!.findViewById<SlideToActView>(R.id.confirm).outerColor = this.resources.getColor(R.color.red)
            mview!!.findViewById<TextView>(R.id.buyTittle).text = getString(R.string.sell)
            mview!!.findViewById<ConstraintLayout>(R.id.confirmcons).setBackgroundColor(this.resources.getColor(R.color.red))
            mview!!.findViewById<TextView>(R.id.pricevalueamount).text = "${mview!!.findViewById<EditText>(R.id.price_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())}"
            mview!!.findViewById<TextView>(R.id.totalvalueamount).text = "${mview!!.findViewById<EditText>(R.id.total_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())}"
            // Unlike the buy branch, this TDS check applies to INR pairs as well.
            if (sharedPref!!.getuserinfo("u_tds_status") == "1"){
                mview!!.findViewById<TextView>(R.id.maker_taker).text = "${getString(R.string.makerfee)} ${makerFee}% | ${getString(R.string.takerfee)}${takerFee}% | ${getString(R.string.tds)}${tds_percentage}%"
            }else{
                mview!!.findViewById<TextView>(R.id.maker_taker).text = "${getString(R.string.makerfee)} ${makerFee}% | ${getString(R.string.takerfee)}${takerFee}%"
            }
            mview!!.findViewById<TextView>(R.id.amountvalue).text = amount
            mview!!.findViewById<TextView>(R.id.confirmcoinname).text = MarketTradeHomeFragment.fromPrice.toString().uppercase(Locale.getDefault())

            mview!!.findViewById<TextView>(R.id.viewprice).text = "( ${mview!!.findViewById<EditText>(R.id.price_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())} )"
            mview!!.findViewById<TextView>(R.id.viewtotal).text = "( ${mview!!.findViewById<EditText>(R.id.total_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())} )"

            Glide.with(requireActivity()).load(MarketTradeHomeFragment.coinImagestring).into(mview!!.findViewById<ImageView>(R.id.coinImage))
            mview!!.findViewById<TextView>(R.id.coinname).text = MarketTradeHomeFragment.coinnamestring
            mview!!.findViewById<TextView>(R.id.stoppricevalueamount).text = "$stoppricestring ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())}"
            mview!!.findViewById<TextView>(R.id.stopviewprice).text = "( $stoppricestring ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())} )"

            // Replaces the previous listener, as in the buy branch.
            mview!!.findViewById<SlideToActView>(R.id.confirm).onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    try {
                        // For a sell, the amount (coin quantity), not the total, is compared with
                        // the balance: an amount of 2 against a balance of 1.5 shows the toast.
                        if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()) { sellData()
                        }else{ mview!!.findViewById<SlideToActView>(R.id.confirm).isEnabled = true
                            mview!!.findViewById<SlideToActView>(R.id.confirm).isClickable = true
                            Toast.makeText(context, "Not enough Balance", Toast.LENGTH_LONG).show()
                            mview!!.findViewById<com.ncorti.slidetoact.SlideToActView>(R.id.confirm).resetSlider() }
                    } catch (e: Exception) {}
                } } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both dialog and its window are dereferenced with !!; by this point
        // BottomSheetDialogFragment has built the dialog.
        val window: Window = dialog!!.window!!
        val winParams = window.attributes
        // The sheet's animation style is set on the window's layout attributes.
        winParams.windowAnimations = R.style.BottomSheetDialogAnimation }

    /**
     * BottomSheetDialogFragment builds its dialog with the style returned here.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
