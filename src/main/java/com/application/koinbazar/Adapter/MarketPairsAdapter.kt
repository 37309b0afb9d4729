/*
 * Shows a list of trading pairs, one row each, with the pair's name, last price, percentage
 * change, an optional converted price and an icon, and opens a trade screen when a row is tapped.
 * onCreateViewHolder sets up the shared fields, including the preference store, that
 * onBindViewHolder and the click handler then rely on. Each click either shows the maintenance
 * dialog or copies the pair's fields into a Bundle and into preferences, then swaps in a new
 * MarketTradeHomeFragment. One handle_click flag, shared by every row, blocks further navigation
 * until a 1300 ms timer clears it. Callers swap the data through notify or notifyzz.
 */
package com.application.koinbazar.Adapter

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.Data
import com.application.koinbazar.ui.HomeActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.bumptech.glide.Glide
import com.google.gson.Gson

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * The click handler casts context to Activity, FragmentActivity and HomeActivity, so navigation
 * only completes inside a HomeActivity. page selects which set of fragment animations is used.
 */
class MarketPairsAdapter(
       var pairlist: ArrayList<Data>,
       var closedialog: OnDialogCloseListener,
       var context: Context,
       var page: String
) : RecyclerView.Adapter<MarketPairsAdapter.ViewHolder>() {

    var gson: Gson? = null
    var bd : BigDecimal? = null
    var newbd : BigDecimal? = null
    /**
     * Adapter-wide rather than per row: one tap disables navigation from every row until the timer
     * in the click handler sets it back.
     */
    var handle_click : Boolean = true
    var commonclass : Commonclass? = null
    /**
     * Stays null until the first onCreateViewHolder; binding and clicks dereference it with !!,
     * and during binding the outer try absorbs the failure.
     */
    var sharedPref: SharedPreference? = null
    var fav_list:  ArrayList<String>? = null
    var mLastClickTime: Any? = null
    var CLICK_TIME_INTERVAL: Any? = null
    /**
     * Holds the formatted last price. When a row's lastprice is empty, the value from an earlier
     * bound row stays in place.
     */
    var totalamount: String? = null


    /**
     * Besides inflating coin_list_item, every call reassigns the shared fields. So fav_list starts
     * again as a new empty list and sharedPref gets a new instance each time a holder is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.coin_list_item, parent, false)
    mLastClickTime = System.currentTimeMillis()
    CLICK_TIME_INTERVAL = 300
    fav_list = ArrayList()
    gson = Gson()
    sharedPref = SharedPreference(context)

    return ViewHolder(v)

    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {

            val coin: Data = pairlist[position]
            commonclass = Commonclass()
            holder.name.text = coin.pairfullname
            // Only the exact string "like" shows the star; any other value, including empty, hides
            // it.
            if (coin.favourite_status == "like")
            {
                holder.star.visibility = View.VISIBLE
            }
            else
            {
                holder.star.visibility = View.GONE
            }
            holder.shortname.text = coin.from_symbol
            holder.tocoin_name.text = "/ " + coin.to_symbol
            holder.percentage.text = commonclass!!.changePercentage(coin.perchange.toDouble()) + "%"

            // When the pair's quote symbol equals the preferred currency stored under "fiatz", the
            // converted line is hidden and blanked.
            if (coin.to_symbol == sharedPref!!.getFiatstatus("fiatz"))
            {
                holder.convertedPrice.text = ""
                holder.convertedPrice.visibility = View.GONE


            }
            else
            {
                holder.convertedPrice.visibility = View.VISIBLE
                // Both branches below show the raw price_inr string. The BigDecimal steps before
                // them throw on a non-numeric value, which ends binding for this row.
                if (sharedPref!!.getFiatstatus("fiatz")=="INR")
                {
                    val priceInr = (coin.price_inr.toDouble())
                    bd=BigDecimal(priceInr)
                    val bb = bd!!.stripTrailingZeros().toPlainString().toString()
                    newbd= BigDecimal(bb)

                    if(newbd.toString().contains("E"))
                    {
                        holder.convertedPrice.text = "₹ " + coin.price_inr
                    }
                    else
                    {
                        holder.convertedPrice.text = "₹ " + coin.price_inr
                    }
                }

                // For any preferred currency other than INR or USD, neither branch sets text, so
                // the visible line keeps what this holder displayed before.
                if (sharedPref!!.getFiatstatus("fiatz")=="USD")
                {
                    bd=BigDecimal(coin.price_usd)
                    bd=bd!!.add((BigDecimal("-1").multiply(bd!!.divideToIntegralValue(BigDecimal("1.0"))))) // keeps only the fractional part
                    // Shows the unmodified string. For price_usd "12.75" the row reads "$ 12.75",
                    // while bd is left holding 0.75.
                    holder.convertedPrice.text = "$ " + coin.price_usd

                }

            }
                if (coin.to_symbol == "INR"){
                    val decimal = DecimalFormat("0.00000")
                    if (coin.lastprice.isNotEmpty()) {
                        totalamount = decimal.format(coin.lastprice.toDouble())
                    }
                    if(totalamount == "0.00"){
                        holder.decimal.text =  coin.lastprice.toString()
                    }else{
                        holder.decimal.text =  coin.lastprice.toString()
                    }
                }else{
                    val decimal = DecimalFormat("0.00000000")
                    if (coin.lastprice.isNotEmpty()) {
                        totalamount = decimal.format(coin.lastprice.toDouble())
                    }
                        holder.decimal.text =  coin.lastprice
                }

                // The size depends on character count, not on value. "0.0000012345" (12
                // characters) keeps 11sdp, while "1234567.12345" (13 characters) drops to 9ssp.
                if (coin.lastprice.length > 12) {
                    holder.decimal.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen._9ssp)
                    )
                } else {
                    holder.decimal.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen._11sdp)
                    )
                }

            // A change of exactly zero counts as rising and gets the up arrow and the rising
            // colour.
            if (coin.perchange.toDouble() >= 0) {

                holder.arrow.setBackgroundResource(R.drawable.uparrow)
                holder.percentagelayout.backgroundTintList =
                    context.resources.getColorStateList(R.color.home_sel_txt_col)
            } else {

                holder.arrow.setBackgroundResource(R.drawable.downarrow)
                holder.percentagelayout.backgroundTintList =
                    context.resources.getColorStateList(R.color.new_sell_red)
            }

            // Briefly highlights the card after a buy or sell update
            if (coin.type != ""){
                // CountDownTimer delivers its first onTick right after start, so the buy or sell
                // tint appears at once and onFinish restores the default card colour about 300 ms
                // later. Clearing coin.type means a later rebind of the same item does not flash
                // again.
                object : CountDownTimer(300, 300) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (coin.type == "buy"){
                            coin.type = ""
                            holder.market_card.backgroundTintList = context.resources.getColorStateList(R.color.buygreen)
                        }

                        if (coin.type == "sell"){
                            coin.type = ""
                           holder.market_card.backgroundTintList = context.resources.getColorStateList(R.color.sellrose)
                        }

                    }

                    override fun onFinish() {

                        holder.market_card.backgroundTintList =
                            context.resources.getColorStateList(
                                R.color.new_home_features_card_back
                            )
                    }
                }.start()
            }



            // An empty theme value and every value other than "dark" load the light icon.
            if (sharedPref!!.getthme("theme")=="")
            {
                Glide.with(context).load(coin.light_icon).circleCrop().into(holder.coin_img)
            }
            else
            {
                if (sharedPref!!.getthme("theme")=="dark")
                {
                    Glide.with(context).load(coin.dark_icon).circleCrop().into(holder.coin_img)

                }
                else
                {
                    Glide.with(context).load(coin.light_icon).circleCrop().into(holder.coin_img)
                }
            }


            // A new listener is set on each bind, capturing the Data for this position, so a
            // recycled row always opens the pair it currently shows.
            holder.itemView.setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(v: View?)
                {

                    // Hides the keyboard. A null view or any other failure is ignored so the rest
                    // of the click still runs.
                    try {

                        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(v!!.windowToken, 0)
                    } catch (e: java.lang.Exception) {
                    }

                    try {

                        // A "trade_maintenance" value of "1" shows the dialog and skips navigation
                        // entirely.
                        if (sharedPref!!.getPreferenz("trade_maintenance")=="1")
                        {
                            tradeMaintanancePopup()

                        }
                        else
                        {

                            // Each value goes into the Bundle and into settabs under the same key.
                            // percentage is the only one stored as a Double in the Bundle and as
                            // its string form, such as "-2.5", in preferences. coinImage always
                            // takes light_icon regardless of theme, and pairname and coinName both
                            // take pair_name.
                            val bundle = Bundle()
                            bundle.putString("price_length", coin.price_length)
                            sharedPref!!.settabs("price_length",coin.price_length)
                            bundle.putString("amount_length", coin.amount_length)
                            sharedPref!!.settabs("amount_length",coin.amount_length)
                            bundle.putString("liq", coin.liq)
                            sharedPref!!.settabs("liq",coin.liq)
                            bundle.putString("liqname", coin.liqname)
                            sharedPref!!.settabs("liqname",coin.liqname)
                            bundle.putString("compress_volume", coin.compress_volume)
                            sharedPref!!.settabs("compress_volume",coin.compress_volume)
                            bundle.putString("pairname", coin.pair_name)
                            sharedPref!!.settabs("pairname",coin.pair_name)
                            bundle.putString("fromPair", coin.from_symbol)
                            sharedPref!!.settabs("fromPair",coin.from_symbol)
                            bundle.putString("toPair", coin.to_symbol)
                            sharedPref!!.settabs("toPair",coin.to_symbol)
                            bundle.putString("lastPrice", coin.lastprice)
                            sharedPref!!.settabs("lastPrice",coin.lastprice)
                            bundle.putDouble("percentage", coin.perchange.toDouble())
                            sharedPref!!.settabs("percentage",coin.perchange.toDouble().toString())
                            bundle.putString("makerFee", coin.maker_fee)
                            sharedPref!!.settabs("makerFee",coin.maker_fee)
                            bundle.putString("takerFee", coin.taker_fee)
                            sharedPref!!.settabs("takerFee",coin.taker_fee)
                            bundle.putString("coinImage", coin.light_icon)
                            sharedPref!!.settabs("coinImage",coin.light_icon)
                            bundle.putString("coinName", coin.pair_name)
                            sharedPref!!.settabs("coinName",coin.pair_name)
                            bundle.putString("high", coin.high)
                            sharedPref!!.settabs("high",coin.high)
                            bundle.putString("low", coin.low)
                            sharedPref!!.settabs("low",coin.low)
                            bundle.putString("volume", coin.volume)
                            sharedPref!!.settabs("volume",coin.volume)
                            bundle.putString("pairfullname", coin.pairfullname)
                            sharedPref!!.settabs("pairfullname",coin.pairfullname)
                            bundle.putString("to_light_icon", coin.to_light_icon)
                            sharedPref!!.settabs("to_light_icon",coin.to_light_icon)
                            bundle.putString("to_fullname", coin.to_fullname)
                            sharedPref!!.settabs("to_fullname",coin.to_fullname)
                            bundle.putString("favourite_status", coin.favourite_status)
                            sharedPref!!.settabs("favourite_status",coin.favourite_status)
                            bundle.putString("min_trade_amount", coin.min_trade_amount)
                            sharedPref!!.settabs("min_trade_amount",coin.min_trade_amount)

                            (context as Activity).getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                            )
                            // The first tap clears the flag. Taps within the next 1300 ms still
                            // write the Bundle and preferences above but do not navigate.
                            if (handle_click)
                            {
                                handle_click =false
                                holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slow_scale_down))

                                // The fresh instance was never added, so removing it changes
                                // nothing. popBackStack is queued before transaction1's commit, so
                                // the newest back-stack entry is popped before the new fragment is
                                // pushed.
                                val fragment = MarketTradeHomeFragment()
                                val manager =
                                    (context as FragmentActivity).supportFragmentManager
                                val transaction = manager.beginTransaction()
                                transaction.remove(fragment)
                                transaction.commit()
                                manager.popBackStack()

                                val ft = MarketTradeHomeFragment()
                                ft.setArguments(bundle)
                                val transaction1 = (context as FragmentActivity).supportFragmentManager.beginTransaction()
                                // From the trade screen itself there are no enter animations. From
                                // any other page, "pages_" is set to "trade" and the full slide
                                // set is used.
                                if (page == "MarketTradeHomeFragment"){
                                    transaction1.setCustomAnimations(
                                            0,
                                            R.anim.exit_right_to_left,
                                            0,
                                            R.anim.exit_left_to_right
                                    )
                                }else{
                                    sharedPref!!.setuserinfo("pages_", "trade")
                                    transaction1.setCustomAnimations(
                                            R.anim.enter_right_to_left,
                                            R.anim.exit_right_to_left,
                                            R.anim.enter_left_to_right,
                                            R.anim.exit_left_to_right
                                    )
                                }
                                // Replaces the whole activity content area and records the change
                                // on the back stack, so Back returns to the previous screen.
                                transaction1.replace(android.R.id.content, ft).addToBackStack(null).commit()

                                (context as HomeActivity).setOnBack_(true)
                                (context as HomeActivity).clearSearchMethod()
                                // Reached only after the HomeActivity casts succeed. If they
                                // throw, the fragment is already committed but the listener is
                                // never told.
                                closedialog.onDialogClose()

                                // Re-enables clicks after a short delay
                                object : CountDownTimer(1300, 1300) {
                                    override fun onTick(millisUntilFinished: Long) {

                                    }

                                    // Writes the adapter's shared field, so navigation from any
                                    // row becomes possible again at once.
                                    override fun onFinish() {
                                        handle_click =true
                                    }
                                }.start()
                            }



                        }

                    }
                    catch (e : Exception)
                    {

                    }
                }

            })
        }
        catch (e : java.lang.Exception)
        {

        }
    }




    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    fun notify(list: ArrayList<Data>) {
        pairlist=list
        notifyDataSetChanged()
    }
    /**
     * Does the same as notify, replacing the list and redrawing every row.
     */
    fun notifyzz(context: Context,list: ArrayList<Data>) {
        pairlist=list
        notifyDataSetChanged()
    }
    /**
     * Empties the list in place without notifying the RecyclerView. Because notify keeps the
     * caller's list, this also empties the list the caller passed in.
     */
    fun clearlist() {
        pairlist.clear()

    }

    /**
     * Counts the current pairlist, so after clearlist this is 0 even before any redraw.
     */
    override fun getItemCount(): Int {
        return pairlist.size
    }

    /**
     * The dialog cannot be cancelled by Back or an outside touch, so the OK button is the only way
     * to close it. Its message comes from the "trademaintenance_text" preference.
     */
    fun tradeMaintanancePopup()
    {
        val trade_maintanance_dialog = Dialog(context)
        val window_dialog = trade_maintanance_dialog.getWindow();
        window_dialog!!.attributes.windowAnimations = R.style.fadeDialogAnimation;
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the layout line.
        trade_maintanance_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        trade_maintanance_dialog.setCancelable(false)

        trade_maintanance_dialog.setContentView(R.layout.trade_maintanance_popup)
        trade_maintanance_dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        trade_maintanance_dialog.getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        val trade_title: TextView = trade_maintanance_dialog.findViewById(R.id.trade_txt)
        trade_title.text  = sharedPref!!.getPreferenz("trademaintenance_text")


        // The button lookup below runs after show; the content view set earlier already holds it.
        trade_maintanance_dialog.show()

        val ok_btn  = trade_maintanance_dialog.findViewById<Button>(R.id.ok_btn)

        ok_btn.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {

                try {
                    trade_maintanance_dialog.dismiss()
                }
                catch (e: ActivityNotFoundException) {
                }



            }


        })

    }

    /**
     * Looks up every row view once per holder, so binding reuses these references instead of
     * searching the layout again. convertedPrice maps to the inr_price view but shows both rupee
     * and dollar prices.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var star = view.findViewById<ImageView>(R.id.star)
        var name = view.findViewById<TextView>(R.id.coindes)
        var shortname = view.findViewById<TextView>(R.id.coin_name)
        var tocoin_name = view.findViewById<TextView>(R.id.tocoin_name)
        var decimal = view.findViewById<TextView>(R.id.decimal)
        var percentage = view.findViewById<TextView>(R.id.percen)
        var coin_img = view.findViewById<ImageView>(R.id.coin_img)
        var arrow = view.findViewById<ImageView>(R.id.arrow)
        var percentagelayout = view.findViewById<LinearLayout>(R.id.percentagelayout)
        var convertedPrice = view.findViewById<TextView>(R.id.inr_price)
        var market_card = view.findViewById<ConstraintLayout>(R.id.market_card)

    }

        /**
         * Supplied in the constructor as closedialog; a row that opens the trade screen calls it, so
         * that the search results' dialog closes.
         */
        interface OnDialogCloseListener{
            fun onDialogClose();

        }
}
