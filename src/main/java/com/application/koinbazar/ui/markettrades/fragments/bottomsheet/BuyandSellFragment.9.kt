/*
 * Drives a buy/sell order bottom sheet: clickEvents attaches listeners to views found inside
 * mview, and trade_alert_popup shows a modal notice built from stored user info. Each plus/minus
 * stepper reads its EditText, adds or subtracts a fixed step and writes the result back formatted.
 * The step is 0.01 or 100 for INR and 0.00000001 otherwise, and most steppers keep the running
 * number in a Double field (finalstopprice, amountadd or totaladd). All steppers first check that
 * formatedbalance is not a zero string, and most only step once a tab tap has set settag (1 for
 * sell, 0 for buy). The tab taps also swap the text of the lowestprice label, and the lowestprice
 * handler compares that text to pick its branch.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.app.ActionBar
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class BuyandSellFragment : BottomSheetDialogFragment() {

    /**
     * Read and written with !! inside trade_alert_popup, so it must be assigned before that method
     * runs.
     */
    private var sharedPref: SharedPreference? = null

    /**
     * Used only through !! to format INR values with changeFiatFormat, so it must be set before
     * any INR step or stop-price step.
     */
    private var commonclass: Commonclass? = null


    private var balance: String? = "0.00000000"
    /**
     * Every stepper first compares this to "0.00" and "0.00000000" and refuses to step on a match.
     * Kotlin's nullable String.equals returns false for null, so while this is still null both
     * checks pass and the steppers run.
     */
    private var formatedbalance: String? = null
    private var marketPrice: String? = "10.00"
    private var trade: Int = 0

    private var amountUnit = 0.00000001
    private var priceUnit = 0.00000001
    private var interval: Long = 10
    private var interval1: Long = 10
    private var stopSellvalue: String? = "0.00000001"
    private var stopBuyvalue: String? = "0.00"
    /**
     * Last stop price computed by the minus/add stepper pair. It is only written from the field
     * text and never read back as a starting point.
     */
    private var finalstopprice: Double? = null
    private var defaultStopPrice: String? = "0.00000001"
    private var defaultbuyStopPrice: String? = "0.00"
    private var stopPriceUnit: Double? = 0.00000000001

    private var newOrderId = "0"

    /**
     * Market code checked by the amount and total steppers. "INR" selects 100-unit steps, and
     * "btcbtc" selects the 0.00000001 seed when the field is empty.
     */
    private var sampleMarket: String?=null
    /**
     * Quote currency code. "INR" picks the 0.01 stop-price step, and "BTC" picks 8-decimal output
     * in the lowestprice handler (any other value gets 2 decimals).
     */
    private var toPrice: String?=null
    /**
     * Running total for the totaladd/totalminus pair. It steps from this stored value, not from
     * the text in total_edit, so it must be non-null before a non-empty field is stepped.
     */
    private var totaladd: Double? = null
    /**
     * Running value shared by two stepper pairs: priceminus/priceadd (amountedit) overwrite it
     * from their text, and amountminus/amountadd (amount_edit) step from it. A tap on one pair
     * therefore changes where the other pair starts.
     */
    private var amountadd: Double? = null
    // Buy Layout Values
    private var orderType = "1"//0-Market/1-Limit
    private var tradeType = "0"// Buy Trade_type-"0" SellTrade_type-"1"

    /**
     * Root view that every lookup in clickEvents goes through with !!, so it must be assigned
     * before clickEvents is called.
     */
    var mview: View? = null
    /**
     * Set to 1 by the sell tab and to 0 by the buy tab. While it is still null, the steppers that
     * branch with "else if (settag == 0)" do nothing.
     */
    private var settag: Int? = null
    private var buytag:Int=1
    private var selltag:Int=0



    //*************************************** Trade Alert *********************************************************************************************

    fun trade_alert_popup() {
        // Any exception while building or filling the dialog is caught and ignored, so a failure
        // shows nothing and reports nothing.
        try {
            // Create custom dialog object
            var dialog: Dialog? = Dialog(requireActivity())
            // Hide Default title bar
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back press and outside taps do not close the dialog, so the OK button is the only
            // way out.
            dialog?.setCancelable(false)
            // inflate custom dialog xml layout
            dialog?.setContentView(R.layout.trade_alert)

            // A transparent window background lets the rounded shape of the inflated layout show.
            // The window is then stretched to full width and its height wraps the content.
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window!!.setLayout(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT
            )
            // The dialog is shown first and its text views are filled afterwards. findViewById on
            // a Dialog looks inside the content view set above, so setContentView has to come
            // before these lookups.
            dialog?.show()

            val title = dialog!!.findViewById<View>(R.id.trade_alert_title) as TextView
            // Title and body come from two stored user-info keys, so the text shown depends
            // entirely on what was saved there earlier.
            title.text =
                sharedPref!!.getuserinfo("u_trade_notification_title")
            val content = dialog!!.findViewById<View>(R.id.trade_alert_content) as TextView
            content.text =
                sharedPref!!.getuserinfo("u_trade_notification_content")

            val button = dialog?.findViewById<TextView>(R.id.trade_alert_okbtn)
            button?.setOnClickListener {
                // Tapping OK stores "0" under local_tds_status before dismissing.
                sharedPref!!.setuserinfo("local_tds_status", "0")
                dialog?.dismiss()

            }
        } catch (e: Exception) {
        }
    }

    //*********************************************************************************************************************************************************************************************************************** Click Event Functions ********************************************************************************************************************************************************


        fun clickEvents() {
        // Attaches every listener on the sheet. Later taps read shared fields (settag, amountadd,
        // totaladd, finalstopprice), so their results depend on the order in which the user taps.
        mview!!.findViewById<Button>(R.id.buy).setOnClickListener {
            // The press animation starts and validation() is called in the same click, so the
            // animation does not delay validation.
            mview!!.findViewById<Button>(R.id.buy).startAnimation(AnimationUtils.loadAnimation(requireActivity(),R.anim.scale_down))
            validation()
        }
        // Back arrow on the confirm screen: re-enables the buy button, hides confirmLayout and
        // shows commonLayout again.
        mview!!.findViewById<ImageView>(R.id.buyback).setOnClickListener {
            mview!!.findViewById<Button>(R.id.buy).isEnabled = true
            mview!!.findViewById<Button>(R.id.buy).isClickable = true
            mview!!.findViewById<ConstraintLayout>(R.id.confirmLayout).visibility = View.GONE
            mview!!.findViewById<ConstraintLayout>(R.id.commonLayout).visibility = View.VISIBLE
        }
        mview!!.findViewById<TextView>(R.id.sellTittle).setOnClickListener {
            // Both tab taps disable the 25/50/75 percent shortcuts before anything else, even when
            // the tab's own branch is skipped.
            mview!!.findViewById<TextView>(R.id.per25).isEnabled=false
            mview!!.findViewById<TextView>(R.id.per50).isEnabled=false
            mview!!.findViewById<TextView>(R.id.per75).isEnabled=false
            // selltag is 0 and buytag is 1 from the start. The sell tab always runs its switch and
            // clears buytag, so the buy tab runs its switch only after the sell tab has been
            // shown.
            if(selltag==0) {
                mview!!.findViewById<TextView>(R.id.balance).text = ""
                mview!!.findViewById<TextView>(R.id.sellTittle).setBackgroundColor(resources.getColor(R.color.bottomcurve))
                mview!!.findViewById<TextView>(R.id.buytext).setBackgroundColor(resources.getColor(R.color.buyselldeselect))
                mview!!.findViewById<TextView>(R.id.balance).text = ""
                // settag 1 marks the sell side for the stepper branches below. Clearing buytag
                // lets the buy tab run its switch on its next tap.
                settag = 1
                buytag = 0
                sellLayoutData(false)
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.GONE
                mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.GONE
                // The label text set here doubles as a mode flag: the lowestprice listener
                // compares it with R.string.lowestprice to choose its branch.
                mview!!.findViewById<TextView>(R.id.lowestprice).visibility = View.VISIBLE
                mview!!.findViewById<TextView>(R.id.lowestprice).setTextColor(resources.getColor(R.color.red))
                mview!!.findViewById<TextView>(R.id.lowestprice).setText(getString(R.string.highestprice))
            }

        }
        mview!!.findViewById<TextView>(R.id.buytext).setOnClickListener {
            mview!!.findViewById<TextView>(R.id.per25).isEnabled=false
            mview!!.findViewById<TextView>(R.id.per50).isEnabled=false
            mview!!.findViewById<TextView>(R.id.per75).isEnabled=false
            if(buytag==0) {
                mview!!.findViewById<TextView>(R.id.balance).text = ""
                mview!!.findViewById<TextView>(R.id.sellTittle).setBackgroundColor(resources.getColor(R.color.buyselldeselect))
                mview!!.findViewById<TextView>(R.id.buytext).setBackgroundColor(resources.getColor(R.color.bottomcurve))
                mview!!.findViewById<TextView>(R.id.balance).text = ""
                // settag 0 marks the buy side. buytag is not reset here, so every later buy tap
                // runs this branch again.
                settag = 0
                buyLayoutdata(true)
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.GONE
                mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.GONE
                mview!!.findViewById<TextView>(R.id.lowestprice).visibility = View.VISIBLE
                // Restoring the lowestprice string puts the lowestprice listener back into its
                // first branch.
                mview!!.findViewById<TextView>(R.id.lowestprice).setTextColor(resources.getColor(R.color.green))
                mview!!.findViewById<TextView>(R.id.lowestprice).setText(getString(R.string.lowestprice))
            }

        }
        // Stop price steps by 0.01 for INR and by 0.00000001 otherwise
        mview!!.findViewById<LinearLayout>(R.id.minus).setOnClickListener {
            // Both zero spellings are checked, matching the 2-decimal and 8-decimal balance
            // formats.
            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                    if (editstring.isNotEmpty()) {
                        if (toPrice.equals("INR")) {
                            // The field text must parse as a number. Stepping stops once the value
                            // is not above 0: "0.01" becomes 0.00, and a further tap changes
                            // nothing.
                            if ((mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().toDouble()) > 0) {
                                // Each step starts from the number typed in the field and
                                // stores the result in finalstopprice.
                                finalstopprice = editstring.toDouble() - 0.01
                                var stopprice: String =
                                    commonclass!!.changeFiatFormat(finalstopprice!!)
                                mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(stopprice)
                            }

                        } else {
                            if ((mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().toDouble()) > 0) {
                                // Example: "0.00000005" minus 0.00000001 is not exactly 0.00000004
                                // in binary floating point. The 8-digit US-locale format rounds it
                                // back to "0.00000004" with a period separator.
                                finalstopprice = editstring.toDouble() - 0.00000001
                                var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                                var stopprice: String =
                                    decformat.format(finalstopprice!!)
                                mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(stopprice)
                            }
                        }
                    } else {
                        if (toPrice.equals("INR")) {
                            // An empty field on minus is filled with a zero in the currency's
                            // format. This branch looks the field up through the fragment's view
                            // rather than mview.
                            view!!.findViewById<EditText>(R.id.stopprice_edit).setText("0.00")
                        } else {
                            view!!.findViewById<EditText>(R.id.stopprice_edit).setText("0.00000000")
                        }
                    }
                }
                else{
                    Toast.makeText(context, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()
                }
            }
            else{
                Toast.makeText(context, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()
            }
        }

        mview!!.findViewById<LinearLayout>(R.id.add).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                    if (editstring.isNotEmpty()) {
                        if (toPrice.equals("INR")) {
                            // Add has no upper bound and no zero check. Example: INR "12.50"
                            // becomes 12.51, passed through changeFiatFormat.
                            finalstopprice = editstring.toDouble() + 0.01
                            var stopprice: String =
                                commonclass!!.changeFiatFormat(finalstopprice!!)
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(stopprice)
                        } else {
                            finalstopprice = editstring.toDouble() + 0.00000001
                            var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                            var stopprice: String =
                                decformat.format(finalstopprice!!)
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(stopprice)
                        }
                    } else {
                        if (toPrice.equals("INR")) {
                            // On an empty field the first tap writes the smallest step as text
                            // only. finalstopprice is left as it was, and the next tap steps from
                            // the shown value.
                            view!!.findViewById<EditText>(R.id.stopprice_edit).setText("0.01")
                        } else {
                            view!!.findViewById<EditText>(R.id.stopprice_edit).setText("0.00000001")
                        }

                    }
                }
                else{
                    Toast.makeText(context, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()
                }
            }
            else{
                Toast.makeText(context, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()

            }

        }

        mview!!.findViewById<LinearLayout>(R.id.priceminus).setOnClickListener {
            if (!formatedbalance.equals("0.00")) {
                // Unlike the other steppers, priceminus and priceadd show no toast when the
                // balance reads "0.00000000"; the tap simply does nothing.
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.amountedit).text.toString()
                    if (editstring.isNotEmpty()) {
                        // Amount steps start from the text in amountedit, which is copied into
                        // amountadd before stepping.
                        amountadd = editstring.toDouble()
                        var value = amountadd
                        var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                        // The sell and buy branches do the same thing. Both exist only so that a
                        // null settag (no tab tapped yet) leaves the field unchanged.
                        if (settag == 1) {
                            // Stepping stops at the smallest unit: "0.00000002" becomes
                            // 0.00000001, and since "0.00000001" parses to exactly 1e-8 it is not
                            // greater, so it stays.
                            if (amountadd!! >1e-8) {

                                amountadd = value!! - 1e-8

                                var finaltotal = decformat.format(amountadd)
                                mview!!.findViewById<EditText>(R.id.amountedit).setText(finaltotal)
                            }
                        } else if (settag == 0) {
                            if (amountadd!! > 1e-8) {
                                amountadd = value!! - 1e-8
                                var finaltotal = decformat.format(amountadd)
                                mview!!.findViewById<EditText>(R.id.amountedit).setText(finaltotal)
                            }
                        }
                    } else {
                        // An empty field is seeded with the smallest unit instead of being
                        // stepped, and amountadd is set to match.
                        amountadd = 0.00000001
                        mview!!.findViewById<EditText>(R.id.amountedit).setText("0.00000001")
                    }
                }
            }
            else{
                Toast.makeText(activity, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()

            }
        }

        mview!!.findViewById<LinearLayout>(R.id.priceadd).setOnClickListener {
            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.amountedit).text.toString()
                    if (editstring.isNotEmpty()) {
                        amountadd = editstring.toDouble()
                        var value = amountadd
                        var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                        if (settag == 1) {
                            // No upper limit: "1.00000000" becomes 1.00000001 and is formatted to
                            // 8 decimals.
                            amountadd = value!! + 1e-8
                            var finaltotal = decformat.format(amountadd)
                            mview!!.findViewById<EditText>(R.id.amountedit).setText(finaltotal)
                        } else if (settag == 0) {
                            amountadd = value!! + 1e-8
                            var finaltotal = decformat.format(amountadd)
                            mview!!.findViewById<EditText>(R.id.amountedit).setText(finaltotal)
                        }
                    } else {
                        amountadd = 0.00000001
                        mview!!.findViewById<EditText>(R.id.amountedit).setText("0.00000001")
                    }
                }
            }
            else{
                Toast.makeText(activity, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()

            }
        }
        mview!!.findViewById<LinearLayout>(R.id.amountminus).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    if (editstring.isNotEmpty()) {
                        // The amount_edit steppers pick their unit from sampleMarket, unlike the
                        // stop-price steppers, which use toPrice.
                        if (sampleMarket.equals("INR")) {

                            // The ≥100 test reads the text, but the subtraction starts from
                            // amountadd. Example: amountadd 300.0 with any text of 100 or more
                            // gives 200.0. If amountadd is null, value!! throws.
                            if ((mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() >= 100)) {
                                var value = amountadd
                                if (settag == 1) {
                                    amountadd = value!! - 100.00
                                    var finaltotal = commonclass!!.changeFiatFormat(amountadd!!)
                                    mview!!.findViewById<EditText>(R.id.amount_edit).setText(finaltotal)
                                } else if (settag == 0) {
                                    amountadd = value!! - 100.00
                                    var finaltotal = commonclass!!.changeFiatFormat(amountadd!!)
                                    mview!!.findViewById<EditText>(R.id.amount_edit).setText(finaltotal)
                                }

                            }
                        } else {
                            // For non-INR markets the text only has to be above 0, and the step of
                            // 0.00000001 is taken from amountadd.
                            if ((mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() > 0)) {
                                var value = amountadd
                                var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                                if (settag == 1) {
                                    amountadd = value!! - 0.00000001
                                    var finaltotal = decformat.format(amountadd!!)
                                    mview!!.findViewById<EditText>(R.id.amount_edit).setText(finaltotal)
                                } else if (settag == 0) {
                                    amountadd = value!! - 0.00000001
                                    var finaltotal = decformat.format(amountadd!!)
                                    mview!!.findViewById<EditText>(R.id.amount_edit).setText(finaltotal)
                                }

                            }

                        }
                    } else {
                        // An empty field is seeded with 0.00000001 only when sampleMarket is
                        // exactly "btcbtc"; every other market, INR included, is seeded with
                        // 100.00.
                        if (sampleMarket.equals("btcbtc")) {
                            mview!!.findViewById<EditText>(R.id.amount_edit).setText("0.00000001")
                            amountadd = 0.00000001
                        } else {
                            mview!!.findViewById<EditText>(R.id.amount_edit).setText("100.00")
                            amountadd = 100.00
                        }
                    }
                }
            }
            else{
                Toast.makeText(activity, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()

            }
        }


        mview!!.findViewById<LinearLayout>(R.id.amountadd).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    if (editstring.isNotEmpty()) {
                        // The INR step up adds 100 to amountadd with no check on the text, so the
                        // shown value is whatever amountadd held plus 100.
                        if (sampleMarket.equals("INR")) {
                            var value = amountadd
                            if (settag == 1) {
                                amountadd = value!! + 100
                                var finaltotal = commonclass!!.changeFiatFormat(amountadd!!)
                                mview!!.findViewById<EditText>(R.id.amount_edit).setText(finaltotal)
                            } else if (settag == 0) {
                                amountadd = value!! + 100
                                var finaltotal = commonclass!!.changeFiatFormat(amountadd!!)
                                mview!!.findViewById<EditText>(R.id.amount_edit).setText(finaltotal)
                            }

                        } else {
                            var value = amountadd
                            var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                            if (settag == 1) {
                                amountadd = value!! + 0.00000001
                                var finaltotal = decformat.format(amountadd!!)
                                mview!!.findViewById<EditText>(R.id.amount_edit).setText(finaltotal)
                            } else if (settag == 0) {
                                amountadd = value!! + 0.00000001
                                var finaltotal = decformat.format(amountadd!!)
                                mview!!.findViewById<EditText>(R.id.amount_edit).setText(finaltotal)
                            }

                        }
                    } else {
                        // Same seeding rule as amountminus, so an empty field shows the same
                        // starting value whichever button is tapped first.
                        if (sampleMarket.equals("btcbtc")) {
                            amountadd = 0.00000001
                            mview!!.findViewById<EditText>(R.id.amount_edit).setText("0.00000001")
                        } else {
                            mview!!.findViewById<EditText>(R.id.amount_edit).setText("100.00")
                            amountadd = 100.00
                        }
                    }
                }
            }
            else{
                Toast.makeText(activity, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()

            }
        }


        mview!!.findViewById<LinearLayout>(R.id.totaladd).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.total_edit).text.toString()
                    if (editstring.isNotEmpty()) {
                        // The total steppers mirror the amount steppers but keep their own running
                        // value in totaladd.
                        if (sampleMarket.equals("INR")) {
                            var value = totaladd

                            if (settag == 1) {
                                totaladd = value!! + 100
                                var finaltotal = commonclass!!.changeFiatFormat(totaladd!!)
                                mview!!.findViewById<EditText>(R.id.total_edit).setText(finaltotal)
                            } else if (settag == 0) {
                                totaladd = value!! + 100
                                var finaltotal = commonclass!!.changeFiatFormat(totaladd!!)
                                mview!!.findViewById<EditText>(R.id.total_edit).setText(finaltotal)
                            }

                        } else {
                            var value = totaladd
                            var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                            if (settag == 1) {
                                totaladd = value!! + 0.00000001
                                var finaltotal = decformat.format(totaladd!!)
                                mview!!.findViewById<EditText>(R.id.total_edit).setText(finaltotal)
                            } else {
                                totaladd = value!! + 0.00000001
                                var finaltotal = decformat.format(totaladd!!)
                                mview!!.findViewById<EditText>(R.id.total_edit).setText(finaltotal)
                            }

                        }

                    } else {
                        if (sampleMarket.equals("btcbtc")) {
                            totaladd = 0.00000001
                            mview!!.findViewById<EditText>(R.id.total_edit).setText("0.00000001")
                        } else {
                            mview!!.findViewById<EditText>(R.id.total_edit).setText("100.00")
                            totaladd = 100.00
                        }
                    }
                }
            }
            else{
                Toast.makeText(activity, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()

            }
        }
        mview!!.findViewById<LinearLayout>(R.id.totalminus).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.total_edit).text.toString()
                    if (editstring.isNotEmpty()) {

                        if (sampleMarket.equals("INR")) {

                            // The total is lowered by 100 only while the text reads at least 100.
                            // The subtraction uses totaladd, so the text and totaladd can differ
                            // if the field was edited by hand.
                            if ((mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble()) >= 100) {
                                var value = totaladd
                                if (settag == 1) {

                                    totaladd = value!! - 100
                                    var finaltotal = commonclass!!.changeFiatFormat(totaladd!!)
                                    mview!!.findViewById<EditText>(R.id.total_edit).setText(finaltotal)
                                } else if (settag == 0) {
                                    totaladd = value!! - 100
                                    var finaltotal = commonclass!!.changeFiatFormat(totaladd!!)
                                    mview!!.findViewById<EditText>(R.id.total_edit).setText(finaltotal)

                                }
                            }
                        } else {
                            if ((mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble()) > 0) {

                                var value = totaladd
                                var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                                if (settag == 1) {
                                    totaladd = value!! - 0.00000001
                                    var finaltotal = decformat.format(totaladd!!)
                                    mview!!.findViewById<EditText>(R.id.total_edit).setText(finaltotal)
                                } else if (settag == 0) {
                                    totaladd = value!! - 0.00000001
                                    var finaltotal = decformat.format(totaladd!!)
                                    mview!!.findViewById<EditText>(R.id.total_edit).setText(finaltotal)
                                }
                            }
                        }
                    } else {
                        // Empty total_edit is seeded like the amount field: 0.00000001 for
                        // "btcbtc", 100.00 otherwise.
                        if (sampleMarket.equals("btcbtc")) {
                            totaladd = 0.00000001
                            mview!!.findViewById<EditText>(R.id.total_edit).setText("0.00000001")
                        } else {
                            mview!!.findViewById<EditText>(R.id.total_edit).setText("100.00")
                            totaladd = 100.00
                        }
                    }
                }
            }
            else{
                Toast.makeText(activity, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()}
        }

        mview!!.findViewById<TextView>(R.id.lowestprice).setOnClickListener {
            // The label reads R.string.lowestprice after a buy tap and R.string.highestprice after
            // a sell tap, so this test tells the two modes apart by their displayed text.
            if (mview!!.findViewById<TextView>(R.id.lowestprice).text.toString().equals(requireActivity().resources.getString(R.string.lowestprice))) {
                var bid = requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString()
                // A bid shown as "0.00", "0" or "0.0" leaves the price untouched. Other zero
                // spellings, such as "0.00000000", fall through and are copied.
                if (bid.equals("0.00") || bid.equals("0") || bid.equals("0.0")) {

                } else {
                    // The price text is re-parsed and reformatted to 8 decimals for BTC, 2
                    // otherwise. String.format here follows the device's default locale for the
                    // decimal separator.
                    var value = if (toPrice.equals("BTC")) {
                        String.format("%.8f", requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString().toDouble())
                    } else {
                        String.format("%.2f", requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString().toDouble())
                    }

                    // Example with orderType "0" and toPrice not BTC: amountedit "0.5" and
                    // lowest_sellPrice "200" give "100.00" in the price view.
                    if (orderType.equals("1")) {
                        mview!!.findViewById<TextView>(R.id.price).text = value
                    } else {
                        var value = if (toPrice.equals("BTC")) {
                            String.format("%.8f", requireView().findViewById<EditText>(R.id.amountedit)?.text.toString().toDouble() * value.toDouble())
                        } else {
                            String.format("%.2f", requireView().findViewById<EditText>(R.id.amountedit)?.text.toString().toDouble() * value.toDouble())
                        }
                        mview!!.findViewById<TextView>(R.id.price).text = value

                    }
                }


            } else {
                // The highest-price branch runs the same steps on the same lowest_sellPrice view,
                // so both modes currently write the same result.
                var bid = requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString()

                if (bid.equals("0.00") || bid.equals("0") || bid.equals("0.0")) {

                } else {
                    var value = if (toPrice.equals("BTC")) {
                        String.format("%.8f", requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString().toDouble())
                    } else {
                        String.format("%.2f", requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString().toDouble())
                    }

                    // As in the first branch, "1" copies the formatted price and any other
                    // orderType writes amountedit times price.
                    if (orderType.equals("1")) {
                        mview!!.findViewById<TextView>(R.id.price).text = value
                    } else {
                        var value = if (toPrice.equals("BTC")) {
                            String.format("%.8f", requireView().findViewById<EditText>(R.id.amountedit)?.text.toString().toDouble() * value.toDouble())
                        } else {
                            String.format("%.2f", requireView().findViewById<EditText>(R.id.amountedit)?.text.toString().toDouble() * value.toDouble())
                        }
                        mview!!.findViewById<TextView>(R.id.price).text = value

                    }

                }
            }
        }
    }





}
