package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.fragments.TradeOrdersFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Bottom sheet for placing buy and sell orders; its fields hold order state for as long as this
 * sheet instance lives.
 */
class BuyandSellFragment : BottomSheetDialogFragment() {

    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    var pricebeforeText:String? = null
    var pricevalueparams:String? = null
    var lastPriceindecimal:String? = null
    var totalbeforeText:String? = null
    var totalindecimal:String? = null
    var takerFee:String? = null
    var makerFee:String? = null
    var maxbuy:String? = null
    var amount_length:String? = null
    var price_length:String? = null
    var fromPrice:String? = null
    var toPrice:String? = null
    var get_first_buy:String? = null
    var get_last_sell:String? = null
    var pairs:String? = null
    var tradeorderBuylist:ArrayList<TradeorderBuyModel>? = null
    var tradeorderSelllist:ArrayList<TradeorderSellModel>? = null
    var buysellprice:String? = null
    var choosenpriceamount:String? = null
    var stoppricevalueparams:String? = null
    var finalamount:Double? = null
    /**
     * Unlike the other numeric fields this one is non-null, so it reads as 0.0 before any total is
     * computed.
     */
    var finaltotal:Double = 0.0
    var finalprice:Double? = null
    var amountvalueparams:String? = null
    var finalstopprice:Double? = null
    var marketStatus:String? = null
    var limitStatus:String? = null
    var stoplimitStatus:String? = null
    var buyamplitudes:ArrayList<Double>? = null
    var sellamplitudes:ArrayList<Double>? = null
    var maxsell:String? = null
    var tds_percentage:String? = null
    var totalBalance:String? = null
    var selectedposition : String? = null
    var settag: Int? = null

    var convertedpricesell : String = ""
    var convertedvolume : String? =null
    var convertedvolumesell : String? =null
    /**
     * Both lengths start at 8 decimal places until changed.
     */
    var amountLength:Int = 8
    var amountLengthfiat:Int = 8

    var checkit:String? = null

    var amount:String? = null
    var total_Balance:String? = null
    var formatedpercentttz:String? = null
    var total:Double? = null


    var amountadd:Double? = null


    var totaladd:Double? = null



    var calculatedamount:Double? = null

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this fragment, so the
     * fragment must be created on a thread that has one, normally the main thread.
     */
    var handler = Handler()


    var formatedpercenzz:String? = null

    var calculatedpercentage:Double? = null


    var changePercentage:Double? = null


    var changeTradetype:Boolean? = null
    var checkvalue:Boolean? = null




    var formatedbalance:String? = null

    var formatedtotal:String? = null





    var beforeText:String? = null

    /**
     * A new instance is created eagerly for every sheet, even if it is never shown.
     */
    var popup = ServerMaintanence_BottomFragment()


    var pricevalue:Double? = null
    var prizminus:Double? = null
    var prizadd:Double? = null
    var amount_totalprecision:DecimalFormat? = null
    var priz_totalprecision:DecimalFormat? = null
    var total_totalprecision:DecimalFormat? = null

    var totalformatedpercen:String? = null
    var selltotalformatedpercen:String? = null

    /**
     * These patterns keep at least one integer digit and a fixed count of decimals, using
     * DecimalFormat's default HALF_EVEN rounding and the default locale's separator. For example,
     * decimal2 formats 0.5 as "0.50" and 3.14159 as "3.14".
     */
    var decimal1 = DecimalFormat("##0.0")
    var decimal2 = DecimalFormat("##0.00")
    var decimal3 = DecimalFormat("##0.000")
    var decimal4 = DecimalFormat("##0.0000")
    var decimal5 = DecimalFormat("##0.00000")
    var decimal6 = DecimalFormat("##0.000000")
    var decimal7 = DecimalFormat("##0.0000000")
    var decimal8 = DecimalFormat("##0.00000000")

    var precision:DecimalFormat? = null
    var totalprecision:DecimalFormat? = null

    var lastprice:String? = null
    var price:String? = null

    var isKeyboardShowing = false
    var selectedType = ""
    var tradetypeslist = arrayListOf<String>()
    var orderType:String? = null
    var runnable: Runnable? = null
    /**
     * Tag values that tell sell (0) from buy (1).
     */
    var selltag:Int = 0
    var buytag:Int = 1
    var tradeordersfragment = TradeOrdersFragment()

    var boolean : Boolean = false


    var mview:View? = null

    override fun onDismiss(dialog: DialogInterface) {
        // Super runs first so the dialog is fully torn down before the home controls become
        // clickable again.
        super.onDismiss(dialog)
        // Re-enable the buy/sell controls on the home screen once this sheet closes
        MarketTradeHomeFragment.getInstance().getInstance().view!!.findViewById<ImageView>(R.id.buysellimg).isClickable = true
        // Both the image and its container are re-enabled. The !! throws if the home fragment has
        // no view when this sheet is dismissed.
        MarketTradeHomeFragment.getInstance().getInstance().view!!.findViewById<ConstraintLayout>(R.id.buysell_cons).isClickable = true
    }


}
