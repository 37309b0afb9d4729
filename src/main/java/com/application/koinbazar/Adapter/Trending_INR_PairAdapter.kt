/*
 * Shows trading pairs in a RecyclerView. Each row has the coin image, pair name, INR price and
 * percent change, and the change is colored by its sign. Tapping a row or its buy button first
 * reads the "trade_maintenance" preference. If it equals "1", a maintenance popup opens; otherwise
 * the pair's fields are copied into a Bundle and into shared preferences, and a
 * MarketTradeHomeFragment is pushed over the activity content. Both listeners on every row share
 * one handle_click flag, so one navigation blocks further navigation from this adapter for 1800
 * ms.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.NewPairModel
import com.application.koinbazar.ui.HomeActivity
import com.application.koinbazar.ui.HomeFragment
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.bumptech.glide.Glide
import com.thekhaeng.pushdownanim.PushDownAnim

/**
 * The context must be a FragmentActivity and a HomeActivity, because the click handlers cast it to
 * both. homeFragment is stored but not read anywhere in this class.
 */
class Trending_INR_PairAdapter(
    val trendPairlist: ArrayList<NewPairModel>,
    var context: Context,
    var homeFragment: HomeFragment
) :  RecyclerView.Adapter<Trending_INR_PairAdapter.ViewHolder>() {
    // Blocks repeated clicks until the timer started after a navigation ends
    var handle_click:Boolean = true
    /**
     * Replaced with a new SharedPreference on every onCreateViewHolder, so all rows use whichever
     * instance was created last. It is set before any row is bound, which is why the click
     * handlers can use !! on it.
     */
    var sharedPref: SharedPreference? = null
    /**
     * Replaced with a fresh Commonclass on every bind and used only to format the percentage text.
     */
    var commonclass: Commonclass? = null

    /**
     * Looks up the row's child views once per inflated layout, so rebinding a recycled row reuses
     * these references instead of searching the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coin_img: ImageView =
            itemView.findViewById<View>(R.id.pair_imjz) as ImageView
        var pair_name_txt =
            itemView.findViewById<TextView>(R.id.pair_name_txt)
        var buy_now =
            itemView.findViewById<Button>(R.id.buy_now)
        var pair_full_name_txt =
            itemView.findViewById<TextView>(R.id.pair_full_name_txt)
        var inr_price =
            itemView.findViewById<TextView>(R.id.pair_inr_price)
        var pair_inr_perchanage =
            itemView.findViewById<TextView>(R.id.pair_inr_perchanage)
    }

    /**
     * The inflate call passes false because the RecyclerView attaches the row itself; it uses the
     * parent's context, while everything else in this adapter uses the constructor context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.trending_inr_item,parent, false)
        sharedPref = SharedPreference(context)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        commonclass = Commonclass()

        // The click listeners below capture this item. Rebinding a recycled holder installs new
        // listeners, so a tap always acts on the pair the row currently shows.
        val info: NewPairModel = trendPairlist.get(position)

        Glide.with(context)
            .load(info.coinImage)
            .circleCrop()
            .into(holder.coin_img)

        holder.pair_name_txt.setText(info.pairname)
        holder.pair_full_name_txt.setText(info.fromPair)
        holder.inr_price.setText("₹ " + info.lastPrice)
        // The raw percentage goes through changePercentage, and a "%" is appended to the result.
        holder.pair_inr_perchanage.setText(commonclass!!.changePercentage(info.percentage)+"%")

        // Zero counts as a gain here; only the percentage text color differs between the two
        // branches.
        if(info.percentage >= 0){
            holder.pair_inr_perchanage.setTextColor(context.getResources().getColor(R.color.home_sel_txt_col))
            holder.inr_price.setTextColor(context.getResources().getColor(R.color.home_sel_txt_col))
        }else{
            holder.pair_inr_perchanage.setTextColor(context.getResources().getColor(R.color.new_trend_inr_red_txt_col))
            holder.inr_price.setTextColor(context.getResources().getColor(R.color.home_sel_txt_col))
        }

        // The length is measured on the raw price string without the "₹ " prefix. For example,
        // "0.00000001234567" has 16 characters and gets 10ssp, while "45210.50" gets 14ssp. Both
        // branches set the size explicitly so a recycled row that was shrunk before does not keep
        // the small text.
        if (info.lastPrice.length > 15) {
            holder.inr_price.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen._10ssp)
            )
        } else {
            holder.inr_price.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen._14ssp)
            )
        }

        // PushDownAnim scales the row while pressed (50 ms push, 70 ms release) and installs the
        // click listener through the same chain.
        PushDownAnim.setPushDownAnimTo(holder.itemView)
            .setScale(1, 10f)
            .setDurationPush(50.toLong())
            .setDurationRelease(70.toLong())
            .setOnClickListener(object : View.OnClickListener {
                override  fun onClick(v: View) {
                    // Any exception in this handler, such as a failed context cast, is caught and
                    // dropped, so the tap then does nothing visible.
                    try {

                       // The flag is read at tap time, so a change to the maintenance preference
                       // takes effect without rebinding the list.
                       if (sharedPref!!.getPreferenz("trade_maintenance").equals("1")) {
                            tradeMaintanancePopup()
                        } else {


                            // Each field goes two places: into the Bundle that becomes the new
                            // fragment's arguments, and into preferences through settabs under the
                            // same key. Both writes happen before the handle_click check, so a
                            // blocked tap still overwrites the stored pair.
                            val bundle = Bundle()
                            bundle.putString("price_length", info.price_length)
                            sharedPref!!.settabs("price_length", info.price_length)

                            bundle.putString("amount_length", info.amount_length)
                            sharedPref!!.settabs("amount_length", info.amount_length)

                            bundle.putString("liq", info.liq)
                            sharedPref!!.settabs("liq", info.liq)

                            bundle.putString("liqname", info.liqname)
                            sharedPref!!.settabs("liqname", info.liqname)

                            bundle.putString("compress_volume", info.compress_volume)
                            sharedPref!!.settabs("compress_volume", info.compress_volume)

                            bundle.putString("pairname", info.pairname)
                            sharedPref!!.settabs("pairname", info.pairname)

                            bundle.putString("fromPair", info.fromPair)
                            sharedPref!!.settabs("fromPair", info.fromPair)

                            bundle.putString("toPair", info.toPair)
                            sharedPref!!.settabs("toPair", info.toPair)

                            bundle.putString("lastPrice", info.lastPrice)
                            sharedPref!!.settabs("lastPrice", info.lastPrice)

                            // The bundle holds the percentage as a double, while preferences get
                            // its string form; for example, -2.5 is stored as "-2.5".
                            bundle.putDouble("percentage", info.percentage)
                            sharedPref!!.settabs("percentage", info.percentage.toString())

                            bundle.putString("makerFee", info.makerFee)
                            sharedPref!!.settabs("makerFee", info.makerFee)

                            bundle.putString("takerFee", info.takerFee)
                            sharedPref!!.settabs("takerFee", info.takerFee)

                            bundle.putString("coinImage", info.coinImage)
                            sharedPref!!.settabs("coinImage", info.coinImage)

                            // coinName is filled from pairname, not from a separate coin field.
                            bundle.putString("coinName", info.pairname)
                            sharedPref!!.settabs("coinName", info.pairname)

                            bundle.putString("high", info.high)
                            sharedPref!!.settabs("high", info.high)

                            bundle.putString("low", info.low)
                            sharedPref!!.settabs("low", info.low)

                            bundle.putString("volume", info.volume)
                            sharedPref!!.settabs("volume", info.volume)

                            bundle.putString("pairfullname", info.pairfullname)
                            sharedPref!!.settabs("pairfullname", info.pairfullname)

                            bundle.putString("to_light_icon", info.to_light_icon)
                            sharedPref!!.settabs("to_light_icon", info.to_light_icon)

                            bundle.putString("to_fullname", info.to_fullname)
                            sharedPref!!.settabs("to_fullname", info.to_fullname)

                            bundle.putString("favourite_status", info.favourite_status)
                            sharedPref!!.settabs("favourite_status", info.favourite_status)

                            // Soft input is set to adjust nothing on the host window before the
                            // trade screen opens.
                            val currentActivity1 = context as Activity
                            currentActivity1.getWindow()
                                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)


                            // Only navigation is gated. A second tap within 1800 ms still runs
                            // everything above but opens no second fragment.
                            if (handle_click!!) {
                                handle_click = false
                                // The replace targets android.R.id.content, so the trade screen
                                // covers the activity's whole content. addToBackStack lets Back
                                // pop it, and the four animations cover enter, exit, pop-enter and
                                // pop-exit.
                                val mFragment = MarketTradeHomeFragment()
                                mFragment.setArguments(bundle)
                                (context as FragmentActivity).getSupportFragmentManager()
                                    .beginTransaction().setCustomAnimations(
                                        R.anim.enter_right_to_left,
                                        R.anim.exit_right_to_left,
                                        R.anim.enter_left_to_right,
                                        R.anim.exit_left_to_right
                                    ).replace(android.R.id.content, mFragment).addToBackStack(null)
                                    .commit()


                                (context as HomeActivity).setOnBack_(true)

                                // With the interval equal to the total time, onTick does no useful
                                // work. onFinish alone re-enables clicks after 1.8 s.
                                object : CountDownTimer(1800, 1800) {
                                    override fun onTick(millisUntilFinished: Long) {
                                    }

                                    override fun onFinish() {
                                        handle_click = true
                                    }
                                }.start()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            })


        // The buy button repeats the row's click logic step for step and shares the same
        // handle_click flag, so tapping the row and the button together navigates once. A change
        // to one path has to be made in the other as well.
        PushDownAnim.setPushDownAnimTo(holder.buy_now)
            .setScale(1, 10f)
            .setDurationPush(50.toLong())
            .setDurationRelease(70.toLong())
            .setOnClickListener(object : View.OnClickListener {
                override  fun onClick(v: View) {
                    try {
                        // As with the row tap, the maintenance flag is checked before any field is
                        // written.
                        if (sharedPref!!.getPreferenz("trade_maintenance").equals("1")) {
                            tradeMaintanancePopup()
                        } else {

                            // The keys and values match the row handler, so the trade screen
                            // receives the same arguments whichever control was tapped.
                            val bundle = Bundle()
                            bundle.putString("price_length", info.price_length)
                            sharedPref!!.settabs("price_length", info.price_length)

                            bundle.putString("amount_length", info.amount_length)
                            sharedPref!!.settabs("amount_length", info.amount_length)

                            bundle.putString("liq", info.liq)
                            sharedPref!!.settabs("liq", info.liq)

                            bundle.putString("liqname", info.liqname)
                            sharedPref!!.settabs("liqname", info.liqname)

                            bundle.putString("compress_volume", info.compress_volume)
                            sharedPref!!.settabs("compress_volume", info.compress_volume)

                            bundle.putString("pairname", info.pairname)
                            sharedPref!!.settabs("pairname", info.pairname)

                            bundle.putString("fromPair", info.fromPair)
                            sharedPref!!.settabs("fromPair", info.fromPair)

                            bundle.putString("toPair", info.toPair)
                            sharedPref!!.settabs("toPair", info.toPair)

                            bundle.putString("lastPrice", info.lastPrice)
                            sharedPref!!.settabs("lastPrice", info.lastPrice)

                            // The percentage again goes to the bundle as a double and to
                            // preferences as its string form.
                            bundle.putDouble("percentage", info.percentage)
                            sharedPref!!.settabs("percentage", info.percentage.toString())

                            bundle.putString("makerFee", info.makerFee)
                            sharedPref!!.settabs("makerFee", info.makerFee)

                            bundle.putString("takerFee", info.takerFee)
                            sharedPref!!.settabs("takerFee", info.takerFee)

                            bundle.putString("coinImage", info.coinImage)
                            sharedPref!!.settabs("coinImage", info.coinImage)

                            bundle.putString("coinName", info.pairname)
                            sharedPref!!.settabs("coinName", info.pairname)

                            bundle.putString("high", info.high)
                            sharedPref!!.settabs("high", info.high)

                            bundle.putString("low", info.low)
                            sharedPref!!.settabs("low", info.low)

                            bundle.putString("volume", info.volume)
                            sharedPref!!.settabs("volume", info.volume)

                            bundle.putString("pairfullname", info.pairfullname)
                            sharedPref!!.settabs("pairfullname", info.pairfullname)

                            bundle.putString("to_light_icon", info.to_light_icon)
                            sharedPref!!.settabs("to_light_icon", info.to_light_icon)

                            bundle.putString("to_fullname", info.to_fullname)
                            sharedPref!!.settabs("to_fullname", info.to_fullname)

                            bundle.putString("favourite_status", info.favourite_status)
                            sharedPref!!.settabs("favourite_status", info.favourite_status)


                            // Casting to Activity here throws if the adapter was built with a
                            // non-activity context, and the catch below swallows it.
                            val currentActivity1 = context as Activity
                            currentActivity1.getWindow()
                                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)




                            // This checks the same adapter-wide flag as the row listener, so a row
                            // tap just before blocks this button too.
                            if (handle_click!!) {
                                handle_click = false
                                val mFragment = MarketTradeHomeFragment()
                                mFragment.setArguments(bundle)
                                (context as FragmentActivity).getSupportFragmentManager()
                                    .beginTransaction().setCustomAnimations(
                                        R.anim.enter_right_to_left,
                                        R.anim.exit_right_to_left,
                                        R.anim.enter_left_to_right,
                                        R.anim.exit_left_to_right
                                    ).replace(android.R.id.content, mFragment).addToBackStack(null)
                                    .commit()


                                (context as HomeActivity).setOnBack_(true)

                                // This timer restores handle_click after 1800 ms, exactly as on
                                // the row path.
                                object : CountDownTimer(1800, 1800) {
                                    override fun onTick(millisUntilFinished: Long) {
                                    }

                                    override fun onFinish() {
                                        handle_click = true
                                    }
                                }.start()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            })


    }

    /**
     * The count comes straight from the list given to the constructor, so changes to that list
     * show up only after the caller notifies the adapter.
     */
    override fun getItemCount(): Int {
        return trendPairlist.size
    }

    /**
     * Builds a new dialog on every call, so rapid taps during maintenance can stack several
     * popups. setCancelable(false) means only the OK button closes it.
     */
    fun tradeMaintanancePopup() {

        val dialog = Dialog(context)
        val window: Window = dialog.getWindow()!!
        val wlp: WindowManager.LayoutParams = window.getAttributes()

        wlp.windowAnimations = R.style.fadeDialogAnimation
        // Removing the title has to happen before setContentView, or the dialog throws when the
        // feature is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.trade_maintanance_popup)
        val window1 = dialog.window
        // The transparent background lets the popup layout's own shape show instead of the default
        // dialog frame.
        window1?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        val trade_status = dialog.findViewById<TextView>(R.id.trade_txt)

        // The message comes from the stored "trademaintenance_text" preference, so the popup shows
        // whatever text was last saved there.
        trade_status.text = sharedPref!!.getPreferenz("trademaintenance_text")

        dialog.show()
        val ok_btn = dialog.findViewById<Button>(R.id.ok_btn)

        // The safe call skips the listener if the layout has no ok_btn; the dialog then cannot be
        // closed, because it is not cancelable.
        ok_btn?.setOnClickListener(View.OnClickListener {
            try {
                dialog.dismiss()
            } catch (ignored: ActivityNotFoundException) {
            }
        })


    }
}
