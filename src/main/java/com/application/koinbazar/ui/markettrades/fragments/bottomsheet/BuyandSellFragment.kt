/*
 * Runs a trading pair's order form as a bottom sheet. It fills the form from
 * MarketTradeHomeFragment's static fields and optional arguments, fetches the balance of the coin
 * the active side spends, and sends buy or sell orders with Volley. onCreateView sets mview,
 * commonclass, sharedPref and precision before getIntentData fills the fields and then attaches
 * the watchers and click handlers. Text watchers keep amount × price = total across the three
 * fields, and each balance response rebuilds the 25/50/75/100 buttons. The buy button runs
 * validation, which either sends at once or shows a confirm slider that sends; a successful order
 * opens the home screen's orders tab and dismisses the sheet.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.app.ActionBar
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.LoginActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.activity.MarketTradeHomepage
import com.application.koinbazar.ui.markettrades.fragments.TradeOrdersFragment
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ncorti.slidetoact.SlideToActView
import java.io.UnsupportedEncodingException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets
import kotlinx.android.synthetic.main.buy_sellbottomsheet.view.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Bottom sheet dialog holding the whole order form. Every method reaches its widgets through
 * mview, the root inflated in onCreateView, so none of them may run before that inflation. Form
 * state lives in the mutable fields below and is shared between the text watchers, the click
 * handlers and the Volley callbacks, which Volley delivers on the main thread.
 */
class BuyandSellFragment : BottomSheetDialogFragment() {
    /**
     * Created in onCreateView. It supplies the login id, token, stored user info and switch values
     * that the requests and validation read.
     */
    var sharedPref: SharedPreference? = null
    /**
     * Created in onCreateView. It supplies the loader, the number formatting helpers and the token
     * used in request headers.
     */
    var commonclass: Commonclass? = null
    var pricebeforeText:String? = null
    /**
     * Copy of the price field made by passingParams, or '' when the field is empty.
     */
    var pricevalueparams:String? = null
    /**
     * Last price text. It fills the price field when the sheet opens without arguments, and again
     * whenever Stop Limit is chosen in the spinner.
     */
    var lastPriceindecimal:String? = null
    var totalbeforeText:String? = null
    var totalindecimal:String? = null
    /**
     * Taker and maker fee percentages copied from the home screen. They are only shown, in the fee
     * line of the confirm layout.
     */
    var takerFee:String? = null
    var makerFee:String? = null
    var maxbuy:String? = null
    var amount_length:String? = null
    /**
     * Allowed decimal places for prices, kept as text. It trims the price, stop price and total
     * fields and picks priz_totalprecision.
     */
    var price_length:String? = null
    /**
     * Coin being bought or sold. Its balance is fetched for the sell side, and its symbol ends the
     * amount title.
     */
    var fromPrice:String? = null
    /**
     * Coin that prices are quoted in. Its balance is fetched for the buy side, and the value 'INR'
     * switches totals and stop prices to changeFiatFormat instead of the eight-place precision.
     */
    var toPrice:String? = null
    var get_first_buy:String? = null
    var get_last_sell:String? = null
    var pairs:String? = null
    /**
     * Bid rows that checkOrderPrice rebuilds on each call. The list is created in onCreateView,
     * after getIntentData.
     */
    var tradeorderBuylist:ArrayList<TradeorderBuyModel>? = null
    /**
     * Ask rows that checkOrderPrice rebuilds on each call.
     */
    var tradeorderSelllist:ArrayList<TradeorderSellModel>? = null
    /**
     * Price passed in the 'lastprice' argument. It fills the price field when the 'boolean'
     * argument is true.
     */
    var buysellprice:String? = null
    /**
     * Amount passed in the 'totalamount' argument. It is formatted into formatedtotal before it
     * goes into the amount field.
     */
    var choosenpriceamount:String? = null
    /**
     * Stop price sent as 'stopprice'. passingParams refreshes it from the stop field right before
     * each order body is built.
     */
    var stoppricevalueparams:String? = null
    /**
     * Last amount parsed from the amount field by its watcher.
     */
    var finalamount:Double? = null
    var finaltotal:Double = 0.0
    /**
     * Price that the price steppers work from. It starts at lastprice in getIntentData and follows
     * each parsable edit of the price field.
     */
    var finalprice:Double? = null
    var amountvalueparams:String? = null
    /**
     * Stop price that the stop-price plus and minus buttons step from. The stop watcher sets it on
     * each parsable edit, so it stays null until the field first holds a number.
     */
    var finalstopprice:Double? = null
    var marketStatus:String? = null
    var limitStatus:String? = null
    var stoplimitStatus:String? = null
    var buyamplitudes:ArrayList<Double>? = null
    var sellamplitudes:ArrayList<Double>? = null
    var maxsell:String? = null
    var tds_percentage:String? = null
    /**
     * Balance of the active side's coin from the last balance response. calculatePercentage reads
     * it once, when it builds the percentage buttons.
     */
    var totalBalance:String? = null
    /**
     * Text of the selected spinner item. validation branches on 'Limit', 'Stop Limit' and
     * 'Market'; any other value, including null before the first selection, takes its last branch.
     */
    var selectedposition : String? = null
    /**
     * Side flag: 0 for buy, 1 for sell. clickEvents sets it before switching sides, and
     * showWalletdata uses it to pick which coin decides the balance format.
     */
    var settag: Int? = null
    var convertedpricesell : String = ""
    var convertedvolume : String? =null
    var convertedvolumesell : String? =null
    var amountLength:Int = 8
    var amountLengthfiat:Int = 8
    var checkit:String? = null
    var amount:String? = null
    /**
     * Holds the same text as totalBalance, written in the same place by showWalletdata.
     */
    var total_Balance:String? = null
    var formatedpercentttz:String? = null
    var total:Double? = null
    /**
     * Running amount that the amount and price steppers add to or take from. It is set to the step
     * size when a stepper starts on an empty field.
     */
    var amountadd:Double? = null
    /**
     * Running total that the total steppers add to or take from, set the same way as amountadd.
     */
    var totaladd:Double? = null
    var calculatedamount:Double? = null
    /**
     * Handler() binds to the looper of the thread that builds the fragment. initbuyhandler and
     * initsellhandler post to it.
     */
    var handler = Handler()
    var formatedpercenzz:String? = null
    var calculatedpercentage:Double? = null
    var changePercentage:Double? = null
    var changeTradetype:Boolean? = null
    var checkvalue:Boolean? = null
    /**
     * Balance text shown on the form. Steppers and validation compare it with '0.00' and
     * '0.00000000' to detect an empty balance, so it must keep the format that showWalletdata
     * gives it.
     */
    var formatedbalance:String? = null
    var formatedtotal:String? = null
    var beforeText:String? = null
    var popup = ServerMaintanence_BottomFragment()
    /**
     * Price parsed from the price field by the amount and price watchers when they recompute the
     * total.
     */
    var pricevalue:Double? = null
    var prizminus:Double? = null
    var prizadd:Double? = null
    /**
     * Format for amounts, set by priceLength from amount_length. It stays null for values outside
     * '1' to '10', such as '0', so every use first checks amount_length for '0'.
     */
    var amount_totalprecision:DecimalFormat? = null
    /**
     * Format for prices, set by priceLength from price_length. checkOrderPrice uses it for order
     * book values unless price_length is '0'.
     */
    var priz_totalprecision:DecimalFormat? = null
    var total_totalprecision:DecimalFormat? = null
    var totalformatedpercen:String? = null
    var selltotalformatedpercen:String? = null
    /**
     * Fixed formats with one to eight decimal places, picked by price_length in setLimitData.
     */
    var decimal1 = DecimalFormat("##0.0")
    var decimal2 = DecimalFormat("##0.00")
    var decimal3 = DecimalFormat("##0.000")
    var decimal4 = DecimalFormat("##0.0000")
    var decimal5 = DecimalFormat("##0.00000")
    var decimal6 = DecimalFormat("##0.000000")
    var decimal7 = DecimalFormat("##0.0000000")
    var decimal8 = DecimalFormat("##0.00000000")
    /**
     * Eight-decimal format used for totals on non-INR pairs. onCreateView sets it before
     * getIntentData needs it.
     */
    var precision:DecimalFormat? = null
    var totalprecision:DecimalFormat? = null
    /**
     * Last traded price copied from the home screen. Market orders send it as their price, and the
     * percentage buttons divide by it for market orders.
     */
    var lastprice:String? = null
    /**
     * Price text used by the 50% button, kept as a field rather than a local.
     */
    var price:String? = null
    /**
     * Keyboard state as seen by the global layout listener, so the close button is toggled only
     * when that state changes.
     */
    var isKeyboardShowing = false
    /**
     * Order type set by the spinner: 'limit', 'stoplimit' or 'market'. It is sent as order_type
     * and decides whether orders and percentage buttons use lastprice or the price field.
     */
    var selectedType = ""
    /**
     * Spinner items. This is assigned the list object held by
     * MarketTradeHomeFragment.choose_market_list, not a copy of it.
     */
    var tradetypeslist = arrayListOf<String>()
    /**
     * Only the lowest price label's listener reads this. '1' writes the price itself; any other
     * value writes amount × price.
     */
    var orderType:String? = "1"//0-Market/1-Limit
    var runnable: Runnable? = null
    /**
     * Tab flags set by buyLayoutdata and sellLayoutData. The sell tab acts only while selltag is 0
     * and the buy tab only while buytag is 0, so tapping the tab already shown changes nothing.
     * The starting values mark the buy side as shown.
     */
    var selltag:Int = 0
    var buytag:Int = 1
    /**
     * Used only through getInstance(), to reach the orders fragment after an order is placed.
     */
    var tradeordersfragment = TradeOrdersFragment()
    /**
     * Becomes true once Stop Limit or Market has been chosen. After that, choosing Limit clears
     * the amount and total fields.
     */
    var boolean : Boolean = false
    /**
     * Root view of the sheet. It is set in onCreateView and read by every method.
     */
    var mview:View? = null
    private var balance: String? = "0.00000000"
    private var marketPrice: String? = "10.00"
    private var trade: Int = 0
    private var amountUnit = 0.00000001
    private var priceUnit = 0.00000001
    private var interval: Long = 10
    private var interval1: Long = 10
    private var stopSellvalue: String? = "0.00000001"
    private var stopBuyvalue: String? = "0.00"
    private var defaultStopPrice: String? = "0.00000001"
    private var defaultbuyStopPrice: String? = "0.00"
    private var stopPriceUnit: Double? = 0.00000000001
    private var newOrderId = "0"
    private var sampleMarket: String?=null
    private var tradeType = "0"// Buy Trade_type-"0" SellTrade_type-"1"

    /**
     * Runs on every close of the sheet, including the dismiss() calls after an order succeeds.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Re-enable the buy/sell controls on the home screen once this sheet closes
        MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.buysellimg).isClickable = true
        MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ConstraintLayout>(R.id.buysell_cons).isClickable = true
    }

    /**
     * Re-enables the same home controls as onDismiss and also closes any open loader.
     * requireActivity throws when the fragment is detached, and the try ignores that.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        MarketTradeHomeFragment.getInstance().instance.requireView().findViewById<ImageView>(R.id.buysellimg).isClickable = true
        MarketTradeHomeFragment.getInstance().instance.requireView().findViewById<ConstraintLayout>(R.id.buysell_cons).isClickable = true
        try {
            commonclass!!.clossDialogue(requireActivity())
        } catch (e: Exception) {
        }

    }

    /**
     * Builds the form. mview must be inflated first because every method reads it, and
     * commonclass, sharedPref and precision must exist before getIntentData, which uses all three.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container; the dialog attaches the returned view.
        mview = inflater.inflate(R.layout.buy_sellbottomsheet, container, false)
        commonclass = Commonclass()
        sharedPref = SharedPreference(activity)
        // The TDS percentage is copied only when one is stored, so tds_percentage stays null
        // otherwise.
        if (!sharedPref!!.getuserinfo("u_tds_percentage").isNullOrEmpty()){
            tds_percentage = sharedPref!!.getuserinfo("u_tds_percentage")
        }
        precision = DecimalFormat("0.00000000")
        // Starts on the buy side, so the first balance response is formatted by the coin that was
        // fetched.
        settag = 0
        // Fills the fields and also attaches the watchers and click handlers. A failure inside it
        // shows a toast, and the rest of onCreateView still runs.
        getIntentData()
        // Captures the stop price and price fields as getIntentData left them.
        passingParams()
        // The order book lists must exist before checkOrderPrice clears them.
        buyamplitudes = ArrayList()
        tradeorderBuylist = ArrayList()
        tradeorderSelllist = ArrayList()
        sellamplitudes = ArrayList()

        tradetypeslist = MarketTradeHomeFragment.choose_market_list

        // Builds the order type spinner from tradetypeslist, so that list must be assigned first.
        loadSpinnerData()

        // The balance label starts empty in both branches, and the balance response fills it. A
        // null tint list throws here, and the catch ignores it.
        try {
            if (mview!!.buy.getBackgroundTintList()!! == requireActivity().resources.getColorStateList(
                    R.color.buttonbackground
                )
            ) {
                mview?.balance?.text = ""
            } else {
                mview?.balance?.text = ""
            }
        } catch (ex: java.lang.Exception) {
        }


        // The close button plays its scale-down animation and dismisses at once; onDismiss then
        // re-enables the home controls.
        mview?.closepage?.setOnClickListener { view ->
            val myAnim: Animation =
                AnimationUtils.loadAnimation(requireActivity(), R.anim.scale_down)
            mview!!.closepage.startAnimation(myAnim)
            if (MarketTradeHomeFragment.pro_trade.equals("1")) {
            }
            dismiss()
        }

        // Adds the amount watcher that keeps the total equal to price × amount.
        calculateTotal()



        // Detects the soft keyboard from layout changes. The part of the root below the visible
        // frame counts as keyboard when it exceeds 15% of the root height. For a 2000 px root
        // whose visible frame ends at 1200, 800 > 300, so the close button is hidden while typing
        // and shown again when the gap shrinks.
        mview?.getViewTreeObserver()
            ?.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
                // [0]: We create a new Rect object
                val r = Rect()
                // [1]: Get the window visible view
                mview!!.getWindowVisibleDisplayFrame(r)
                // [2]: Get screen height
                val screenHeight: Int = mview?.getRootView()!!.height
                // [3]: Calculate the keyboard height
                val keypadHeight = screenHeight - r.bottom
                // [4]: Check keyboard visible or not
                if (keypadHeight > screenHeight * 0.15) {
                    // Keyboard is opened
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true
                        mview?.closepage?.isVisible =
                            false
                    }
                } else {
                    // Keyboard is closed
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false
                        mview?.closepage?.isVisible = true
                    }
                }
            })
        return mview
    }

    private fun closeSoftKeyboard(context: Context, v: View) {
        val inputMethodManager =
            context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
        v.clearFocus()
    }

    private fun closeKeyBoard() {
        val view: View? = requireActivity().currentFocus
        if (view != null) {
            val imm: InputMethodManager =
                requireActivity().getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Posts a runnable to handler after 3000 ms. Each run only posts itself again, so the loop
     * continues until removeHandler removes it.
     */
    fun initbuyhandler() {
        try {
            runnable = Runnable { handler.postDelayed(runnable!!, 3000) }
            handler.postDelayed(runnable!!, 3000)
        } catch (ex: java.lang.Exception) {

        }
    }

    /**
     * Runs the same loop as initbuyhandler; both store their runnable in the one runnable field.
     */
    fun initsellhandler() {
        try {
            runnable = Runnable { handler.postDelayed(runnable!!, 3000) }
            handler.postDelayed(runnable!!, 3000)
        } catch (ex: java.lang.Exception) {
        }
    }

    /**
     * Removes pending runs of whatever runnable the runnable field holds. It does nothing when
     * neither init method has run.
     */
    fun removeHandler() {
        try {
            if (runnable != null) {
                handler.removeCallbacks(runnable!!)
            }
        } catch (ex: java.lang.Exception) {
        }
    }

    private fun getNewCursorPosition(
        digitCountToRightOfCursor: Int,
        numberString: String
    ): Int {
        var digitsLeftToCount = digitCountToRightOfCursor
        val numberStringLength = numberString.length
        val reversedIndexedNumberString = numberString.reversed()
        var j = 0
        var index = 0
        while (j < numberStringLength) {
            val ch = reversedIndexedNumberString[j]
            if (digitsLeftToCount == 0) {
                break
            }
            digitsLeftToCount -= if (Character.isDigit(ch)) {
                1
            } else {
                0 // Skip this char because it doesn't represent a digit
            }
            index++
            j++
        }
        return numberStringLength - index
    }

    private fun getNumberOfDigits(s: String): Int {
        var count = 0
        for (element in s) {
            if (Character.isDigit(element)) {
                count++
            }
        }
        return count
    }

    /**
     * Attaches a watcher to the amount field. The watcher cleans the typed text, recomputes the
     * total as price × amount while the field has focus, and trims decimals beyond amount_length.
     * Each call adds one more watcher to the same field.
     */
    fun calculateTotal() {
        mview!!.amount_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s.toString()

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // Only edits made while the amount field has focus recompute the total. The
                    // total watcher writes this field while the total field has focus, so this
                    // check stops the two watchers from rewriting each other in a loop.
                    if (mview?.amount_edit!!.hasFocus()) {
                        mview?.closepage?.isVisible =
                            false
                        // Calling setText inside the watcher runs it again with the new text;
                        // '1..5' becomes '1.5'.
                        if (s.toString().contains("..")) {
                            val q: String = s.toString().replace("..", ".")
                            requireView().amount_edit.setText(q)
                        }
                        // A leading dot becomes '0.' with the cursor at the end, so a lone '.'
                        // turns into '0.' before it is parsed.
                        if (requireView().amount_edit.text.toString().startsWith(".")) {
                            requireView().amount_edit.setText("0.")
                            requireView().amount_edit.setSelection(requireView().amount_edit.text.toString().length)
                        }
                        if (mview?.amount_edit!!.text.length == 0) {
                        } else {
                            amount = mview?.amount_edit!!.text.toString()
                            // The amount is rounded to eight places by formatting it and parsing
                            // it back; '0.123456789' gives 0.12345679.
                            val dec = precision!!.parse(precision!!.format(amount!!.toDouble()))!!.toDouble()
                            // An empty or unparsable price throws here, and the catch leaves the
                            // total as it was.
                            pricevalue = mview?.price_edit!!.text.toString().toDouble()
                            // Price 50 and amount 2 give a total of 100, shown as '100.00000000'
                            // on a non-INR pair.
                            total = pricevalue!!.times(dec)
                            // INR totals use changeFiatFormat; every other quote coin uses the
                            // eight-place precision. The 'INR' match is case-sensitive.
                            val temp = if (toPrice.equals("INR", false)) {
                                commonclass!!.changeFiatFormat(total!!)
                            } else {
                                precision!!.format(total!!)
                            }
                            // Writing the total runs the total watcher. That watcher leaves the
                            // amount alone because the total field has no focus.
                            mview?.total_edit!!.setText(temp)
                        }
                    }
                    if (s != null && s.isNotEmpty()) {
                        val str = s.toString().toDouble()
                        finalamount = str
                        mview?.amountalert?.isVisible =
                            false
                    } else {
                        mview?.amountalert?.isVisible =
                            true
                    }
                    // Clearing the amount clears the total too.
                    if (s == null || s.isEmpty()) {
                        mview?.total_edit!!.setText("")
                    }

                    if (s == "Infinity" || s == "NaN" || s == "-NaN" || s == "\u221e") {
                        mview?.amount_edit!!.setText("0")
                    }
                } catch (exception: Exception) {
                }

            }

            // Trims one character when the decimals exceed amount_length. The setText runs the
            // watcher again, so the trim repeats until the text fits; with amount_length '4',
            // '1.23456' becomes '1.2345'.
            override fun afterTextChanged(s: Editable?) {

                if (mview?.amount_edit!!.text.toString().contains(".")) {


                    var str: String =
                        mview?.amount_edit!!.text.toString()
                            .substring(mview?.amount_edit!!.text.toString().indexOf(".") + 1)

                    if (str.length > amount_length!!.toDouble()) {
                        mview?.amount_edit!!.setText(mview?.amount_edit!!.text.toString().substring(
                            0,
                            mview?.amount_edit!!.text.toString().length - 1
                        ))
                        mview?.amount_edit!!.setSelection(mview?.amount_edit!!.text.length)
                    }
                }
                // amount_length '0' allows whole units only, so any dot is removed: '12.' becomes
                // '12'.
                if (amount_length!! == "0") {
                    if (mview?.amount_edit!!.text.toString().contains(".")) {
                        val s2 = s.toString().replace(".", "")

                        mview?.amount_edit!!.setText(s2)
                        mview?.amount_edit!!.setSelection(mview?.amount_edit!!.text.length)
                    }
                }
            }

        })
    }

    /**
     * Turns price_length into priz_totalprecision and amount_length into amount_totalprecision.
     * Values outside '1' to '10' leave a format unchanged, which for a fresh fragment means null.
     */
    fun priceLength(){
        if(price_length == "1"){
            priz_totalprecision = DecimalFormat("0.00")
        }
        if(price_length == "2"){
            priz_totalprecision = DecimalFormat("0.00")
        }
        if(price_length == "3"){
            priz_totalprecision = DecimalFormat("0.000")
        }
        if(price_length == "4"){
            priz_totalprecision = DecimalFormat("0.0000")
        }
        if(price_length == "5"){
            priz_totalprecision = DecimalFormat("0.00000")
        }
        if(price_length == "6"){
            priz_totalprecision = DecimalFormat("0.000000")
        }
        if(price_length == "7"){
            priz_totalprecision = DecimalFormat("0.0000000")
        }
        if(price_length == "8"){
            priz_totalprecision = DecimalFormat("0.00000000")
        }
        if(price_length == "9"){
            priz_totalprecision = DecimalFormat("0.000000000")
        }
        if(price_length == "10"){
            priz_totalprecision = DecimalFormat("0.0000000000")
        }

        if(amount_length == "1"){
            amount_totalprecision = DecimalFormat("0.0")
        }
        if(amount_length == "2"){
            amount_totalprecision = DecimalFormat("0.00")
        }
        if(amount_length == "3"){
            amount_totalprecision = DecimalFormat("0.000")
        }
        if(amount_length == "4"){
            amount_totalprecision = DecimalFormat("0.0000")
        }
        if(amount_length == "5"){
            amount_totalprecision = DecimalFormat("0.00000")
        }
        if(amount_length == "6"){
            amount_totalprecision = DecimalFormat("0.000000")
        }
        if(amount_length == "7"){
            amount_totalprecision = DecimalFormat("0.0000000")
        }
        if(amount_length == "8"){
            amount_totalprecision = DecimalFormat("0.00000000")
        }
        if(amount_length == "9"){
            amount_totalprecision = DecimalFormat("0.000000000")
        }
        if(amount_length == "10"){
            amount_totalprecision = DecimalFormat("0.0000000000")
        }
    }

    fun getIntentData() {
        try {
            // Requires the home screen's static fields for the current pair. A null last price
            // throws at lastprice!! below and ends in the catch.
            lastprice = MarketTradeHomeFragment.last_Price
            fromPrice = MarketTradeHomeFragment.fromPrice
            toPrice = MarketTradeHomeFragment.toPrice
            changePercentage = MarketTradeHomeFragment.changeper
            pairs = MarketTradeHomeFragment.pairs

            makerFee = MarketTradeHomeFragment.makerFee
            takerFee = MarketTradeHomeFragment.takerFee
            amount_length = MarketTradeHomeFragment.amount_length
            price_length = MarketTradeHomeFragment.price_length

                // priceLength must run before the arguments branch, because that branch formats
                // with amount_totalprecision.
                priceLength()
                // Sets the starting point for the price steppers.
                finalprice = lastprice!!.toDouble()

                if(toPrice.equals("INR"))
                {
                    lastPriceindecimal = MarketTradeHomeFragment.last_Price
                }
                else
                {
                  if(price_length.equals("0")){
                      lastPriceindecimal = Math.round(lastprice!!.toDouble()).toString()
                  }
                    else{
                        lastPriceindecimal = MarketTradeHomeFragment.last_Price
                  }

                   lastPriceindecimal = MarketTradeHomeFragment.last_Price
                }


            // Arguments carry a chosen price and amount, a 'boolean' flag that asks for them to be
            // filled in, and 'changeTradetype', which picks the side.
            if(arguments != null)
            {
                // Both values are read as text, and choosenpriceamount must parse as a number for
                // the formatting below.
                buysellprice = arguments!!.getString("lastprice")
                choosenpriceamount = arguments!!.getString("totalamount")
                // amount_length '0' rounds to whole units, so 2.6 becomes '3'. Otherwise the
                // amount format applies, and with four places 1.23456 becomes '1.2346'.
                if(amount_length.equals("0")){
                    formatedtotal = Math.round(choosenpriceamount!!.toDouble()).toString()
                }else{
                    formatedtotal = amount_totalprecision!!.format(choosenpriceamount!!.toDouble())
                }

                // getBoolean gives false for a missing key, so both flags read as false when
                // absent.
                checkvalue =  arguments!!.getBoolean("boolean")
                changeTradetype = arguments!!.getBoolean("changeTradetype")

                if(checkvalue!!)
                {
                    // The fields are filled before showAlerts attaches the price watcher, and the
                    // amount watcher only recomputes when its field has focus. So the total is
                    // computed here directly: price 50 and amount 2 give 100.
                    setLimitData(buysellprice!!, formatedtotal!!)
                    var amount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()
                    var price = mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble()
                    var total = (amount * price)

                    // Applies the same rule as the watchers: fiat format for INR, eight places
                    // otherwise.
                    if (toPrice.equals("INR"))
                    {
                        totalindecimal = commonclass!!.changeFiatFormat(total)
                    }
                    else
                    {
                        totalindecimal = precision!!.format(total)
                    }

                    mview!!.findViewById<EditText>(R.id.total_edit).setText(totalindecimal.toString())

                    // true opens the sell side with the base coin's balance; false opens the buy
                    // side with the quote coin's balance.
                    if(changeTradetype!!)
                    {
                        showWalletdata(fromPrice!!, false)
                        sellLayoutData(false)
                    }else
                    {
                        showWalletdata(toPrice!!, true)
                        buyLayoutdata(true)
                    }
                }
            }
            else
            {
                // Without arguments, the sheet opens on the buy side with the last price and an
                // empty amount.
                mview!!.findViewById<TextView>(R.id.balancecoinname).text = toPrice
                setLimitData(lastPriceindecimal!!, "")
                showWalletdata(toPrice!!, true)
            }

            // Titles are set, and the watchers and click handlers attached, only after the fields
            // are filled, so the prefill never passes through the watchers.
            setStopLimitData()
            setmarketData()
            showAlerts()
            clickEvents()

        } catch (e: Exception) {
            // A sheet whose set-up stopped midway has no click handlers, so the user is told; the
            // back key still closes it.
            Toast.makeText(activity, "Unable to open the order form, please try again", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Writes the given price and amount into the form. It also sets the price, amount and total
     * titles, each built from a label string, ' | ' and the matching coin symbol in upper case.
     */
    fun setLimitData(lastprice:String,amount:String)
    {
        mview!!.findViewById<TextView>(R.id.pricetittle).text = getString(R.string.atprice).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
        if (price_length.equals("1",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal1.format(lastprice.toDouble()))

        }else if (price_length.equals("2",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal2.format(lastprice.toDouble()))

        }else if (price_length.equals("3",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal3.format(lastprice.toDouble()))

        }else if (price_length.equals("4",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal4.format(lastprice.toDouble()))

        }else if (price_length.equals("5",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal5.format(lastprice.toDouble()))

        }else if (price_length.equals("6",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal6.format(lastprice.toDouble()))

        }else if (price_length.equals("7",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal7.format(lastprice.toDouble()))

        }else if (price_length.equals("8",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal8.format(lastprice.toDouble()))

        }
        mview!!.findViewById<EditText>(R.id.price_edit).setText(lastprice)
        // Setting the amount here does not recompute the total, since the amount watcher needs
        // focus. Callers that need a total compute it themselves.
        mview!!.findViewById<EditText>(R.id.amount_edit).setText(amount)
        mview!!.findViewById<TextView>(R.id.percentage).text = changePercentage.toString()
        mview!!.findViewById<TextView>(R.id.amountittle).text = getString(R.string.amount).plus(" | ").plus(
            fromPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.totaltittle).text = getString(R.string.total).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
        calculateTotal()
    }

    /**
     * Sets the stop-limit titles. It runs after setLimitData and replaces the total title with the
     * R.string.totalamount label.
     */
    fun setStopLimitData()
    {
        mview!!.findViewById<TextView>(R.id.stoppricetittle).text = getString(R.string.stopprice).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.pricetittle).text = getString(R.string.atprice).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.amountittle).text = getString(R.string.amount).plus(" | ").plus(
            fromPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.stoppricepercentage).text = changePercentage.toString()
        mview!!.findViewById<TextView>(R.id.percentage).text = changePercentage.toString()
        mview!!.findViewById<TextView>(R.id.totaltittle).text = getString(R.string.totalamount).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
    }

    /**
     * Sets the amount and total titles again, to the same text setStopLimitData gave them.
     */
    fun setmarketData()
    {
        mview!!.findViewById<TextView>(R.id.amountittle).text = getString(R.string.amount).plus(" | ").plus(
            fromPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.totaltittle).text = getString(R.string.totalamount).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
    }

    // Watches the stop price, price and total fields: trims extra decimal places,
    // fixes leading dots and zeros, and keeps the amount and total fields in step.
    fun showAlerts() {
        // Stop price watcher. It shows the stop alert when the field is empty and otherwise keeps
        // finalstopprice in step for the stop steppers.
        mview!!.findViewById<EditText>(R.id.stopprice_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // view is the fragment's view, which stays null until onCreateView returns. Edits made
            // before then throw, and the catch leaves them as typed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (view!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().startsWith(".")) {
                        view!!.findViewById<EditText>(R.id.stopprice_edit).setText("0.")
                    }
                    // The cursor moves to the end on every change, so edits in the middle of the
                    // number continue at its end.
                    view!!.findViewById<EditText>(R.id.stopprice_edit).setSelection(view!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().length)
                    if (s.toString().contains("..")) {
                        val finalvalue = s.toString().replace("..", ".")
                        view!!.findViewById<EditText>(R.id.stopprice_edit).setText(finalvalue)
                    }
                    // An empty stop price shows the alert; a parsable one updates finalstopprice
                    // and hides it. An unparsable one throws into the catch with the alert
                    // unchanged.
                    if (s == null || s.isEmpty()) {
                        mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.VISIBLE
                    } else {
                        finalstopprice = s.toString().toDouble()
                        mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.GONE
                    }
                } catch (ex: Exception) {

                }
            }

            // Trims one digit whenever the decimals exceed price_length. The setText reruns the
            // watcher until the text fits, so with price_length '2', '10.123' becomes '10.12'.
            override fun afterTextChanged(s: Editable?) {
                if (toPrice.equals("INR")) {
                    if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(
                                mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setSelection(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.length)
                        }
                    }
                } else {
                    if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(
                                mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setSelection(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.length)
                        }
                    }
                }

            }
        })
        // Price watcher. It updates finalprice and, when an amount is present, rewrites the total
        // as price × amount.
        mview!!.findViewById<EditText>(R.id.price_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                pricebeforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    val pricedit = view!!.findViewById<EditText>(R.id.price_edit).text.toString()
                    // Only text that starts with '..' is collapsed; '..5' becomes '.5'.
                    if (pricedit.startsWith("..")) {
                        view!!.findViewById<EditText>(R.id.price_edit).setText(pricedit.replace("..", "."))
                    }
                    if (s == null || s.isEmpty()) {
                        mview!!.findViewById<TextView>(R.id.pricealert).visibility = View.VISIBLE
                    } else {
                        // Typed prices become the new base for the price steppers.
                        finalprice = s.toString().toDouble()
                        // Here the total follows even without focus: price 50 with amount 2 writes
                        // 100. Writing total_edit runs the total watcher, which changes the amount
                        // only while the total field has focus, so no loop forms.
                        if (!mview!!.findViewById<EditText>(R.id.amount_edit).text.isNullOrEmpty()) {
                            val a1 = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                            amount = a1
                            pricevalue = mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble()
                            total = (pricevalue!! * amount!!.toDouble())
                            // INR totals use changeFiatFormat; other pairs use eight places.
                            val res: String? = if (toPrice.equals("INR")) {
                                commonclass!!.changeFiatFormat(total!!)
                            } else {
                                precision!!.format(total!!)
                            }
                            mview!!.findViewById<EditText>(R.id.total_edit).setText(res)
                        }
                        mview!!.findViewById<TextView>(R.id.pricealert).visibility = View.GONE
                    }
                    // An empty price clears the total.
                    if (s == null || s.isEmpty()) {
                        mview!!.findViewById<EditText>(R.id.total_edit).setText("")
                    }
                } catch (ex: Exception) {

                }

            }

            // Trims the price's decimals to price_length, the same way as the stop price.
            override fun afterTextChanged(s: Editable?) {
                if (toPrice.equals("INR")) {
                    if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.price_edit).setText(
                                mview!!.findViewById<EditText>(R.id.price_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.price_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
                        }
                    }
                } else {
                    if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.price_edit).setText(
                                mview!!.findViewById<EditText>(R.id.price_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.price_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
                        }
                    }
                }
            }
        })
        // Total watcher. It cleans leading zeros and dots and, while the total field has focus,
        // derives the amount as total ÷ price.
        mview!!.findViewById<EditText>(R.id.total_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                totalbeforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // A leading dot becomes '0.' with the cursor at the end.
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith(".")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("0.")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    // A zero followed by a digit from 1 to 9 is replaced by that digit, so typing
                    // 5 after a lone '0' gives '5'.
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("01")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("1")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("02")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("2")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("03")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("3")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("04")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("4")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("05")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("5")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("06")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("6")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("07")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("7")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("08")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("8")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("09")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText("9")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    if (view!!.findViewById<EditText>(R.id.total_edit).text.toString().startsWith("..")) {
                        view!!.findViewById<EditText>(R.id.total_edit).setText(view!!.findViewById<EditText>(R.id.total_edit).text.toString() + ".")
                        view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                    }
                    // Applies only while the user edits the total. An empty field becomes '0',
                    // which reruns the watcher. A number sets the amount to total ÷ price, so 100
                    // ÷ 50 gives '2.00000000' on a non-INR pair.
                    if (mview!!.findViewById<EditText>(R.id.total_edit).hasFocus()) {
                        if (s == null || s.isEmpty()) {
                            mview!!.findViewById<EditText>(R.id.total_edit).setText("0")
                            view!!.findViewById<EditText>(R.id.total_edit).setSelection(view!!.findViewById<EditText>(R.id.total_edit).text.toString().length)
                        } else {
                            // finaltotal keeps the typed total for the division.
                            finaltotal = s.toString().toDouble()
                            val res: String? =
                                if (toPrice.equals("INR")) {
                                    commonclass!!.changeFiatFormat((finaltotal / mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble()))
                                } else {
                                    precision!!.format(((finaltotal) / mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble()))
                                }
                            mview!!.findViewById<EditText>(R.id.amount_edit).setText(res)
                        }
                    }
                    // Dividing by a zero price gives Infinity or NaN, which format to texts such
                    // as the infinity sign or 'NaN'. These four checks set the amount back to '0'.
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString() == "Infinity") {
                        mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                    }
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString() == "NaN") {
                        mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                    }
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString() == "-NaN") {
                        mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                    }
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString() == "\u221e") {
                        mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                    }
                } catch (ex: Exception) {

                }


            }

            // Trims the total's decimals to price_length, as for the price field.
            override fun afterTextChanged(s: Editable?) {
                if (toPrice.equals("INR")) {
                    if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.total_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.total_edit).setText(
                                mview!!.findViewById<EditText>(R.id.total_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.total_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.total_edit).setSelection(mview!!.findViewById<EditText>(R.id.total_edit).text.length)
                        }
                    }
                } else {
                    if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().contains(".")) {
                        if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString()
                                .substring(mview!!.findViewById<EditText>(R.id.total_edit).text.toString().indexOf(".") + 1).length > price_length!!.toDouble()
                        ) {
                            mview!!.findViewById<EditText>(R.id.total_edit).setText(
                                mview!!.findViewById<EditText>(R.id.total_edit).text.toString().substring(
                                    0,
                                    mview!!.findViewById<EditText>(R.id.total_edit).text.toString().length - 1
                                )
                            )
                            mview!!.findViewById<EditText>(R.id.total_edit).setSelection(mview!!.findViewById<EditText>(R.id.total_edit).text.length)
                        }
                    }
                }
                // A negative total becomes '0'. Text that is not a number counts as 0 and stays as
                // it is.
                if ((mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDoubleOrNull() ?: 0.0) < 0) {
                    mview!!.findViewById<EditText>(R.id.total_edit).setText("0")
                }

            }
        })

    }

 /**
  * Builds the click handlers of the 25%, 50%, 75% and 100% buttons from totalBalance. type true is
  * the buy side: the share of the quote balance is the total, and share ÷ price is the amount.
  * type false is the sell side: the share of the coin balance is the amount, and amount × price is
  * the total. The tapped button turns green and the other three dim.
  */
 fun calculatePercentage(type:Boolean){
  // Read once here, so the handlers keep this response's balance until showWalletdata calls this
  // again. A null totalBalance throws to the caller.
  val totalBalancedot= totalBalance!!.toDouble()
  var entity = fun (view: View) {
   var mlastprice=""
   // Market orders use lastprice. Other types use the price field, which is first filled with
   // lastprice when empty.
   when(selectedType!!){
    "market"->{
     mlastprice=lastprice!!
    }else->{
    if(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()){
     mlastprice=lastprice!!
     mview!!.findViewById<EditText>(R.id.price_edit).setText(mlastprice)
     mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }else{
    mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
   }
    }
   }

   // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
   if ((mlastprice.toDoubleOrNull() ?: 0.0) <= 0) return
   // 25% of a balance of 1000 is 250.
   val one_percenntage=(totalBalancedot*25)/100;
   calculatedpercentage = one_percenntage;
   // This is the quantity the share buys at mlastprice. For example, 250 / 50 = 5.
   calculatedamount = one_percenntage / mlastprice.toDouble();
   if (type) {
    // With whole units the amount is rounded to the nearest unit, so 5.6 becomes '6'.
    if (amount_length.equals("0")) {
     formatedpercentttz = Math.round(calculatedamount!!).toString();
    } else {
     formatedpercentttz = amount_totalprecision!!.format(calculatedamount!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz);
    // On the buy side the total is the share itself, written in the quote coin's format.
    if (toPrice.equals("INR")) {
     totalformatedpercen = commonclass!!.changeFiatFormat(calculatedpercentage!!);
    } else {
     totalformatedpercen = precision!!.format(calculatedpercentage!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(totalformatedpercen.toString());
   } else {
    if (amount_length.equals("0")) {
     formatedpercenzz = Math.round(calculatedpercentage!!).toString();
    } else {
     formatedpercenzz = amount_totalprecision!!.format(calculatedpercentage!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercenzz.toString());
    // The total is worked out from the amount as written, so the amount's rounding carries into
    // it.
    val totalamount=mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
    var mlastprice=""
    when(selectedType!!){
     "market"->{
      mlastprice=lastprice!!
     }else->{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
    }
    // Market sells use lastprice for the total; other types use the price field as it now stands.
    val priceinamount=totalamount.toDouble()*mlastprice.toDouble()



    if (toPrice.equals("INR")) {
     selltotalformatedpercen = commonclass!!.changeFiatFormat(priceinamount);
    } else {
     selltotalformatedpercen = precision!!.format(priceinamount)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(selltotalformatedpercen.toString());

   }
   // Green marks the tapped button, and the other three dim.
   mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.green))
   mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
  }
  // Replaces any earlier handler on this button.
  mview!!.findViewById<TextView>(R.id.per25).setOnClickListener(entity);
  var fifty =fun (view: View){

   when(selectedType!!){
    "market"->{
     price=lastprice
    }else->{
    if(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()){
     price=lastprice
     mview!!.findViewById<EditText>(R.id.price_edit).setText(price)
     mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }else{
     price =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
   }
   }


   // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
   if ((price?.toDoubleOrNull() ?: 0.0) <= 0) return
   // 50% of 1000 is 500, which at price 50 is an amount of 10.
   val two_percenntage = (totalBalancedot * 50) / 100;
   calculatedpercentage = two_percenntage;
   calculatedamount = two_percenntage / price!!.toDouble();
   if (type) {
    if (amount_length.equals("0")) {
     formatedpercentttz = Math.round(calculatedamount!!).toString()
    } else {
     formatedpercentttz = amount_totalprecision!!.format(calculatedamount!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz);
    val fiftytotal: String?
    if (toPrice.equals("INR")) {
     fiftytotal = commonclass!!.changeFiatFormat(calculatedpercentage!!);
    } else {
     fiftytotal = precision!!.format(calculatedpercentage!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(fiftytotal.toString());
   } else {
    if (amount_length.equals("0")) {
     formatedpercenzz = Math.round(calculatedpercentage!!).toString()
    } else {
     formatedpercenzz = amount_totalprecision!!.format(calculatedpercentage!!).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercenzz.toString());
    val totalamount=mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
    when(selectedType!!){
     "market"->{
      price=lastprice
     }else->{
     price =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
    }

    val priceinamount=totalamount.toDouble()*price!!.toDouble()




    if (toPrice.equals("INR")) {
     selltotalformatedpercen = commonclass!!.changeFiatFormat(priceinamount);
    } else {
     selltotalformatedpercen = precision!!.format(priceinamount)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(selltotalformatedpercen.toString());
   }
   mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.green))
   mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
  }
  mview!!.findViewById<TextView>(R.id.per50).setOnClickListener(fifty);
  var seventyfive=fun(view: View){

   var mlastprice=""
   when(selectedType!!){
    "market"->{
     mlastprice=lastprice!!
    }else->{
    if(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()){
     mlastprice=lastprice!!
     mview!!.findViewById<EditText>(R.id.price_edit).setText(mlastprice)
     mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }else{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
   }
   }

   // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
   if ((mlastprice.toDoubleOrNull() ?: 0.0) <= 0) return
   // 75% of 1000 is 750, which at price 50 is an amount of 15.
   val three_percenntage = (totalBalancedot * 75) / 100;
   calculatedpercentage = three_percenntage;
   calculatedamount = three_percenntage / mlastprice.toDouble();
   if (type) {
    if (amount_length.equals("0")) {
     formatedpercentttz = Math.round(calculatedamount!!).toString()
    } else {
     formatedpercentttz = amount_totalprecision!!.format(calculatedamount).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz.toString());
    if (toPrice.equals("INR")) {
     totalformatedpercen = commonclass!!.changeFiatFormat(calculatedpercentage!!);
    } else {
     totalformatedpercen = precision!!.format(calculatedpercentage).toString()

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(totalformatedpercen.toString());
   } else {
    if (amount_length.equals("0")) {
     formatedpercenzz = Math.round(calculatedpercentage!!).toString()
    } else {
     formatedpercenzz = amount_totalprecision!!.format(calculatedpercentage).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercenzz.toString());
    val totalamount=mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
    var mlastprice=""
    when(selectedType!!){
     "market"->{
      mlastprice=lastprice!!
     }else->{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
    }

    val priceinamount=totalamount.toDouble()*mlastprice.toDouble()



    if (toPrice.equals("INR")) {
     selltotalformatedpercen = commonclass!!.changeFiatFormat(priceinamount);
    } else {
     selltotalformatedpercen = precision!!.format(priceinamount)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(selltotalformatedpercen.toString());
   }
   mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.green))
   mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
  }
  mview!!.findViewById<TextView>(R.id.per75).setOnClickListener(seventyfive)

  var hundred=fun(view: View){
   var mlastprice=""
   when(selectedType!!){
    "market"->{
     mlastprice=lastprice!!
    }else->{
    if(mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()){
     mlastprice=lastprice!!
     mview!!.findViewById<EditText>(R.id.price_edit).setText(mlastprice)
     mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }else{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
   }
   }
   // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
   if ((mlastprice.toDoubleOrNull() ?: 0.0) <= 0) return
   // Takes the whole balance.
   val four_percenntage = (totalBalancedot * 100) / 100;
   calculatedpercentage = four_percenntage;
   calculatedamount = four_percenntage / mlastprice.toDouble();
   if (type) {
    // The buy side rounds whole units down, not to nearest: 1000 at price 400 gives 2, since 3
    // would cost 1200.
    if (amount_length.equals("0")) {
     formatedpercentttz = Math.floor(calculatedamount!!).toLong().toString()
    } else {
     formatedpercentttz = amount_totalprecision!!.format(calculatedamount).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz);
    if (toPrice.equals("INR")) {
     totalformatedpercen = commonclass!!.changeFiatFormat(calculatedpercentage!!);
    } else {
     totalformatedpercen = precision!!.format(calculatedpercentage)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(totalformatedpercen.toString());
   } else {
    // With whole units, a sell of the full balance of 2.6 shows 2, because the amount is
    // rounded down so it never exceeds what is held.
    if (amount_length.equals("0")) {
     formatedpercenzz = Math.floor(calculatedpercentage!!).toLong().toString()
    } else {
     formatedpercenzz = amount_totalprecision!!.format(calculatedpercentage).toString()

    }
    mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercenzz.toString());
    val totalamount=mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
    var mlastprice=""
    when(selectedType!!){
     "market"->{
      mlastprice=lastprice!!
     }else->{
     mlastprice =mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
    }
    }


    val priceinamount=totalamount.toDouble()*mlastprice.toDouble()



    if (toPrice.equals("INR")) {
     selltotalformatedpercen = commonclass!!.changeFiatFormat(priceinamount);
    } else {
     selltotalformatedpercen = precision!!.format(priceinamount)!!

    }
    mview!!.findViewById<EditText>(R.id.total_edit).setText(selltotalformatedpercen.toString());
   }
   mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.green))
   mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
   mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
  }
  mview!!.findViewById<TextView>(R.id.per100).setOnClickListener(hundred)


 }

    /**
     * Builds the bottom sheet dialog. The key listener handles back, and the show listener opens
     * the sheet fully and turns off cancelling.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back is acted on when the key is released, and returning true consumes it; other keys
        // return false so the dialog handles them. Both branches dismiss, so closing by back goes
        // through onDismiss.
        dialog.setOnKeyListener{ _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (MarketTradeHomeFragment.pro_trade.equals("1")) {
                    dialog.dismiss()
                }
                else{
                    dialog.dismiss()
                }
                true
            } else false
        }
        // Runs when the dialog is shown, after its views exist.
        dialog.setOnShowListener{
            // design_bottom_sheet is the Material container that holds the sheet content. Its
            // background is made transparent so the layout's own background shows.
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            (bottomSheet.setBackgroundResource(android.R.color.transparent))
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // STATE_EXPANDED opens the sheet at full height rather than its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // From now on, touches outside no longer cancel the sheet; back still closes it
            // through the key listener.
            this.dialog!!.setCancelable(false)
        }
        return dialog
    }

    private fun calculatePercentageLambda7(calculatedbalance: Ref.DoubleRef, fragment: BuyandSellFragment,  percentage : Boolean, view: View) {
        if(selectedType.equals("market")){
            price = lastprice
        } else{
            if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isNullOrEmpty()){
                price = lastprice
                mview!!.findViewById<EditText>(R.id.price_edit).setText(price)
                mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
            }
            else{
                price = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
        }
        // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
        if ((price?.toDoubleOrNull() ?: 0.0) <= 0) return
        calculatedpercentage = calculatedbalance.element*75/100
        calculatedamount = calculatedpercentage!!/price!!.toDouble()
        if (percentage.equals(true)) {
            if (amount_length.equals("0",ignoreCase = false)) {
                formatedpercentttz = Math.round(calculatedamount!!).toString()
            }
            else {
                formatedpercentttz =
                    amount_totalprecision!!.format(calculatedamount!!)
                        .toString()
            }
            mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz)
            val total =
                if (toPrice.equals("INR",ignoreCase = false)){
                    commonclass!!.changeFiatFormat(calculatedpercentage!!)
                } else{
                    precision!!.format(calculatedpercentage!!)
                        .toString()
                }
            mview!!.findViewById<EditText>(R.id.total_edit).setText("${total}")
        }
        else{
            if (amount_length.equals("0",ignoreCase = false)) {
                formatedpercenzz = Math.round(calculatedpercentage!!).toString()
            }
            else {
                formatedpercenzz =
                    amount_totalprecision!!.format(calculatedpercentage!!)
                        .toString()
            }
            mview!!.findViewById<EditText>(R.id.amount_edit).setText("${formatedpercenzz}")
            val amounttt = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
            if(selectedType.equals("market")){
                price = lastprice
            } else{
                price = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
            val total = amounttt.toDouble().times(price!!.toDouble())
            selltotalformatedpercen =
                if (toPrice.equals("INR",ignoreCase = false)){
                    commonclass!!.changeFiatFormat(total)
                } else{
                    precision!!.format(total).toString()
                }
            mview!!.findViewById<EditText>(R.id.total_edit).setText("${selltotalformatedpercen}")
        }
        mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.green))
        mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
    }

    private fun calculatePercentageLambda8(calculatedbalance: Ref.DoubleRef, fragment: BuyandSellFragment,  percentage : Boolean, view: View) {
        if(selectedType.equals("market")){
            price = lastprice
        }
        else{
            if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isNullOrEmpty()){
                price = lastprice
                mview!!.findViewById<EditText>(R.id.price_edit).setText(price)
                mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
            }
            else{
                price = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
        }
        // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
        if ((price?.toDoubleOrNull() ?: 0.0) <= 0) return
        calculatedpercentage = (calculatedbalance.element*100 / 100)
        calculatedamount = calculatedpercentage!!/price!!.toDouble()
        if (percentage.equals(true)){
            if (amount_length.equals("0",ignoreCase = false)) {
                formatedpercentttz = Math.round(calculatedamount!!).toString()
            }
            else {
                formatedpercentttz =
                    amount_totalprecision!!.format(calculatedamount!!)
                        .toString()
            }
            try {
                val minus = formatedpercentttz!!.toDouble()-"0.01".toDouble()
                if(minus.toString().toDouble()<0){
                    mview!!.findViewById<EditText>(R.id.amount_edit).setText("${formatedpercentttz!!.toString()}")
                }
                else {
                    mview!!.findViewById<EditText>(R.id.amount_edit).setText("${minus.toString()}")
                }
            }catch (e : Exception){
            }
            mview!!.findViewById<EditText>(R.id.total_edit).setText(
                if (toPrice.equals("INR",ignoreCase = false)){
                    var total = commonclass!!.changeFiatFormat(calculatedpercentage!!)
                    if(total_Balance!!.compareTo(total!!)<0){
                        total = (total.toDouble().minus("0.01".toDouble())).toString()
                    }
                    "${commonclass!!.changeFiatFormat(total!!.toDouble())}"
                } else{ //crypto
                    var total = precision!!.format(calculatedpercentage!!)
                    if(total_Balance!!.compareTo(total!!)<0){
                        total = (total.toDouble().minus("0.00000001".toDouble())).toString()
                    }
                    "${commonclass!!.changeCryptoFormat(total!!.toDouble())}"
                }
            )
        }
        else{
            if (amount_length.equals("0",ignoreCase = false)) {
                formatedpercenzz = Math.round(calculatedbalance.element).toString()
            } else {
                formatedpercenzz =
                    amount_totalprecision!!.format(calculatedbalance.element)
                        .toString()
            }
            if (total_Balance!!.compareTo(formatedpercenzz!!)<0){
                formatedpercenzz = (formatedpercenzz!!.toDouble().minus("0.00000001".toDouble())).toString()
            }
            mview!!.findViewById<EditText>(R.id.amount_edit).setText("${totalBalance}")
            val amounttt = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
            // the field price is left unchanged here
            val rate = if(selectedType.equals("market")){
                lastprice
            } else{
                mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
            val total = amounttt.toDouble().times(rate!!.toDouble())
            selltotalformatedpercen =
                if (toPrice.equals("INR",ignoreCase = false)){
                    commonclass!!.changeFiatFormat(total)
                } else{
                    precision!!.format(total).toString()
                }
            mview!!.findViewById<EditText>(R.id.total_edit).setText("${selltotalformatedpercen}")
        }
        mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.green))
        mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
    }

    /**
     * Places a buy order by building a JSON body from the form and posting it to Api.BUY.
     * buyDataSuccess handles the reply and buyDataError a network failure; both give the controls
     * back and close the loader.
     */
    fun buyData() {
        // Any exception while building the request ends in the catch, which gives the controls
        // back, closes the loader and tells the user.
        try {
            // The loader shows before the request. Every response path, and the catch below,
            // closes it.
            commonclass!!.loaderViewdd(requireActivity())

            // Holds the price that is sent, so buyDataSuccess stores that same value as buy_dot.
            val lastpriceva = Ref.ObjectRef<String>()
            lastpriceva.element = if (selectedType.toString().equals("market")){
                lastprice
            }
            else{
                mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
            val jsonBody: JSONObject
            val requestBody: String
            jsonBody = JSONObject()
            // The pair is sent with '_' in place of '/'; 'ABC/INR' becomes 'ABC_INR'.
            jsonBody.put("pair", pairs!!.replace("/","_"))
            jsonBody.put("type", "buy")
            // order_type is the spinner's selectedType: 'limit', 'stoplimit' or 'market'.
            jsonBody.put("order_type", selectedType.toString().replace(" ",""))
            jsonBody.put("amount", mview!!.findViewById<EditText>(R.id.amount_edit).text.toString())
            // Market orders send lastprice; other types send the price field.
            jsonBody.put("price", lastpriceva.element)
            // Refreshes stoppricevalueparams from the stop field just before it goes into the
            // body. An empty field sends ''.
            passingParams()
            jsonBody.put("stopprice", stoppricevalueparams)
            jsonBody.put("user_id", sharedPref!!.getID("loginId"))
            jsonBody.put("token", sharedPref!!.getToken("token"))
            // from, remarks and liq_type are markers sent with every buy, and sellData sends the
            // same three.
            jsonBody.put("from", "api")
            jsonBody.put("remarks", "android")
            jsonBody.put("liq_type", MarketTradeHomeFragment.liq)

            requestBody = jsonBody.toString()
            val url = Api.BUY
            // A StringRequest that sends the JSON text as its body. The reply arrives as plain
            // text and is parsed in buyDataSuccess.
            val registerRequest: StringRequest =
                object : StringRequest(
                    Request.Method.POST,
                    url,
                    Response.Listener<String> { s ->
                        buyDataSuccess(lastpriceva, s)
                    },
                    Response.ErrorListener { e ->
                        buyDataError(e)
                    }) {
                    // Declares the body as UTF-8 JSON, matching the bytes getBody returns.
                    override fun getBodyContentType(): String {
                        return "application/json; charset=utf-8"
                    }

                    override fun getBody(): ByteArray {
                        return requestBody.toByteArray(Charsets.UTF_8)
                    }
                }

            // Uses a 0 ms initial timeout, one retry and a backoff multiplier of 1.
            val socketTimeout = 0
            val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1, 1.0f)
            registerRequest.retryPolicy = policy
            // A new request queue is created for each order.
            val requestQueue = Volley.newRequestQueue(context)
            requestQueue.add(registerRequest)
        }catch (e: Exception){
            // Nothing was sent: the controls come back and the loader closes, as on a network
            // error, and the user is told.
            buyDataError(VolleyError(e))
            Toast.makeText(activity, "Unable to place the order, please try again", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Handles the buy reply. It gives the confirm slider and buy button back; then status 'true'
     * switches the home screen to its orders tab and dismisses, and any other status resets the
     * slider and shows the server's message. A reply that is not JSON, or lacks status or message,
     * closes the loader and dismisses.
     */
    private fun  buyDataSuccess(lastpriceva:Ref.ObjectRef<*>, response: String?) {
        if (response != null) {
            try {
                // Controls are re-enabled before parsing, so they come back whatever the reply
                // holds.
                mview!!.findViewById<SlideToActView>(R.id.confirm).isEnabled = true
                mview!!.findViewById<SlideToActView>(R.id.confirm).isClickable = true
                mview!!.findViewById<Button>(R.id.buy).isEnabled = true
                mview!!.findViewById<Button>(R.id.buy).isClickable = true
                val jsonResponse = JSONObject(response.toString())
                val status = jsonResponse.getString("status")
                val message = jsonResponse.getString("message")

                // status is compared as the text 'true'.
                if (status.equals("true")) {
                    // Sets the flag and stored price the home screen uses for its buy marker. The
                    // price stored is the one sent in the body.
                    MarketTradeHomeFragment.user_buy_dot = "1"
                    sharedPref!!.setPriceDot("buy_dot",lastpriceva.element as String)
                    Toast.makeText(activity, R.string.orderplaced, Toast.LENGTH_LONG).show()
                    // Re-enables the home buy/sell controls directly, as onDismiss also does.
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.buysellimg).isClickable = true
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ConstraintLayout>(R.id.buysell_cons).isClickable = true
                    // Shows the orders tab as selected and the trade, my orders and chart tabs as
                    // not, then hides all four dot markers.
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.order_imj).setImageResource(R.drawable.order_checked)
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.trade_imj).setImageResource(R.drawable.trade)
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.myoders_imj).setImageResource(R.drawable.myorders)
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.chart_imj).setImageResource(R.drawable.chart)
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<RelativeLayout>(R.id.tradedot_layout).visibility = View.INVISIBLE
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<RelativeLayout>(R.id.chartdot_layout).visibility = View.INVISIBLE
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<RelativeLayout>(R.id.ordersdot_layout).visibility = View.INVISIBLE
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<RelativeLayout>(R.id.myordersdot_layout).visibility = View.INVISIBLE
                    MarketTradeHomeFragment.fragment_position = "orders"
                    // Loads a new TradeOrdersFragment into the home screen. It then refreshes the
                    // orders instance reached through getInstance(): its adapters, its open orders
                    // and, for liq '1', its buy price data.
                    MarketTradeHomeFragment.getInstance().instance.loadFragment(TradeOrdersFragment())
                    tradeordersfragment.getInstance().notifyAdapters()
                    // Stores 'hide' under order_load in the chart preferences.
                    sharedPref!!.setChart("order_load","hide")
                    tradeordersfragment.getInstance().getOpenOrdersdata()
                    if (MarketTradeHomeFragment.liq.equals("1")) {
                        tradeordersfragment.getInstance().setBuyPriceData()
                    }
                    if (MarketTradeHomeFragment.pro_trade.equals("1")) {

                    }
                    // Dismissing runs onDismiss, which re-enables the home controls.
                    dismiss()
                } else {
                    // On a rejected order the slider resets, so the user can slide again after
                    // changing the form.
                    mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

                }
                // Runs after both status branches, so the loader closes even after dismiss().
                commonclass!!.clossDialogue(requireActivity())
            } catch (ex: Exception) {
                mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
                commonclass!!.clossDialogue(requireActivity())
                dismiss()
            }
        }
    }

    /**
     * Handles a network failure of a buy, and also a failure to build the request. It resets the
     * slider, re-enables confirm and buy and closes the loader; if the view is gone, the catch
     * ignores the failure.
     */
    private fun buyDataError(e: VolleyError) {
        try {
            mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
            mview!!.findViewById<SlideToActView>(R.id.confirm).isEnabled = true
            mview!!.findViewById<SlideToActView>(R.id.confirm).isClickable = true
            mview!!.findViewById<Button>(R.id.buy).isEnabled = true
            mview!!.findViewById<Button>(R.id.buy).isClickable = true
            commonclass!!.clossDialogue(requireActivity())
        } catch (ex: Exception) {
        }
    }

    /**
     * Fetches the user's balances for the pair and shows the one whose currency_symbol equals
     * coinname. The messages 'Invalid User' and 'Sorry, Please Try again!' close the sheet and
     * open LoginActivity. Otherwise the balance goes into totalBalance and formatedbalance, and
     * calculatePercentage(tradetype) rebuilds the percentage buttons from it.
     */
    fun showWalletdata(coinname: String,tradetype:Boolean) {

        // The body identifies the user by login id and token and names the pair as the home screen
        // holds it, with '/' unchanged.
        val jSONObject = JSONObject()
        jSONObject.put("user_id", sharedPref!!.getID("loginId"))
        jSONObject.put("token", sharedPref!!.getToken("token"))
        jSONObject.put("pair", MarketTradeHomeFragment.pairs)
        jSONObject.put("from", "api")
        val requestBody = jSONObject.toString()
        try {
            // Building and queueing the request sit in a try whose catch ignores failures.
            val objrequest:
                    StringRequest =
                object : StringRequest(Method.POST, Api.USER_BALANCE_SINGLE_PAIR, Response.Listener { response ->
                    System.out.print(response)
                    try {

                        // Parse failures are caught below and leave the balance label as it was.
                        val jsonObjectwallet = JSONObject(response)
                        val message : String = jsonObjectwallet.optString("message")
                         // Either of these two messages sends the user back to log in.
                         if (message.equals("Invalid User")){
                            if (MarketTradeHomeFragment.pro_trade.equals("1")) {

                             }
                            dismiss()
                            startActivity(Intent(requireActivity(), LoginActivity::class.java))
                        }
                        else if(message.equals("Sorry, Please Try again!")){
                            if (MarketTradeHomeFragment.pro_trade.equals("1")) {

                            }
                            dismiss()
                            startActivity(Intent(requireActivity(), LoginActivity::class.java))
                        }
                        else
                        {
                            // Each data entry has currency_symbol and balance. A missing data
                            // array makes length() throw, and the catch leaves the form as it was.
                            val jsonArrayBuy : JSONArray = jsonObjectwallet.optJSONArray("data")
                            val count : Int = jsonArrayBuy.length()
                            for (i in 0 until count) {
                                val balance_sym : String = jsonArrayBuy.getJSONObject(i).getString("currency_symbol")
                                val balance_amt : String = jsonArrayBuy.getJSONObject(i).getString("balance")
                                // Only the entry for coinname is taken, and the symbol match is
                                // case-sensitive.
                                if (coinname.equals(balance_sym)){
                                    // INR balances go through cutDown2 and other coins through
                                    // cutDown8. totalBalance and total_Balance get the same text.
                                    if (balance_sym.equals("INR")) {
                                        total_Balance = commonclass!!.cutDown2(balance_amt.toDouble())
                                        totalBalance = commonclass!!.cutDown2(balance_amt.toDouble())
                                    } else {
                                        total_Balance = commonclass!!.cutDown8(balance_amt.toDouble())
                                        totalBalance = commonclass!!.cutDown8(balance_amt.toDouble())
                                    }
                                    // settag selects which coin sets the display precision: 0
                                    // uses the fetched coin and 1 uses fromPrice. For any
                                    // other value, formatedbalance keeps its previous value.
                                    if (settag == 0) {
                                        if (coinname.equals("INR")) {
                                            formatedbalance = commonclass!!.cutDown2(totalBalance!!.toDouble())
                                        } else {
                                            formatedbalance = commonclass!!.cutDown8(totalBalance!!.toDouble())
                                        }
                                    }
                                    if (settag == 1) {
                                        if (fromPrice.equals("INR")) {
                                            formatedbalance = commonclass!!.cutDown2(totalBalance!!.toDouble())
                                        } else {
                                            formatedbalance = commonclass!!.cutDown8(totalBalance!!.toDouble())
                                        }
                                    }
                                    // The label shows formatedbalance, which keeps its earlier
                                    // value when settag is neither 0 nor 1.
                                    mview!!.findViewById<TextView>(R.id.balance).text = formatedbalance
                                    mview!!.findViewById<TextView>(R.id.per25).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per50).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per75).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per100).isEnabled = true
                                }
                            }
                            // Both branches rebuild the percentage buttons, and a non-zero balance
                            // also enables them. If no entry matched and formatedbalance is still
                            // null, the !! throws and the catch skips the rebuild.
                            if (toPrice.equals("INR")) {
                                if (!formatedbalance!!.equals("0.00")) {
                                    mview!!.findViewById<TextView>(R.id.per25).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per50).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per75).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per100).isEnabled = true
                                    calculatePercentage(tradetype)
                                } else {
                                    calculatePercentage(tradetype)
                                }
                            } else {
                                if (!formatedbalance!!.equals("0.00000000")) {
                                    mview!!.findViewById<TextView>(R.id.per25).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per50).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per75).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per100).isEnabled = true
                                    calculatePercentage(tradetype)
                                } else {
                                    calculatePercentage(tradetype)
                                }
                            }

                        }

                    } catch (ex : Exception) {
                    }
                }, Response.ErrorListener { error -> showWalletdataError(error)} ) {
                    override fun getBodyContentType() : String {
                        return "application/json; charset=utf-8"
                    }

                    override fun getBody() : ByteArray {
                        return requestBody.toByteArray(Charsets.UTF_8)
                    }

                    // Every request carries kb-type 'android'. A kb-token is added only when
                    // an_jt_status is '1', built by getJToken from an_ex_t.
                    override fun getHeaders() : Map<String, String> {
                        val headers: MutableMap<String, String> = HashMap<String, String>()
                        // an_jt_status must be stored; when it is empty, only kb-type is sent.
                        val anjtStatus: String = sharedPref!!.getPreferenz("an_jt_status")!!
                        if (anjtStatus.isNotEmpty()) {
                            if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                                // Without a stored expiry the token is requested with the default of 50000
                                if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                    headers["kb-token"] = commonclass!!.getJToken(50000)
                                    headers["kb-type"] = "android"
                                } else {
                                    headers["kb-token"] = commonclass!!.getJToken(
                                        sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                    )
                                    headers["kb-type"] = "android"
                                }
                            } else {
                                headers["kb-type"] = "android"
                            }
                        } else {
                            headers["kb-type"] = "android"
                        }
                        return headers
                    }
                }
            // Uses a 0 ms initial timeout, one retry and the default backoff.
            val socketTimeout = 0
            val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            objrequest.retryPolicy = policy
            // A new queue is made for each balance fetch.
            val requestQueue = Volley.newRequestQueue(activity)
            requestQueue.add(objrequest)
        } catch (ignored: Exception) {
        }
    }

    /** The balance call failed: the balance shown stays as it was, and the order is checked against it. */
    private fun showWalletdataError(error: VolleyError) {
        mview?.findViewById<TextView>(R.id.balance)?.text = formatedbalance ?: ""
    }

    /**
     * Copies the stop price and price fields into stoppricevalueparams and pricevalueparams, using
     * '' when a field is empty. buyData and sellData call it just before building the body, so the
     * stop price sent is the current one.
     */
    fun passingParams() {
        if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().isEmpty()) {
            stoppricevalueparams = ""
        } else {
            stoppricevalueparams = mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
        }
        if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()) {
            pricevalueparams = ""
        } else {
            pricevalueparams = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
        }
    }

    /**
     * Sends a sell order to Api.SEll as a JSON body. It shows the loader first, and every response
     * path closes it again.
     */
    fun sellData() {
        commonclass!!.loaderViewdd(requireActivity())
        // Market orders use the last traded price, other orders the entered price
        val lastpriceva = if ("market" == selectedType) lastprice else mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
        val jsonBody = JSONObject()


        // The local pairs shadows the field, so the field keeps its '/' form for later calls.
        var pairs = pairs
        pairs = pairs!!.replace("/", "_")
        // Sends the same fields as the buy body, except that type is 'sell'.
        jsonBody.put("order_type", selectedType.replace(" ", ""))
        jsonBody.put("pair", pairs)
        jsonBody.put("type", "sell")
        jsonBody.put("amount", mview!!.findViewById<EditText>(R.id.amount_edit).text.toString())
        jsonBody.put("price", lastpriceva)
        // Refreshes the stop price value before it is added, as in buyData.
        passingParams()
        jsonBody.put("stopprice", stoppricevalueparams)
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("from", "api")
        jsonBody.put("remarks", "android")
        jsonBody.put("liq_type", MarketTradeHomeFragment.liq)
        val requestBody = jsonBody.toString()
        val url = Api.SEll
        // The reply is plain text parsed here. Unlike buyData, the headers come from
        // Api.headermap().
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url, Response.Listener { response ->
            print(response)
            if (response != null) {
                try {

                    // Controls come back before parsing, as in buyDataSuccess.
                    mview!!.findViewById<SlideToActView>(R.id.confirm).isEnabled = true
                    mview!!.findViewById<SlideToActView>(R.id.confirm).isClickable = true
                    mview!!.findViewById<Button>(R.id.buy).isEnabled = true
                    mview!!.findViewById<Button>(R.id.buy).isClickable = true
                    val jsonObject = JSONObject(response)
                    val status = jsonObject.getString("status")
                    val message = jsonObject.getString("message")

                    // On status 'true' it flags the sell marker, stores the price sent as
                    // sell_dot, and switches the home screen to its orders tab as after a buy.
                    if (status == "true") {
                        MarketTradeHomeFragment.user_sell_dot = "1"
                        sharedPref!!.setPriceDot("sell_dot",lastpriceva!!)
                        Toast.makeText(activity, R.string.orderplaced, Toast.LENGTH_LONG).show()
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.buysellimg).setClickable(true)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ConstraintLayout>(R.id.buysell_cons).setClickable(true)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.order_imj).setImageResource(R.drawable.order_checked)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.trade_imj).setImageResource(R.drawable.trade)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.myoders_imj).setImageResource(R.drawable.myorders)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.chart_imj).setImageResource(R.drawable.chart)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<RelativeLayout>(R.id.tradedot_layout).setVisibility(View.INVISIBLE)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<RelativeLayout>(R.id.chartdot_layout).setVisibility(View.INVISIBLE)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<RelativeLayout>(R.id.ordersdot_layout).setVisibility(View.INVISIBLE)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<RelativeLayout>(R.id.myordersdot_layout).setVisibility(View.INVISIBLE)
                        MarketTradeHomeFragment.fragment_position="orders"
                        MarketTradeHomeFragment.instance.instance.loadFragment(TradeOrdersFragment())
                        tradeordersfragment.getInstance().notifyAdapters()
                        sharedPref!!.setChart("order_load","hide")
                        tradeordersfragment.getInstance().getOpenOrdersdata()

                          // For liq '1', the orders fragment also refreshes its buy price data
                          // after a sell.
                          if(MarketTradeHomeFragment.liq.equals("1",false)){
                              tradeordersfragment.getInstance().setBuyPriceData()

                          }
                        if(MarketTradeHomeFragment.pro_trade.equals("1",false)){
                        }



                        // Dismissing runs onDismiss, which re-enables the home controls.
                        dismiss()


                    } else {
                        mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    }
                    // Closes the loader after either branch.
                    commonclass!!.clossDialogue(requireActivity())
                } catch (e: Exception) {
                    // A reply that is not JSON, or lacks status or message, closes the loader,
                    // resets the slider and dismisses.
                    commonclass!!.clossDialogue(requireActivity())
                    mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()

                    dismiss()
                }
            }

        }, Response.ErrorListener { error ->
            mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
            // On a network failure the slider resets, the loader closes, and confirm and buy
            // become usable again; the sheet stays open.
            commonclass!!.clossDialogue(requireActivity())

            mview!!.findViewById<SlideToActView>(R.id.confirm).setEnabled(true)
            mview!!.findViewById<SlideToActView>(R.id.confirm).setClickable(true)

            mview!!.findViewById<Button>(R.id.buy).setEnabled(true)
            mview!!.findViewById<Button>(R.id.buy).setClickable(true)

        }) {
            // Headers come from Api.headermap() rather than from the token logic in
            // showWalletdata.
            override fun getHeaders(): Map<String, String>? {
                return Api.headermap()
            }
            // Sends the JSON text as UTF-8. If the charset cannot be used, the failure is logged
            // and no body is sent.
            override fun getBody(): ByteArray? {
                try {
                    return requestBody.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of the request body using %s", "utf-8")
                    return null
                }
            }
        }
        // Uses the same retry settings as buyData: 0 ms initial timeout and one retry.
        stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        // A new queue is made for each sell.
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.add(stringRequest)
    }

     fun loadSpinnerData() {
        try {
            resources.getStringArray(R.array.Tradetypes)

           if(marketStatus.equals("0",false)){
               resources.getStringArray(R.array.WithouMarket)
           }
            else if(limitStatus.equals("0",false)){

               resources.getStringArray(R.array.WithoutLimit)
           }else if(stoplimitStatus.equals("0",false)){

               resources.getStringArray(R.array.WithoutStoplimit)
           }else if(limitStatus.equals("0",false) && stoplimitStatus.equals("0",false)){
               resources.getStringArray(R.array.WithoutAllLimits)
           }else{
               resources.getStringArray(R.array.Tradetypes)
           }

            // The adapter shows tradetypeslist from the home screen, using spinner_text for the
            // closed spinner and dropdown_spinnertext for its list.
            val arrayAdapter = ArrayAdapter(requireActivity(), R.layout.spinner_text, R.id.tv_spinner, tradetypeslist)
            arrayAdapter.setDropDownViewResource(R.layout.dropdown_spinnertext)
            mview!!.findViewById<Spinner>(R.id.tradetypespinner).adapter = arrayAdapter

            // Limit is selected first when it is offered. The listener is attached afterwards, and
            // the spinner reports its current item to it once laid out, which sets selectedType.
            if (tradetypeslist.contains("Limit")) {
                val spinnerPosition = arrayAdapter.getPosition("Limit")
                mview!!.findViewById<Spinner>(R.id.tradetypespinner).setSelection(spinnerPosition)
            }
            // The listener reshapes the form for the chosen type and always clears the percentage
            // highlight.
            mview!!.findViewById<Spinner>(R.id.tradetypespinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                    // The item text decides the layout. It must match 'Limit', 'Stop Limit' or
                    // 'Market' exactly, or nothing changes.
                    selectedposition = parent.getItemAtPosition(position).toString()
                    // Limit shows the price row and hides the stop price row and its alert.
                    if (selectedposition.equals("Limit",false)) {

                        requireView().findViewById<TextView>(R.id.stoppricetittle).setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.stoppricepercentage).setVisibility(View.GONE)
                        requireView().findViewById<View>(R.id.stoppriceview).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.stoppricedata).setVisibility(View.GONE)

                        requireView().findViewById<TextView>(R.id.pricetittle).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.percentage).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.pricedata).setVisibility(View.VISIBLE)

                        requireView().findViewById<TextView>(R.id.stopalert).setVisibility(View.GONE)

                        // 'limit' makes orders and percentage buttons use the price field.
                        selectedType = "limit"
                        // Amount and total are cleared only after Stop Limit or Market has been
                        // chosen, so the first Limit selection keeps the values getIntentData
                        // filled in.
                        if(boolean == true){
                            requireView().findViewById<EditText>(R.id.amount_edit).setText("")
                            requireView().findViewById<EditText>(R.id.total_edit).setText("")
                            requireView().findViewById<TextView>(R.id.amountalert).setVisibility(View.GONE)
                        }

                        // Clears the highlight of the percentage buttons.
                        requireView().findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))


                    } else if (selectedposition.equals("Stop Limit",false)) {

                        // Stop Limit shows both the stop price row and the price row.
                        requireView().findViewById<TextView>(R.id.stoppricetittle).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.stoppricepercentage).setVisibility(View.GONE)
                        requireView().findViewById<View>(R.id.stoppriceview).setVisibility(View.VISIBLE)
                        requireView().findViewById<LinearLayout>(R.id.stoppricedata).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.pricetittle).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.percentage).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.pricedata).setVisibility(View.VISIBLE)

                       // The price field is prefilled with the last price, in the decimal form
                       // that lastPriceindecimal holds.
                       requireView().findViewById<EditText>(R.id.price_edit).setText(lastPriceindecimal)

                      // Price is refilled with the last price, and amount and total are emptied,
                      // so values from another type do not carry over.
                      requireView().findViewById<EditText>(R.id.amount_edit).setText("")


                        requireView().findViewById<EditText>(R.id.total_edit).setText("")

                        // Marks that a type other than Limit was chosen, which the Limit branch
                        // checks.
                        boolean = true
                        requireView().findViewById<TextView>(R.id.amountalert).setVisibility(View.GONE)

                        // 'stoplimit' also uses the price field for orders.
                        selectedType = "stoplimit"

                        requireView().findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))


                    } else if (selectedposition.equals("Market",false)) {
                        // Market hides the stop price and price rows and their alerts. A market
                        // order sends lastprice instead of the price field.
                        requireView().findViewById<TextView>(R.id.stoppricetittle).setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.stoppricepercentage).setVisibility(View.GONE)
                        requireView().findViewById<View>(R.id.stoppriceview).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.stoppricedata).setVisibility(View.GONE)

                        requireView().findViewById<TextView>(R.id.pricetittle).setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.percentage).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.pricedata).setVisibility(View.GONE)

                        requireView().findViewById<TextView>(R.id.stopalert).setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.pricealert).setVisibility(View.GONE)

                        // Amount and total start empty for a market order.
                        requireView().findViewById<EditText>(R.id.amount_edit).setText("")

                        requireView().findViewById<EditText>(R.id.total_edit).setText("")
                        boolean = true
                        requireView().findViewById<TextView>(R.id.amountalert).setVisibility(View.GONE)



                        // Orders and percentage buttons now use lastprice.
                        selectedType = "market"

                        requireView().findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))

                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

        } catch (e: Exception) {

        }
    }

    //*************************************** Trade Alert *********************************************************************************************
    fun trade_alert_popup() {
        // Shows a dialog with the title and text stored under u_trade_notification_title and
        // u_trade_notification_content. Its OK button stores local_tds_status '0'. validation
        // shows the dialog only while that value is empty, so it appears once until the stored
        // value is cleared.
        try {
            // Create custom dialog object
            var dialog: Dialog? = Dialog(requireActivity())
            // Hide Default title bar
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back and outside taps do not close the alert; only its OK button does.
            dialog?.setCancelable(false)
            // inflate custom dialog xml layout
            dialog?.setContentView(R.layout.trade_alert)

            // A transparent window background and full width let the layout draw its own shape.
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window!!.setLayout(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT
            )
            // show() comes before the view lookups; setContentView has already built the views
            // they find.
            dialog?.show()

            val title = dialog!!.findViewById<View>(R.id.trade_alert_title) as TextView
            title.text =
                sharedPref!!.getuserinfo("u_trade_notification_title")
            val content = dialog!!.findViewById<View>(R.id.trade_alert_content) as TextView
            content.text =
                sharedPref!!.getuserinfo("u_trade_notification_content")

            val button = dialog?.findViewById<TextView>(R.id.trade_alert_okbtn)
            button?.setOnClickListener {
                sharedPref!!.setuserinfo("local_tds_status", "0")
                dialog?.dismiss()

            }
        } catch (e: Exception) {
        }
    }

    //*********************************************************************************************************************************************************************************************************************** Click Event Functions ********************************************************************************************************************************************************
        fun clickEvents() {
        // Wires the form's buttons. Buy runs validation; the back arrow leaves the confirm layout;
        // the two tabs switch side; the plus and minus buttons step the stop price, amount and
        // total; the lowest price label copies a price from the screen. A failure here is caught
        // by getIntentData, which calls this.
        mview!!.findViewById<Button>(R.id.buy).setOnClickListener {
            mview!!.findViewById<Button>(R.id.buy).startAnimation(AnimationUtils.loadAnimation(requireActivity(),R.anim.scale_down))
            // validation decides whether to send at once or to show the confirm layout.
            validation()
        }
        // Returns from the confirm layout to the form, with the buy button usable again.
        mview!!.findViewById<ImageView>(R.id.buyback).setOnClickListener {
            mview!!.findViewById<Button>(R.id.buy).isEnabled = true
            mview!!.findViewById<Button>(R.id.buy).isClickable = true
            mview!!.findViewById<ConstraintLayout>(R.id.confirmLayout).visibility = View.GONE
            mview!!.findViewById<ConstraintLayout>(R.id.commonLayout).visibility = View.VISIBLE
        }
        // Sell tab. Every tap first disables the 25%, 50% and 75% buttons, and a balance response
        // enables them again.
        mview!!.findViewById<TextView>(R.id.sellTittle).setOnClickListener {
            mview!!.findViewById<TextView>(R.id.per25).isEnabled=false
            mview!!.findViewById<TextView>(R.id.per50).isEnabled=false
            mview!!.findViewById<TextView>(R.id.per75).isEnabled=false
            // selltag 0 means the buy side is showing, so only then does the tab switch.
            if(selltag==0) {
                mview!!.findViewById<TextView>(R.id.balance).text = ""
                mview!!.findViewById<TextView>(R.id.sellTittle).setBackgroundColor(resources.getColor(R.color.bottomcurve))
                mview!!.findViewById<TextView>(R.id.buytext).setBackgroundColor(resources.getColor(R.color.buyselldeselect))
                mview!!.findViewById<TextView>(R.id.balance).text = ""
                // settag becomes 1 before sellLayoutData requests the balance, so that response is
                // formatted by fromPrice.
                settag = 1
                // sellLayoutData swaps colours and labels and requests the base coin's balance
                // with tradetype false.
                sellLayoutData(false)
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.GONE
                mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.GONE
                mview!!.findViewById<TextView>(R.id.lowestprice).visibility = View.VISIBLE
                mview!!.findViewById<TextView>(R.id.lowestprice).setTextColor(resources.getColor(R.color.red))
                mview!!.findViewById<TextView>(R.id.lowestprice).setText(getString(R.string.highestprice))
            }

        }
        // Buy tab, the mirror of the sell tab. It switches only while the sell side is showing,
        // which buytag 0 marks.
        mview!!.findViewById<TextView>(R.id.buytext).setOnClickListener {
            mview!!.findViewById<TextView>(R.id.per25).isEnabled=false
            mview!!.findViewById<TextView>(R.id.per50).isEnabled=false
            mview!!.findViewById<TextView>(R.id.per75).isEnabled=false
            if(buytag==0) {
                mview!!.findViewById<TextView>(R.id.balance).text = ""
                mview!!.findViewById<TextView>(R.id.sellTittle).setBackgroundColor(resources.getColor(R.color.buyselldeselect))
                mview!!.findViewById<TextView>(R.id.buytext).setBackgroundColor(resources.getColor(R.color.bottomcurve))
                mview!!.findViewById<TextView>(R.id.balance).text = ""
                // settag 0 formats the next balance by the coin that was fetched.
                settag = 0
                // buyLayoutdata requests the quote coin's balance with tradetype true.
                buyLayoutdata(true)
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.GONE
                mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.GONE
                mview!!.findViewById<TextView>(R.id.lowestprice).visibility = View.VISIBLE
                mview!!.findViewById<TextView>(R.id.lowestprice).setTextColor(resources.getColor(R.color.green))
                mview!!.findViewById<TextView>(R.id.lowestprice).setText(getString(R.string.lowestprice))
            }

        }
        // Stop price steps by 0.01 for INR and by 0.00000001 otherwise
        mview!!.findViewById<LinearLayout>(R.id.minus).setOnClickListener {
            // Stop price minus. The step is taken from finalstopprice, which the stop watcher
            // keeps equal to the typed value, so 10.00 on an INR pair becomes 9.99. An empty field
            // becomes zero in the quote format.
            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                    if (editstring.isNotEmpty()) {
                        if (toPrice.equals("INR")) {
                            if ((mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().toDouble()) > 0) {
                                finalstopprice = finalstopprice!! - 0.01
                                var stopprice: String? =
                                    commonclass!!.changeFiatFormat(finalstopprice!!)
                                mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(stopprice)
                            }

                        } else {
                            if ((mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().toDouble()) > 0) {
                                finalstopprice = finalstopprice!! - 0.00000001
                                var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                                var stopprice: String =
                                    decformat.format(finalstopprice!!)
                                mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(stopprice)
                            }
                        }
                    } else {
                        if (toPrice.equals("INR")) {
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

        // Stop price plus, the mirror of minus without the above-zero check: 0.00000005 on a
        // non-INR pair becomes 0.00000006. An empty field gets one step, which the stop watcher
        // then parses into finalstopprice.
        mview!!.findViewById<LinearLayout>(R.id.add).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                    if (editstring.isNotEmpty()) {
                        if (toPrice.equals("INR")) {
                            finalstopprice = finalstopprice!! + 0.01
                            var stopprice: String? =
                                commonclass!!.changeFiatFormat(finalstopprice!!)
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(stopprice)
                        } else {
                            finalstopprice = finalstopprice!! + 0.00000001
                            var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                            var stopprice: String =
                                decformat.format(finalstopprice!!)
                            mview!!.findViewById<EditText>(R.id.stopprice_edit).setText(stopprice)
                        }
                    } else {
                        if (toPrice.equals("INR")) {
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

        // Steps the amountedit field down by 0.00000001 from amountadd, while amountadd is above
        // that step. An empty field starts at one step.
        mview!!.findViewById<LinearLayout>(R.id.priceminus).setOnClickListener {
            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.amountedit).text.toString()
                    if (editstring.isNotEmpty()) {
                        var value = amountadd
                        var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                        if (settag == 1) {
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
                        amountadd = 0.00000001
                        mview!!.findViewById<EditText>(R.id.amountedit).setText("0.00000001")
                    }
                }
            }
            else{
                Toast.makeText(activity, R.string.insufficientbalance, Toast.LENGTH_SHORT).show()

            }
        }

        // Steps amountedit up by 0.00000001 from amountadd. An empty field starts at one step.
        mview!!.findViewById<LinearLayout>(R.id.priceadd).setOnClickListener {
            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.amountedit).text.toString()
                    if (editstring.isNotEmpty()) {
                        var value = amountadd
                        var decformat = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                        if (settag == 1) {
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
        // Amount minus. Steps come from amountadd, the value the steppers last wrote, not from the
        // typed text. When sampleMarket is 'INR' the step is 100, taken only while the field holds
        // at least 100; otherwise the step is 0.00000001 while the field is above zero. An empty
        // field starts at 0.00000001 when sampleMarket is 'btcbtc', and at 100.00 otherwise.
        mview!!.findViewById<LinearLayout>(R.id.amountminus).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    if (editstring.isNotEmpty()) {
                        if (sampleMarket.equals("INR")) {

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


        // Amount plus. It steps amountadd up by 100 when sampleMarket is 'INR' and by 0.00000001
        // otherwise; an empty field starts as in amount minus.
        mview!!.findViewById<LinearLayout>(R.id.amountadd).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    if (editstring.isNotEmpty()) {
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


        // Total plus applies the same steps as amount plus to totaladd and the total field.
        mview!!.findViewById<LinearLayout>(R.id.totaladd).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.total_edit).text.toString()
                    if (editstring.isNotEmpty()) {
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
        // Total minus works like amount minus, but on totaladd and the total field. The INR step
        // needs a total of at least 100.
        mview!!.findViewById<LinearLayout>(R.id.totalminus).setOnClickListener {

            if (!formatedbalance.equals("0.00")) {
                if (!formatedbalance.equals("0.00000000")) {
                    var editstring = mview!!.findViewById<EditText>(R.id.total_edit).text.toString()
                    if (editstring.isNotEmpty()) {

                        if (sampleMarket.equals("INR")) {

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

        // Copies the price shown in lowest_sellPrice; the texts '0', '0.0' and '0.00' are ignored.
        // Pairs quoted in 'BTC' get eight decimals and others two. With orderType '1' that price
        // goes into the price view; otherwise amountedit × that price does.
        mview!!.findViewById<TextView>(R.id.lowestprice).setOnClickListener {
            if (mview!!.findViewById<TextView>(R.id.lowestprice).text.toString().equals(requireActivity().resources.getString(R.string.lowestprice))) {
                var bid = requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString()
                if (bid.equals("0.00") || bid.equals("0") || bid.equals("0.0")) {

                } else {
                    var value = if (toPrice.equals("BTC")) {
                        String.format("%.8f", requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString().toDouble())
                    } else {
                        String.format("%.2f", requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString().toDouble())
                    }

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
                var bid = requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString()

                if (bid.equals("0.00") || bid.equals("0") || bid.equals("0.0")) {

                } else {
                    var value = if (toPrice.equals("BTC")) {
                        String.format("%.8f", requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString().toDouble())
                    } else {
                        String.format("%.2f", requireView().findViewById<TextView>(R.id.lowest_sellPrice)?.text.toString().toDouble())
                    }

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

    // Price Decrement - Process when user clicks minus button for price
    private fun onPriceMinusClick(view: View) {
        // If price is empty, fill in a zero price
        val text = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
        if (text == null || text!!.length == 0) {
            if (toPrice == "INR") this.view!!.findViewById<EditText>(R.id.price_edit).setText("0.00")
            else this.view!!.findViewById<EditText>(R.id.price_edit).setText("0.00000000")
        } else {
            // Price length - calculate decrement value based on price length
            if (price_length == "0") {
                priz_totalprecision = DecimalFormat("0.0")
                prizminus = 1.0
            }
            if (price_length == "1") {
                priz_totalprecision = DecimalFormat("0.0")
                prizminus = 0.1
            }
            if (price_length == "2") {
                priz_totalprecision = DecimalFormat("0.00")
                prizminus = 0.01
            }
            if (price_length == "3") {
                priz_totalprecision = DecimalFormat("0.000")
                prizminus = 0.001
            }
            if (price_length == "4") {
                priz_totalprecision = DecimalFormat("0.0000")
                prizminus = 0.0001
            }
            if (price_length == "5") {
                priz_totalprecision = DecimalFormat("0.00000")
                prizminus = 0.00001
            }
            if (price_length == "6") {
                priz_totalprecision = DecimalFormat("0.000000")
                prizminus = 0.000001
            }
            if (price_length == "7") {
                priz_totalprecision = DecimalFormat("0.0000000")
                prizminus = 0.0000001
            }
            if (price_length == "8") {
                priz_totalprecision = DecimalFormat("0.00000000")
                prizminus = 0.00000001
            }
            if (price_length == "9") {
                priz_totalprecision = DecimalFormat("0.000000000")
                prizminus = 0.000000001
            }
            if (price_length == "10") {
                priz_totalprecision = DecimalFormat("0.0000000000")
                prizminus = 0.0000000001
            }

            // Check if price is greater than 0
            if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble() > 0) {
                finalprice = finalprice!! - prizminus!!
                var string_totalprice = priz_totalprecision!!.format(finalprice!!)
                mview!!.findViewById<EditText>(R.id.price_edit).setText(string_totalprice)

                // Calculate total
                calculateTotal()
            }

            // Set selection
            mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
        }
    }

    // Price Increment - Process when user clicks plus button for price
    private fun onPricePlusClick(view: View) {
        // If price is empty, fill in the smallest price step
        val text = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
        if (text == null || text!!.length == 0) {
            if (toPrice == "INR") this.view!!.findViewById<EditText>(R.id.price_edit).setText("0.01")
            else this.view!!.findViewById<EditText>(R.id.price_edit).setText("0.00000001")
        } else {
            // Price length - calculate increment value based on price length
            if (price_length == "0") {
                priz_totalprecision = DecimalFormat("0.0")
                prizadd = 1.0
            }
            if (price_length == "1") {
                priz_totalprecision = DecimalFormat("0.0")
                prizadd = 0.1
            }
            if (price_length == "2") {
                priz_totalprecision = DecimalFormat("0.00")
                prizadd = 0.01
            }
            if (price_length == "3") {
                priz_totalprecision = DecimalFormat("0.000")
                prizadd = 0.001
            }
            if (price_length == "4") {
                priz_totalprecision = DecimalFormat("0.0000")
                prizadd = 0.0001
            }
            if (price_length == "5") {
                priz_totalprecision = DecimalFormat("0.00000")
                prizadd = 0.00001
            }
            if (price_length == "6") {
                priz_totalprecision = DecimalFormat("0.000000")
                prizadd = 0.000001
            }
            if (price_length == "7") {
                priz_totalprecision = DecimalFormat("0.0000000")
                prizadd = 0.0000001
            }
            if (price_length == "8") {
                priz_totalprecision = DecimalFormat("0.00000000")
                prizadd = 0.00000001
            }
            if (price_length == "9") {
                priz_totalprecision = DecimalFormat("0.000000000")
                prizadd = 0.000000001
            }
            if (price_length == "10") {
                priz_totalprecision = DecimalFormat("0.0000000000")
                prizadd = 0.0000000001
            }

            // Increment price by add value
            finalprice = finalprice!! + prizadd!!

            // Format and set to EditText
            var string_totalprice = priz_totalprecision!!.format(finalprice!!)
            mview!!.findViewById<EditText>(R.id.price_edit).setText(string_totalprice)

            // Calculate total of price and amount
            calculateTotal()
        }

        // Set cursor to end of text
        mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }

    // Amount Decrement - Process when user clicks minus button for amount
    private fun onAmountMinusClick(view: View) {
        // Set focus to amount edit text
        mview!!.findViewById<EditText>(R.id.amount_edit).requestFocus()

        // Check if amount EditText is empty - if yes, reset to 0
        val text = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        if (text == null || text!!.length == 0) {
            finalamount = 0.0
            if (toPrice == "INR") this.view!!.findViewById<EditText>(R.id.amount_edit).setText("0.00")
            else this.view!!.findViewById<EditText>(R.id.amount_edit).setText("0.00000000")
        } else {
            // Get current amount value
            finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()

            // Check if amount is greater than 0 - if yes, decrease by 1
            if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() > 0) {
                finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()
                finalamount = (finalamount!! - 1)

                // Format to 8 decimal places
                val amount_totalprecision = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                var string_totalamount = amount_totalprecision.format(finalamount!!)

                // Show the result if it is still above zero, else show 0
                if (string_totalamount.toDouble() > 0) {
                    mview!!.findViewById<EditText>(R.id.amount_edit).setText(string_totalamount)
                } else {
                    mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                }
            }
        }
    }

    // Amount Increment - Process when user clicks plus button for amount, stepping by the amount precision
    private fun onAmountPlusClick(view: View) {
        // Set focus to amount edit text
        mview!!.findViewById<EditText>(R.id.amount_edit).requestFocus()

        // Check if amount EditText is empty
        val text = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        if (text == null || text!!.length == 0) {
            // If empty, set add amount to 1.0
            amountadd = 1.0

            // Set EditText value to amountadd, format based on amount length
            if (amount_length == "0"){
                mview!!.findViewById<EditText>(R.id.amount_edit).setText("1")
            } else {
                mview!!.findViewById<EditText>(R.id.amount_edit).setText(amountadd!!.toString())
            }

            // Set selection to text length
            mview!!.findViewById<EditText>(R.id.amount_edit).setSelection(mview!!.findViewById<EditText>(R.id.amount_edit).text.length)
        } else {
            // Get current amount value
            finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()

            // Amount length - format and step based on length
            if (amount_length == "0"){
                amount_totalprecision = DecimalFormat("00000000")
                amountadd = 1.0
            }
            if (amount_length == "1"){
                amount_totalprecision = DecimalFormat("0.00")
                amountadd = 0.1
            }
            if (amount_length == "2"){
                amount_totalprecision = DecimalFormat("0.00")
                amountadd = 0.01
            }
            if (amount_length == "3"){
                amount_totalprecision = DecimalFormat("0.000")
                amountadd = 0.001
            }
            if (amount_length == "4"){
                amount_totalprecision = DecimalFormat("0.0000")
                amountadd = 0.0001
            }
            if (amount_length == "5"){
                amount_totalprecision = DecimalFormat("0.00000")
                amountadd = 0.00001
            }
            if (amount_length == "6"){
                amount_totalprecision = DecimalFormat("0.000000")
                amountadd = 0.000001
            }
            if (amount_length == "7"){
                amount_totalprecision = DecimalFormat("0.0000000")
                amountadd = 0.0000001
            }
            if (amount_length == "8"){
                amount_totalprecision = DecimalFormat("0.00000000")
                amountadd = 0.00000001
            }

            // Increment by amount value
            finalamount = finalamount!! + amountadd!!

            // Format to proper decimal places
            val text = amount_totalprecision!!.format(finalamount!!)
            mview!!.findViewById<EditText>(R.id.amount_edit).setText(text)

            // Move cursor to end of text
            mview!!.findViewById<EditText>(R.id.amount_edit).setSelection(mview!!.findViewById<EditText>(R.id.amount_edit).text.length)
        }
    }

    // Amount Increment - Process when user clicks the button that adds 1 to the amount
    private fun onAmountPlusOneClick(view: View) {
        // Set focus to amount edit text
        mview!!.findViewById<EditText>(R.id.amount_edit).requestFocus()

        // Reset the amount when the field is empty
        val text = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        if (text == null || text!!.length == 0) {
            finalamount = 0.0
        }

        val currentText = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        if (currentText == null || currentText!!.length == 0) {
            amountadd = 1.0

            if (amount_length == "0"){
                mview!!.findViewById<EditText>(R.id.amount_edit).setText("1")
            } else {
                mview!!.findViewById<EditText>(R.id.amount_edit).setText(amountadd.toString())
            }

            // Move cursor to end of text
            mview!!.findViewById<EditText>(R.id.amount_edit).setSelection(mview!!.findViewById<EditText>(R.id.amount_edit).text.length)
        } else {
            // Get current amount value and add 1
            finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()
            amountadd = 1.0
            finalamount = finalamount!! + amountadd!!

            mview!!.findViewById<EditText>(R.id.amount_edit).setText(finalamount.toString())

            // Move cursor to end of text
            mview!!.findViewById<EditText>(R.id.amount_edit).setSelection(mview!!.findViewById<EditText>(R.id.amount_edit).text.length)
        }
    }

    // Lowers the entered amount by one, not going below zero
    private fun clickEventsLambda32(fragment: BuyandSellFragment, view: View?) {


        mview!!.findViewById<EditText>(R.id.amount_edit).requestFocus()

        if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().isEmpty()) {
            finalamount = 0.0
        } else {
            finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                .toDouble()
        }
        if (mview!!.findViewById<EditText>(R.id.amount_edit).getText().toString().isNotEmpty()) {
            finalamount =
                mview!!.findViewById<EditText>(R.id.amount_edit).getText().toString().toDouble()

            if (mview!!.findViewById<EditText>(R.id.amount_edit).getText().toString()
                    .toDouble() > 0
            ) {

                finalamount =
                    mview!!.findViewById<EditText>(R.id.amount_edit).getText().toString()
                        .toDouble()
                finalamount = finalamount!! - 1
                val balnce = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US)).format(finalamount!!)
                if (balnce.toDouble() > 0) {

                    mview!!.findViewById<EditText>(R.id.amount_edit).setText(balnce.toString())
                } else {

                    mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                }

            }
        } else {

            if (toPrice.equals("INR", ignoreCase = false)) {

                view!!.findViewById<EditText>(R.id.amount_edit).setText("0.00")
            } else {

                view!!.findViewById<EditText>(R.id.amount_edit).setText("0.00000000")
            }


        }
    }

    // Fills the price field with the best price from the order book
    private fun clickEventsLambda33(fragment: BuyandSellFragment, view: View?) {

        if (this.view!!.findViewById<TextView>(R.id.lowestprice).text.toString() == getString(
                R.string.lowestprice
            )
        ) {
            get_last_sell =
                TradeOrdersFragment.instance.getInstance().tradeorderSelllist!![0].ordersellvolume
            this.view!!.findViewById<EditText>(R.id.price_edit).setText(get_last_sell)
        } else {
            get_first_buy =
                TradeOrdersFragment.instance.getInstance().tradeorderBuylist!![0].orderbuyvolume
            this.view!!.findViewById<EditText>(R.id.price_edit).setText(get_first_buy)
        }
    }

    /**
     * Fetches the order book for the current pair with a GET to Api.ORDER_BOOK plus the pair name,
     * and rebuilds both lists. It then writes a price into the price field: the first ask's value
     * on the buy side, whose label reads lowestprice, and the first bid's value on the sell side.
     */
    @Throws(JSONException::class)
    fun checkOrderPrice() {
        // Clearing first makes each call rebuild the lists from the latest reply.
        tradeorderBuylist!!.clear()
        tradeorderSelllist!!.clear()
        val parampair = MarketTradeHomeFragment.parampair
        val jsonParams = JSONObject()
        jsonParams.put("pair_name", MarketTradeHomeFragment.pairs!!.replace("/", "_"))
        val requestBody = jsonParams.toString()
        val url = Api.ORDER_BOOK + MarketTradeHomeFragment.pairs!!.replace("/", "_")
        val registerRequest = object : JsonObjectRequest(
            Method.GET,
            url,
            JSONObject(),
            Response.Listener { response ->
                print(response)
                try {
                    // A reply without responseCode throws here, and the catch leaves everything as
                    // it was.
                    response.getString("responseCode")

                    val decimalFormat = DecimalFormat("0.00000000")
                    val responseBody = response.getJSONObject("data")
                    val bidsData = responseBody.getJSONArray("bids")
                    if (bidsData.length() > 0) {
                        var i = 0
                        while (i < bidsData.length()) {
                            // Index 0 is formatted by price_length: rounded when it is '0',
                            // otherwise with priz_totalprecision. Index 1 goes through
                            // changeCryptoFormat, and both go into a TradeorderBuyModel in that
                            // order.
                            val jsonArray = bidsData.getJSONArray(i)
                            val orderbuy = jsonArray.getDouble(0)
                            val convertedpricebuy = jsonArray.getDouble(1)
                            if (parampair!!.contains("INR")) {
                                convertedvolume = if (price_length.equals("0", ignoreCase = false)) {
                                    java.lang.String.valueOf(
                                        Math.round(
                                            orderbuy
                                        )
                                    )
                                } else {
                                    priz_totalprecision!!.format(orderbuy)
                                }
                            } else {
                                convertedvolume = if (price_length.equals("0", ignoreCase = false)) {
                                    java.lang.String.valueOf(
                                        Math.round(
                                            orderbuy
                                        )
                                    )
                                } else {
                                    priz_totalprecision!!.format(orderbuy)
                                }
                            }
                            val convertedpricebuy1 = commonclass!!.changeCryptoFormat(convertedpricebuy)
                            tradeorderBuylist!!.add(
                                TradeorderBuyModel(
                                    convertedvolume!!,
                                    convertedpricebuy1!!
                                )
                            )
                            i++
                        }
                        maxbuy = buyamplitudes?.maxOrNull().toString()
                    }
                    val askBids = responseBody.getJSONArray("asks")
                    if (askBids.length() > 0) {
                        var i = 0
                        while (i < askBids.length()) {
                            val jsonArray = askBids.getJSONArray(i)

                            // Asks are read the same way: index 0 is formatted by price_length and
                            // index 1 by changeCryptoFormat.
                            val volumens = jsonArray.getDouble(1)
                            val volume = jsonArray.getDouble(0)
                            convertedpricesell = commonclass!!.changeCryptoFormat(volumens)!!
                            if (parampair!!.contains("INR")) {
                                convertedvolumesell =
                                    if (price_length.equals("0", ignoreCase = false)) {
                                        java.lang.String.valueOf(
                                            Math.round(
                                                volume
                                            )
                                        )
                                    } else {
                                        priz_totalprecision!!.format(volume)
                                    }
                            } else {
                                convertedvolumesell =
                                    if (price_length.equals("0", ignoreCase = false)) {
                                        java.lang.String.valueOf(
                                            Math.round(
                                                volume
                                            )
                                        )
                                    } else {
                                        priz_totalprecision!!.format(volume)
                                    }
                            }
                            tradeorderSelllist!!.add(
                                TradeorderSellModel(
                                    convertedvolumesell!!,
                                    convertedpricesell
                                )
                            )
                            i++
                        }

                        maxsell = sellamplitudes?.maxOrNull().toString()
                    }

                    // An empty list makes [0] throw, and the catch then leaves the price field
                    // unchanged.
                    if (tradeorderBuylist!=null && tradeorderSelllist!=null){
                    if (view!!.findViewById<TextView>(R.id.lowestprice).text.toString() == getString(R.string.lowestprice)) {
                        get_last_sell = tradeorderSelllist!![0].ordersellvolume
                        view!!.findViewById<EditText>(R.id.price_edit).setText(get_last_sell)
                    } else {
                        get_first_buy = tradeorderBuylist!![0].orderbuyvolume
                        view!!.findViewById<EditText>(R.id.price_edit).setText(get_first_buy)
                    } }
                    else{
                        Toast.makeText(context,"No Data Found",Toast.LENGTH_LONG).show()
                    }


                } catch (e: Exception) {
                }
            },
            Response.ErrorListener { error ->
                checkOrderPriceError(
                    error
                )
            }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }

        }

        // Uses a 0 ms initial timeout and one retry.
        registerRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
        Volley.newRequestQueue(context).add(registerRequest)
    }

    /** The order book call failed: the price field keeps what it holds. */
    private fun checkOrderPriceError(error: VolleyError) {
    }

    /**
     * Shows the buy side: tab colours, button text and tint, the quote coin as the balance label,
     * dimmed percentage buttons and the green lowest price label. It then fetches the quote coin's
     * balance. buytag 1 and selltag 0 make the buy tab ignore taps and the sell tab respond.
     */
    fun buyLayoutdata(tradetype: Boolean) {
        buytag = 1
        selltag = 0
        mview!!.findViewById<TextView>(R.id.sellTittle).setBackgroundColor(resources.getColor(R.color.buyselldeselect))
        mview!!.findViewById<TextView>(R.id.buytext).setBackgroundColor(resources.getColor(R.color.bottomcurve))
        mview!!.findViewById<Button>(R.id.buy).text = getString(R.string.buy)
        mview!!.findViewById<TextView>(R.id.balancecoinname).text = toPrice
        mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.lowestprice).visibility = View.VISIBLE
        mview!!.findViewById<TextView>(R.id.lowestprice).setTextColor(resources.getColor(R.color.green))
        mview!!.findViewById<TextView>(R.id.lowestprice).text = getString(R.string.lowestprice)
        mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.GONE
        mview!!.findViewById<Button>(R.id.buy).backgroundTintList = requireActivity().resources.getColorStateList(R.color.buttonbackground)
        showWalletdata(toPrice!!, tradetype)

    }

    /**
     * Shows the sell side, mirroring buyLayoutdata with the base coin's balance, a red button tint
     * and the highest price label.
     */
    fun sellLayoutData(tradetype: Boolean) {
        selltag = 1
        buytag = 0
        mview!!.findViewById<TextView>(R.id.sellTittle).setBackgroundColor(resources.getColor(R.color.bottomcurve))
        mview!!.findViewById<TextView>(R.id.buytext).setBackgroundColor(resources.getColor(R.color.buyselldeselect))
        mview!!.findViewById<Button>(R.id.buy).text = getString(R.string.sell)
        mview!!.findViewById<TextView>(R.id.balancecoinname).text = fromPrice
        showWalletdata(fromPrice!!, tradetype)
        mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.GONE
        mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.lowestprice).visibility = View.VISIBLE
        mview!!.findViewById<TextView>(R.id.lowestprice).setTextColor(resources.getColor(R.color.red))
        mview!!.findViewById<TextView>(R.id.lowestprice).text = getString(R.string.highestprice)

        mview!!.findViewById<Button>(R.id.buy).backgroundTintList = requireActivity().resources.getColorStateList(R.color.red)
    }

    // Checks the order form for the selected position type (Limit, Stop Limit, Market or
    // the default case), then either places the buy or sell, shows a message, or calls the
    // JSON request for the chosen order type.
    fun validation() {
        // Limit checks run in order and stop at the first failure: empty price, empty amount,
        // price not above 0, amount not above 0, and finally a balance text of '0.00000000'.
        if (selectedposition == "Limit") {
            mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.GONE
            if (mview!!.findViewById<EditText>(R.id.price_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.pricealert).visibility = View.VISIBLE
            }  else if (mview!!.findViewById<EditText>(R.id.amount_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.VISIBLE
            } else if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(
                    getContext(),
                    getString(R.string.lastpriceminiumamount),
                    Toast.LENGTH_LONG
                ).show()
            } else if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(getContext(), getString(R.string.miniumamount), Toast.LENGTH_LONG)
                    .show()
            }
            else if (formatedbalance.equals("0.00000000")){
                Toast.makeText(getContext(), getString(R.string.insufficientbalance), Toast.LENGTH_SHORT)
                    .show()
            }  else {
                // When TDS applies to the user and the alert was never confirmed, the alert is
                // shown; the order continues either way.
                if (sharedPref!!.getuserinfo("u_tds_status")=="1"){
                    if (sharedPref!!.getuserinfo("local_tds_status").isNullOrEmpty()){
                        trade_alert_popup()
                    }
                }

                // With the stored skip switch at '1', the order is sent without the confirm screen
                // after a balance check. Otherwise callJsonData shows the confirm layout.
                if (!sharedPref!!.getSwitchData("skip").isNullOrEmpty() && sharedPref!!.getSwitchData("skip")=="1") {

                    // The side is read from the button text, and anything other than 'BUY' counts
                    // as a sell.
                    if(mview!!.findViewById<Button>(R.id.buy).text.toString().equals("BUY")){
                        // A buy needs total ≤ balance, both read from text: a total of 100 against
                        // a balance of 120 sends, while 150 does not. A sell compares the amount
                        // with the coin balance instead.
                        if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                            buyData()
                        }else{
                            mview!!.findViewById<Button>(R.id.buy).isClickable = true
                            mview!!.findViewById<Button>(R.id.buy).isEnabled = true
                            Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                        }
                     }else{
                        if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                            sellData()
                        }else{
                            mview!!.findViewById<Button>(R.id.buy).isClickable = true
                            mview!!.findViewById<Button>(R.id.buy).isEnabled = true
                            Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                        }
                     }

                } else {
                    callJsonData("limit")
                }

            }
        } else if (selectedposition == "Stop Limit") {
            // Stop Limit checks the stop price ahead of price and amount, and does not show the
            // TDS alert.
            if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.VISIBLE
            }  else if (mview!!.findViewById<EditText>(R.id.price_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.pricealert).visibility = View.VISIBLE
            }else
            if (mview!!.findViewById<EditText>(R.id.amount_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.VISIBLE
            } else if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(
                    getContext(),
                    getString(R.string.stopminiumamount),
                    Toast.LENGTH_LONG
                ).show()
            } else if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(
                    getContext(),
                    getString(R.string.lastpriceminiumamount),
                    Toast.LENGTH_LONG
                ).show()
            } else if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(getContext(), getString(R.string.miniumamount), Toast.LENGTH_LONG)
                    .show()
            }
            else if (formatedbalance.equals("0.00000000")){
                Toast.makeText(getContext(), getString(R.string.insufficientbalance), Toast.LENGTH_SHORT)
                    .show()
            }
            else {

                if (!sharedPref!!.getSwitchData("skip").isNullOrEmpty() && sharedPref!!.getSwitchData("skip")=="1") {
                    if(mview!!.findViewById<Button>(R.id.buy).text.toString().equals("BUY")){
                        if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                            buyData()
                        }else{
                            commonclass!!.clossDialogue(requireActivity())
                            Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                        }
                    }else{
                        if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                            sellData()
                        }else{
                            Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                        }
                    }

                } else {
                    callJsonData("stopprice")
                }

            }


        } else if (selectedposition == "Market") {
            // Market checks only the amount and the balance text. With the skip switch, it sends
            // without comparing the order with the balance.
            if (mview!!.findViewById<EditText>(R.id.amount_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.VISIBLE
            } else if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(getContext(), getString(R.string.miniumamount), Toast.LENGTH_LONG)
                    .show()
            }
            else if (formatedbalance.equals("0.00000000")){
                Toast.makeText(getContext(), getString(R.string.insufficientbalance), Toast.LENGTH_SHORT)
                    .show()
            }
            else {
                if (!sharedPref!!.getSwitchData("skip").isNullOrEmpty() && sharedPref!!.getSwitchData("skip")=="1") {
                    if(mview!!.findViewById<Button>(R.id.buy).text.toString().equals("BUY")){
                        buyData()
                    }else{
                        sellData()
                    }

                } else {
                    callJsonData("market")
                }
            }
        } else {
            // No recognised type, which includes the state before any spinner selection: no field
            // checks are made, only the balance comparison when the confirm screen is skipped.
            if (!sharedPref!!.getSwitchData("skip").isNullOrEmpty() && sharedPref!!.getSwitchData("skip")=="1") {
                if(mview!!.findViewById<Button>(R.id.buy).text.toString().equals("BUY")){
                    if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                        buyData()
                    }else{
                        commonclass!!.clossDialogue(requireActivity())
                        Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                    }
                }else{
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                        sellData()
                    }else{
                        Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                callJsonData("")
            }

        }
    }

    /**
     * Fills the confirm layout from the current fields and shows it in place of the form; type
     * 'stopprice' also shows the stop price row. When the slide completes, the slider's handler
     * checks the balance again and then sends the order with buyData or sellData.
     */
    fun callJsonData(type: String) {
        val amount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        val stopprice = mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
        var stoppricestring = ""
        // INR pairs use the fiat format, other pairs the coin precision
        if (stopprice.isNotEmpty()){
            // The stop price is shown with changeFiatFormat on INR pairs and with eight decimals
            // otherwise; an empty field stays ''.
            if (toPrice.equals("INR")) { stoppricestring = "${commonclass!!.changeFiatFormat(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().toDouble())}"
            }else{ stoppricestring = "${precision!!.format(mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().toDouble())}" } }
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
            // Buy orders on INR pairs show only the maker and taker fees. Other buys, and all
            // sells, add the TDS percentage when u_tds_status is '1'.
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
            // Replaces any earlier slide handler. It reads the fields when the slide completes, so
            // the values checked are the ones in the fields at that moment.
            mview!!.findViewById<SlideToActView>(R.id.confirm).onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    // A total of 100 against a balance of 120 sends the buy. Otherwise the slider
                    // resets, the loader closes and a toast explains.
                    if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()) { buyData()
                    }else{ mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
                        commonclass!!.clossDialogue(requireActivity())
                        Toast.makeText(context, "Not enough Balance", Toast.LENGTH_LONG).show()
                        mview!!.findViewById<com.ncorti.slidetoact.SlideToActView>(R.id.confirm).resetSlider() }
                }}
        } else {
            if (type == "stopprice"){ mview!!.findViewById<LinearLayout>(R.id.stoppricelayout).visibility = View.VISIBLE
            }else{ mview!!.findViewById<LinearLayout>(R.id.stoppricelayout).visibility = View.GONE }
            mview!!.findViewById<ConstraintLayout>(R.id.confirmLayout).visibility = View.VISIBLE
            mview!!.findViewById<ConstraintLayout>(R.id.commonLayout).visibility = View.GONE
            mview!!.findViewById<SlideToActView>(R.id.confirm).outerColor = this.resources.getColor(R.color.red)
            mview!!.findViewById<TextView>(R.id.buyTittle).text = getString(R.string.sell)
            mview!!.findViewById<ConstraintLayout>(R.id.confirmcons).setBackgroundColor(this.resources.getColor(R.color.red))
            mview!!.findViewById<TextView>(R.id.pricevalueamount).text = "${mview!!.findViewById<EditText>(R.id.price_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())}"
            mview!!.findViewById<TextView>(R.id.totalvalueamount).text = "${mview!!.findViewById<EditText>(R.id.total_edit).text.toString()} ${MarketTradeHomeFragment.toPrice.toString().uppercase(Locale.getDefault())}"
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

            // Sell handler: the amount is compared with the coin balance, and a shortage
            // re-enables and resets the slider. A field that is not a number throws, and the catch
            // ignores it.
            mview!!.findViewById<SlideToActView>(R.id.confirm).onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    try {
                        if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()) { sellData()
                        }else{ mview!!.findViewById<SlideToActView>(R.id.confirm).isEnabled = true
                            mview!!.findViewById<SlideToActView>(R.id.confirm).isClickable = true
                            Toast.makeText(context, "Not enough Balance", Toast.LENGTH_LONG).show()
                            mview!!.findViewById<com.ncorti.slidetoact.SlideToActView>(R.id.confirm).resetSlider() }
                    } catch (e: Exception) {}
                } } }
    }

    /**
     * The dialog exists by now because onCreateDialog runs before onCreateView. Its window gets
     * the sheet's animation style.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window: Window = dialog!!.window!!
        val winParams = window.attributes
        winParams.windowAnimations = R.style.BottomSheetDialogAnimation }

    /**
     * BottomSheetDialogFragment builds its dialog with this theme in onCreateDialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

}
