/*
 * Lists trading pairs as rows showing an icon, the pair names, the last price and a coloured badge
 * for the change percentage. When the stored "trade_maintenance" preference is "1", a tap opens a
 * maintenance dialog. Otherwise the tap copies the pair's fields into both a Bundle and the shared
 * preferences and opens MarketTradeHomeFragment over the activity content. The handle_click flag
 * is shared by all rows and acts as a debounce: the first tap clears it and a 1300 ms timer sets
 * it again. The click path casts the context to Activity, FragmentActivity and HomeActivity, and
 * the surrounding catch swallows any exception thrown there.
 */
package com.application.koinbazar.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.NewPairModel
import com.application.koinbazar.ui.HomeActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.bumptech.glide.Glide

import java.math.BigDecimal
import java.util.Objects

class NewPairAdapter(val newPairlist: ArrayList<NewPairModel>, var context: Context) :
    RecyclerView.Adapter<NewPairAdapter.ViewHolder>() {
    var commonclass: Commonclass? = null
    var bd: BigDecimal? = null
    var newbd: BigDecimal? = null
    var sharedPref: SharedPreference? = null
    /**
     * Belongs to the adapter, not to each holder, so one tap blocks navigation from every row
     * until the timer restores it.
     */
    var handle_click: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.coin_list_item, parent, false)
        // Created when a holder is created. The click listener and tradeMaintanancePopup both
        // depend on this being set, which holds once any row has been inflated.
        sharedPref = SharedPreference(context)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Recreated on every bind. It is used only to format the percentage text.
        commonclass = Commonclass()
        val position1 = newPairlist[position]
        // The star icon from the shared row layout is always hidden in this list.
        holder.star.visibility = View.GONE
        // The description line also shows fromPair, so it matches from_coin_name.
        holder.coinfullname.text = position1.fromPair
        holder.from_coin_name.text = position1.fromPair
        // The quote side is prefixed with a slash. For example, fromPair "BTC" and toPair "USDT"
        // render as "BTC" next to "/USDT".
        holder.to_coin_name.text = "/${position1.toPair}"

        Glide.with(context)
            .load(position1.coinImage)
            .circleCrop()
            .into(holder.coin_img)

        holder.lastprice.text = position1.lastPrice

        // The formatted value from changePercentage gets a literal "%" appended.
        holder.percen.text = "${commonclass!!.changePercentage(position1.percentage)}%"


        //set percentage

        if (position1.percentage >= 0.0000000) {
            // Zero counts as a rise. A percentage of 0.0 takes the up arrow and the
            // home_sel_txt_col tint, while -0.5 takes the down arrow and the new_rose tint.
            holder.arrow.setBackgroundResource(R.drawable.uparrow)
            holder.percentagelayout.backgroundTintList =
                context.resources.getColorStateList(R.color.home_sel_txt_col)
        } else {
            holder.arrow.setBackgroundResource(R.drawable.downarrow)
            holder.percentagelayout.backgroundTintList =
                context.resources.getColorStateList(R.color.new_rose)
        }



        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    // Only the exact string "1" shows the dialog. Any other stored value goes to
                    // the navigation branch.
                    if (sharedPref!!.getPreferenz("trade_maintenance") == "1"){
                        tradeMaintanancePopup()
                    }else{
                        // Each field is written twice: into the Bundle that becomes the fragment's
                        // arguments, and through settabs into shared preferences. These writes
                        // happen on every non-maintenance tap, even when handle_click then blocks
                        // navigation.
                        val bundle = Bundle()
                        bundle.putString("price_length", position1.price_length)
                        sharedPref!!.settabs("price_length", position1.price_length)
                        bundle.putString("amount_length", position1.amount_length)
                        sharedPref!!.settabs("amount_length", position1.amount_length)
                        bundle.putString("liq", position1.liq)
                        sharedPref!!.settabs("liq", position1.liq)
                        bundle.putString("liqname", position1.liqname)
                        sharedPref!!.settabs("liqname", position1.liqname)
                        bundle.putString("compress_volume", position1.compress_volume)
                        sharedPref!!.settabs("compress_volume", position1.compress_volume)
                        bundle.putString("pairname", position1.pairname)
                        sharedPref!!.settabs("pairname", position1.pairname)
                        bundle.putString("fromPair", position1.fromPair)
                        sharedPref!!.settabs("fromPair", position1.fromPair)
                        bundle.putString("toPair", position1.toPair)
                        sharedPref!!.settabs("toPair", position1.toPair)
                        bundle.putString("lastPrice", position1.lastPrice)
                        sharedPref!!.settabs("lastPrice", position1.lastPrice)
                        // The Bundle keeps percentage as a double, while the preference copy
                        // stores it as its string form.
                        bundle.putDouble("percentage", position1.percentage)
                        sharedPref!!.settabs("percentage", "${position1.percentage}")
                        // The maker and taker fees are the fixed string "0.25" and are not taken
                        // from the model.
                        bundle.putString("makerFee", "0.25")
                        sharedPref!!.settabs("makerFee", "0.25")
                        bundle.putString("takerFee", "0.25")
                        sharedPref!!.settabs("takerFee", "0.25")
                        bundle.putString("coinImage", position1.coinImage)
                        sharedPref!!.settabs("coinImage", position1.coinImage)
                        // coinName is filled from pairname, the same value as the "pairname" key.
                        bundle.putString("coinName", position1.pairname)
                        sharedPref!!.settabs("coinName", position1.pairname)
                        bundle.putString("high", position1.high)
                        sharedPref!!.settabs("high", position1.high)
                        bundle.putString("low", position1.low)
                        sharedPref!!.settabs("low", position1.low)
                        bundle.putString("volume", position1.volume)
                        sharedPref!!.settabs("volume", position1.volume)
                        bundle.putString("pairfullname", position1.pairfullname)
                        sharedPref!!.settabs("pairfullname", position1.pairfullname)
                        bundle.putString("to_light_icon", position1.to_light_icon)
                        sharedPref!!.settabs("to_light_icon", position1.to_light_icon)
                        bundle.putString("to_fullname", position1.to_fullname)
                        sharedPref!!.settabs("to_fullname", position1.to_fullname)
                        bundle.putString("favourite_status", position1.favourite_status)
                        sharedPref!!.settabs("favourite_status", position1.favourite_status)


                        (context as Activity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                        // A second tap before the timer finishes skips the animation and the
                        // fragment transaction.
                        if (handle_click) {
                            handle_click = false
                            holder.itemView.startAnimation(
                                AnimationUtils.loadAnimation(
                                    context,
                                    R.anim.slow_scale_down
                                )
                            )

                            // A new fragment instance is built for each accepted tap and receives
                            // the bundle as its arguments.
                            val fm: Fragment = MarketTradeHomeFragment()
                            fm.arguments = bundle

                            (context as FragmentActivity).supportFragmentManager
                                .beginTransaction()
                                .setCustomAnimations(
                                    R.anim.enter_right_to_left,
                                    R.anim.exit_right_to_left,
                                    R.anim.enter_left_to_right,
                                    R.anim.exit_left_to_right
                                )
                                .replace(android.R.id.content, fm).addToBackStack(null)
                                .commit()

                            (context as HomeActivity).setOnBack_(true)

                            // re-enable clicks once the transition has had time to finish
                            object : CountDownTimer(1300, 1300) {
                                // The tick interval equals the full 1300 ms duration, so onTick
                                // does nothing and only onFinish matters.
                                override fun onTick(l: Long) {}
                                override fun onFinish() {
                                    // Runs 1300 ms after the tap, whether or not the transaction
                                    // has finished by then.
                                    handle_click = true
                                }
                            }.start()

                        }
                    }

                } catch (e: Exception) {
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return newPairlist.size
    }

    /**
     * Builds a new dialog on each call, with the message read from the "trademaintenance_text"
     * preference. Since setCancelable(false) is set, back presses and outside touches do not close
     * it, and only ok_btn dismisses it.
     */
    fun tradeMaintanancePopup() {
        val BalancePopup = Dialog(context)
        // The fade animation style is set on the window before the content is attached.
        Objects.requireNonNull(BalancePopup.window)!!.attributes.windowAnimations =
            R.style.fadeDialogAnimation
        // The title feature must be requested before setContentView, or the framework rejects it.
        BalancePopup.requestWindowFeature(Window.FEATURE_NO_TITLE)
        BalancePopup.setCancelable(false)
        BalancePopup.setContentView(R.layout.trade_maintanance_popup)
        // A transparent window background lets the popup layout's own shape show without the
        // default dialog frame.
        BalancePopup.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        BalancePopup.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val trade_txt = BalancePopup.findViewById<TextView>(R.id.trade_txt)
        trade_txt.setText(sharedPref!!.getPreferenz("trademaintenance_text"))
        BalancePopup.show()
        // Looked up after show(). The safe call means no listener is attached if the layout has no
        // ok_btn.
        val ok_btn = BalancePopup.findViewById<Button>(R.id.ok_btn)
        ok_btn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    BalancePopup.dismiss()
                } catch (e: ActivityNotFoundException) {
                }
            }
        })
    }

    /**
     * Looks up each row view once per inflated layout, so onBindViewHolder can reuse the
     * references when rows are recycled.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coin_img: ImageView = itemView.findViewById(R.id.coin_img)
        var from_coin_name: TextView = itemView.findViewById(R.id.from_coin_name)
        var to_coin_name: TextView = itemView.findViewById(R.id.to_coin_name)
        /**
         * Bound to R.id.coindes; onBindViewHolder fills it with fromPair.
         */
        var coinfullname = itemView.findViewById<TextView>(R.id.coindes)
        /**
         * Bound to R.id.decimal; onBindViewHolder fills it with lastPrice.
         */
        var lastprice = itemView.findViewById<TextView>(R.id.decimal)
        var inr_price = itemView.findViewById<TextView>(R.id.inr_price)
        var percentagelayout = itemView.findViewById<LinearLayout>(R.id.percentagelayout)
        var arrow = itemView.findViewById<ImageView>(R.id.arrow)
        var percen = itemView.findViewById<TextView>(R.id.percen)
        var star = itemView.findViewById<ImageView>(R.id.star)

    }
}
