/*
 * Shows a price chart for the current trading pair in one of two modes, picked by the
 * "chart_status" preference. When it is "0", a themed web page is loaded into a WebView. Otherwise
 * a native candlestick view is filled from a chart-history POST request. onCreateView copies the
 * pair from MarketTradeHomeFragment's static fields and wires the interval, indicator and buy/sell
 * controls, and onStart picks the mode. Refreshes come from a socket.io "chart_40_seconds" event
 * when MarketTradeHomeFragment.liq is not "0", or from a Handler poll when it is; both call
 * init_Chart_Api_latest with the shared interval field. Each caller must set initial_count,
 * interval and kchart_animation before fetching, because the request builder and the response
 * handler read them.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.IndicaterAdapter
import com.application.koinbazar.Adapter.TimeAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.IndicatorModel
import com.application.koinbazar.model.TimeModel
import com.application.koinbazar.model.entry.request.QuotationData
import com.application.koinbazar.ui.LoginActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.SimpleKChartView
import com.bumptech.glide.Glide
import com.elsavex.klinechart.KLineChartView
import com.elsavex.klinechart.model.KLineModel

import io.socket.client.IO
import io.socket.client.Socket

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import xyz.oblafen.kchart.formatter.ValueFormatter

/**
 * Serves as the callback for both list adapters: TimeAdapter calls chooseTimechart with a label
 * such as "4h", and IndicaterAdapter calls chooseIndicator with a name such as "RSI".
 */
class Tradechart : BaseFragment(), TimeAdapter.clickTime, IndicaterAdapter.selectedType {

    var mView: View? = null
    /**
     * chooseTime fills this only in native mode, it is never cleared before being filled, and
     * onDestroy empties it.
     */
    val timeList = java.util.ArrayList<TimeModel>()
    val indicatorlist = java.util.ArrayList<IndicatorModel>()

    /**
     * Set from res_data's chart_from_time and chart_to_time on a starting fetch, and cleared back
     * to null when a new interval starts or the fragment is destroyed.
     */
    var from_time: Long? = null
    var to_time: Long? = null
    /**
     * A value of 0 means "start over": the next fetch rebuilds new_chart_url from the interval it
     * is given and replaces every candle. Every writer in this class stores 0.
     */
    var initial_count = 0
    /**
     * Built only when initial_count is 0; any other fetch reuses the URL stored here and ignores
     * its interval argument.
     */
    var new_chart_url: String? = null
    var indicatorAdapter: IndicaterAdapter? = null
    var timeadapter: TimeAdapter? = null
    /**
     * Assigned in onCreateView, which must run before onStart calls setupWebView, or the lateinit
     * access throws.
     */
    private lateinit var webView: WebView
    var comonclass: Commonclass? = null
    /**
     * The no-argument constructor binds to the looper of the thread that builds the fragment, so
     * posted runnables run there.
     */
    var handler = Handler()
    var dataList = kotlin.collections.mutableListOf<KLineModel>()
    /**
     * The poll task built by inithandler, kept so that removeHandler can cancel exactly that
     * instance.
     */
    var runnable: Runnable? = null
    /**
     * Replaced by a new socket on every timeSocket call; the old one is only disconnected where
     * the caller does so first.
     */
    var mSocket: Socket? = null
    var marketJson: JSONObject? = null
    /**
     * Created on the first fetch; onDestroy stops it and sets it to null, so a fetch after that
     * would build a new queue.
     */
    private var chartQueue: RequestQueue? = null
    /**
     * Limits the WebView to one main-frame reload; setupWebView clears it each time the page is
     * started.
     */
    private var chartRetried = false

    var opencandle: String? = null
    var high_h: String? = null
    var low_l: String? = null
    var volume_v: String? = null
    var marketPrice: TextView? = null
    var fillDataPos = 0
    var draw_new_candle = false
    /**
     * The two mark-drawing methods read these as pixel offsets; dpToPx is the conversion from dp
     * to these units.
     */
    var dp1ToPx = 0f
    var dp2ToPx = 0f
    var dp4ToPx = 0f
    var dp6ToPx = 0f
    /**
     * Reset at the start of every drawLastPriceMark call, so each draw holds only the current
     * triangle.
     */
    private val lastPricePath = Path()
    var marketPercentage: TextView? = null
    var sharedPreference: SharedPreference? = null
    var changeper: Double? = null
    var chart: String? = null
    var convertedPrice: String? = null
    var lastPrice: String? = null
    var totalBalance: String? = null
    /**
     * Copied once when the fragment is built; the drawing methods read
     * MarketTradeHomeFragment.price_length directly instead.
     */
    var price_length: String? = MarketTradeHomeFragment.price_length


    /**
     * When true, the next starting fetch scrolls the chart to 0 and replays its animation, then
     * sets this back to false so later ticks do not repeat it.
     */
    var kchart_animation = true
    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.marketchart, container, false)
        // Created first because the chart_status check below and every later theme or login check
        // dereference it with !!.
        sharedPreference = SharedPreference(mcontext)
        comonclass = Commonclass()

        // Both lists need mView to be inflated, because they look up their RecyclerViews inside
        // it; they are built only in native mode.
        if(sharedPreference!!.getPreferenz("chart_status")=="1"){
            chooseTime()
            chooseIndiactor()
        }

        // These two views come from the host activity's layout, not from this fragment's view.
        marketPrice = requireActivity().findViewById(R.id.marketprice)

        marketPercentage = requireActivity().findViewById(R.id.per)

        // Requires MarketTradeHomeFragment.pairs to be non-null by now, or the !! two lines down
        // throws.
        chartpairs = MarketTradeHomeFragment.pairs
        fromsymbol = MarketTradeHomeFragment.fromPrice
        tosymbol = MarketTradeHomeFragment.toPrice

        // For example, "BTC/USDT" gives tradePair "BTC_USDT", which is used in the web chart URL,
        // and replacepair "BTCUSDT".
        tradePair = chartpairs!!.replace("/", "_")
        replacepair = chartpairs!!.replace("/", "")

        // Turns on hardware acceleration for the whole host window, which affects every view in
        // the activity and not only this chart.
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        webView = mView!!.findViewById(R.id.chartweb)

        // A logged-in user ("loginstatus" is "true") is switched to the trade screen with a fresh
        // TradeFragment. selectBuy is called only if a fragment tagged "trade" was already in the
        // manager at that moment. Anyone else is sent to LoginActivity. Any exception is
        // swallowed, so a failed tap does nothing.
        mView!!.findViewById<TextView>(R.id.chart_buy).setOnClickListener {
            try {
                if (sharedPreference!!.getloginstatus("loginstatus") == "true") {
                    MarketTradeHomeFragment.instance.instance.tradeView()
                    MarketTradeHomeFragment.instance.instance.loadFragment(TradeFragment())

                    if (parentFragmentManager.findFragmentByTag("trade") != null) {
                        TradeFragment.instance.selectBuy()
                    }

                } else {
                    val intent = Intent(mcontext, LoginActivity::class.java)
                    mcontext!!.startActivity(intent)
                }
            } catch (e: java.lang.Exception) {
            }
        }
        // Mirrors the buy handler but calls selectSell; the same login check and "trade" tag
        // lookup apply.
        mView!!.findViewById<TextView>(R.id.chart_sell).setOnClickListener {
            try {
                if (sharedPreference!!.getloginstatus("loginstatus") == "true") {
                    MarketTradeHomeFragment.instance.instance.tradeView()
                    MarketTradeHomeFragment.instance.instance.loadFragment(TradeFragment())

                    if (parentFragmentManager.findFragmentByTag("trade") != null) {
                        TradeFragment.instance.selectSell()
                    }
                } else {
                    val intent = Intent(mcontext, LoginActivity::class.java)
                    mcontext!!.startActivity(intent)
                }
            } catch (e: java.lang.Exception) {
            }
        }

        // Fills the volume, low and high labels from the static market values before the first
        // chart fetch.
        setvalues(mView!!)


        // Tapping the chart closes the "more" panel. It resets both sub-chart heights to 80f, the
        // same value every handler in this class uses.
        mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setOnClickListener {

            mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
            mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
                .setImageResource(R.drawable.drop_down_black_24dp)
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)
        }

        mView!!.findViewById<LinearLayout>(R.id.header).setOnClickListener {

        }

        // The three main-indicator buttons each pass a lower-case type to the chart and colour
        // only themselves green, leaving the other two grey.
        mView!!.findViewById<TextView>(R.id.boll_text).setOnClickListener {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setMainIndicatorType("boll")
            mView!!.findViewById<TextView>(R.id.boll_text).setTextColor(resources.getColor(R.color.green))
            mView!!.findViewById<TextView>(R.id.ma_text)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.sar_text)
                .setTextColor(resources.getColor(R.color.notverify))
        }

        mView!!.findViewById<TextView>(R.id.ma_text).setOnClickListener {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setMainIndicatorType("ma")
            mView!!.findViewById<TextView>(R.id.ma_text).setTextColor(resources.getColor(R.color.green))
            mView!!.findViewById<TextView>(R.id.boll_text)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.sar_text)
                .setTextColor(resources.getColor(R.color.notverify))
        }

        mView!!.findViewById<TextView>(R.id.sar_text).setOnClickListener {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setMainIndicatorType("sar")
            mView!!.findViewById<TextView>(R.id.ma_text)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.boll_text)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.sar_text).setTextColor(resources.getColor(R.color.green))
        }

        // Toggles the panel by its current visibility. Both branches set the same 80f heights, so
        // only the panel visibility and the arrow icon change.
        mView!!.findViewById<LinearLayout>(R.id.more_lay).setOnClickListener {

            if(mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility==View.VISIBLE){
                mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
                    .setImageResource(R.drawable.drop_down_black_24dp)

                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)

            }else{
                mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
                    .setImageResource(R.drawable.keyboard_arrow_up_black)
                mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility= View.VISIBLE
                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)

            }
        }

        // The daily button closes the panel and shows the loader, which the response or error
        // listener closes. It makes itself unclickable so a second tap cannot refetch, and it sets
        // setNoMore(true) on the chart. Unlike the other fixed interval buttons it leaves
        // kchart_animation as it is, so the scroll reset and animation replay only if the flag is
        // still true.
        mView!!.findViewById<TextView>(R.id.one_day).setOnClickListener {
            if(mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility==View.VISIBLE){
                mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
                    .setImageResource(R.drawable.drop_down_black_24dp)

                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)

            }
            // Every fixed interval button calls this before fetching, keeping the adapter's list
            // selection in step with the fixed buttons.
            timeadapter!!.updateSelectedPosition()
            // Exactly one fixed button is unclickable at a time: the one whose interval is now
            // showing.
            mView!!.findViewById<TextView>(R.id.one_day).isClickable = false
            mView!!.findViewById<TextView>(R.id.five_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.fifteen_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.thirty_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.one_hour).isClickable = true
            mView!!.findViewById<TextView>(R.id.four_hour).isClickable = true
            comonclass!!.loaderViewdd(requireActivity())
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setNoMore(true)
            mView!!.findViewById<TextView>(R.id.one_day).setTextColor(resources.getColor(R.color.green))
            mView!!.findViewById<TextView>(R.id.five_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.fifteen_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.thirty_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.one_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.four_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            // Puts back the "More" label, which chooseTimechart replaces with the chosen list
            // label.
            mView!!.findViewById<TextView>(R.id.more).setText("More")
            mView!!.findViewById<TextView>(R.id.more)
                .setTextColor(resources.getColor(R.color.notverify))


            // The interval string is sent as the resolution parameter: "D" here, and minute counts
            // such as "5" or "240" on the other buttons.
            initial_count = 0
            interval="D"
            init_Chart_Api_latest("D")
        }
        // The 5-minute, 15-minute, 30-minute, 1-hour and 4-hour buttons follow the daily pattern.
        // They differ only in which button turns green and unclickable and in the resolution
        // string, and each also sets kchart_animation so the new series starts from the left.
        mView!!.findViewById<TextView>(R.id.five_min).setOnClickListener {
            if(mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility==View.VISIBLE){
                mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
                    .setImageResource(R.drawable.drop_down_black_24dp)

                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)

            }
            timeadapter!!.updateSelectedPosition()
            mView!!.findViewById<TextView>(R.id.one_day).isClickable = true
            mView!!.findViewById<TextView>(R.id.five_min).isClickable = false
            mView!!.findViewById<TextView>(R.id.fifteen_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.thirty_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.one_hour).isClickable = true
            mView!!.findViewById<TextView>(R.id.four_hour).isClickable = true
            comonclass!!.loaderViewdd(requireContext())
            mView!!.findViewById<TextView>(R.id.one_day).setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.five_min).setTextColor(resources.getColor(R.color.green))
            mView!!.findViewById<TextView>(R.id.fifteen_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.thirty_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.one_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.four_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.more).setText("More")
            mView!!.findViewById<TextView>(R.id.more)
                .setTextColor(resources.getColor(R.color.notverify))

            initial_count = 0
            interval="5"
            kchart_animation = true
            init_Chart_Api_latest("5")
        }
        mView!!.findViewById<TextView>(R.id.fifteen_min).setOnClickListener {
            if(mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility==View.VISIBLE){
                mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
                    .setImageResource(R.drawable.drop_down_black_24dp)

                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)

            }

            timeadapter!!.updateSelectedPosition()
            mView!!.findViewById<TextView>(R.id.one_day).isClickable = true
            mView!!.findViewById<TextView>(R.id.five_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.fifteen_min).isClickable = false
            mView!!.findViewById<TextView>(R.id.thirty_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.one_hour).isClickable = true
            mView!!.findViewById<TextView>(R.id.four_hour).isClickable = true
            comonclass!!.loaderViewdd(requireContext())
            mView!!.findViewById<TextView>(R.id.one_day).setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.five_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.fifteen_min).setTextColor(resources.getColor(R.color.green))
            mView!!.findViewById<TextView>(R.id.thirty_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.one_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.four_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.more).setText("More")
            mView!!.findViewById<TextView>(R.id.more)
                .setTextColor(resources.getColor(R.color.notverify))

            initial_count = 0
            interval="15"
            kchart_animation = true
            init_Chart_Api_latest("15")
        }
        mView!!.findViewById<TextView>(R.id.thirty_min).setOnClickListener {
            if(mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility==View.VISIBLE){
                mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
                    .setImageResource(R.drawable.drop_down_black_24dp)

                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)

            }
            timeadapter!!.updateSelectedPosition()
            mView!!.findViewById<TextView>(R.id.one_day).isClickable = true
            mView!!.findViewById<TextView>(R.id.five_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.fifteen_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.thirty_min).isClickable = false
            mView!!.findViewById<TextView>(R.id.one_hour).isClickable = true
            mView!!.findViewById<TextView>(R.id.four_hour).isClickable = true
            comonclass!!.loaderViewdd(requireContext())
            mView!!.findViewById<TextView>(R.id.one_day).setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.five_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.fifteen_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.thirty_min).setTextColor(resources.getColor(R.color.green))
            mView!!.findViewById<TextView>(R.id.one_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.four_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.more).setText("More")
            mView!!.findViewById<TextView>(R.id.more)
                .setTextColor(resources.getColor(R.color.notverify))

            initial_count = 0
            interval="30"
            kchart_animation = true
            init_Chart_Api_latest("30")
        }
        mView!!.findViewById<TextView>(R.id.one_hour).setOnClickListener {
            if(mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility==View.VISIBLE){
                mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
                    .setImageResource(R.drawable.drop_down_black_24dp)

                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)

            }
            timeadapter!!.updateSelectedPosition()
            mView!!.findViewById<TextView>(R.id.one_day).isClickable = true
            mView!!.findViewById<TextView>(R.id.five_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.fifteen_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.thirty_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.one_hour).isClickable = false
            mView!!.findViewById<TextView>(R.id.four_hour).isClickable = true
            comonclass!!.loaderViewdd(requireContext())
            mView!!.findViewById<TextView>(R.id.one_day).setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.five_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.fifteen_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.thirty_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.one_hour).setTextColor(resources.getColor(R.color.green))
            mView!!.findViewById<TextView>(R.id.four_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.more).setText("More")
            mView!!.findViewById<TextView>(R.id.more)
                .setTextColor(resources.getColor(R.color.notverify))

            initial_count = 0
            interval="60"
            kchart_animation = true
            init_Chart_Api_latest("60")
        }
        mView!!.findViewById<TextView>(R.id.four_hour).setOnClickListener {
            if(mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility==View.VISIBLE){
                mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
                    .setImageResource(R.drawable.drop_down_black_24dp)

                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
                mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)

            }

            timeadapter!!.updateSelectedPosition()
            mView!!.findViewById<TextView>(R.id.one_day).isClickable = true
            mView!!.findViewById<TextView>(R.id.five_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.fifteen_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.thirty_min).isClickable = true
            mView!!.findViewById<TextView>(R.id.one_hour).isClickable = true
            mView!!.findViewById<TextView>(R.id.four_hour).isClickable = false
            comonclass!!.loaderViewdd(requireContext())
            mView!!.findViewById<TextView>(R.id.one_day).setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.five_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.fifteen_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.thirty_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.one_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.four_hour).setTextColor(resources.getColor(R.color.green))
            mView!!.findViewById<TextView>(R.id.more).setText("More")
            mView!!.findViewById<TextView>(R.id.more)
                .setTextColor(resources.getColor(R.color.notverify))

            initial_count = 0
            interval="240"
            kchart_animation = true
            init_Chart_Api_latest("240")
        }


        if(sharedPreference!!.getPreferenz("chart_status")=="1"){
        }



        // The daily button starts unclickable to match the default interval "D"; initKchart later
        // makes it clickable again.
        mView!!.findViewById<TextView>(R.id.one_day).isClickable = false

        return mView
    }



    /**
     * Runs from onStart in native mode. The button colours are reset only when interval is "D",
     * while all six buttons are made clickable whatever the interval. After showing the loader it
     * fetches at once when liq is not "0", relying on the socket for later updates. When liq is
     * "0" it starts the poll, whose first fetch comes 1 s later.
     */
    fun initKchart() {

        println("initKchart--interval-----$interval")
        if (interval=="D") {
            mView!!.findViewById<TextView>(R.id.one_day).setTextColor(resources.getColor(R.color.green))
            mView!!.findViewById<TextView>(R.id.five_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.fifteen_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.thirty_min)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.one_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.four_hour)
                .setTextColor(resources.getColor(R.color.notverify))
            mView!!.findViewById<TextView>(R.id.more).setText("More")
            mView!!.findViewById<TextView>(R.id.more)
                .setTextColor(resources.getColor(R.color.notverify))
        }

        mView!!.findViewById<TextView>(R.id.one_day).isClickable = true
        mView!!.findViewById<TextView>(R.id.five_min).isClickable = true
        mView!!.findViewById<TextView>(R.id.fifteen_min).isClickable = true
        mView!!.findViewById<TextView>(R.id.thirty_min).isClickable = true
        mView!!.findViewById<TextView>(R.id.one_hour).isClickable = true
        mView!!.findViewById<TextView>(R.id.four_hour).isClickable = true

        initial_count = 0
        comonclass!!.loaderViewdd(requireContext())

        if(MarketTradeHomeFragment.liq!="0"){
            init_Chart_Api_latest(interval!!)
        }else{
            inithandler()
        }
    }

    var fromsymbol: String? = null
    var tradePair: String? = null
    var tosymbol: String? = null
    var replacepair: String? = null
    var precision: DecimalFormat? = null


    /**
     * A null value returns "--". Otherwise the epoch-millisecond value is formatted with the given
     * pattern in the default locale and time zone.
     */
    fun formatDate(value: Long?, pattern: String= "yyyy-MM-dd HH:mm"): String {
        value ?: return "--"
        val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val date = Date(value)

        return dateFormat.format(date) ?: "--"
    }

    /**
     * Builds the format from the digit count, so decimal 2 with 3.14159 uses "%.2f" and gives
     * "3.14", with the default locale's decimal separator.
     */
    fun formatDecimal(value: Number?, decimal: Int): String {
        value ?: return "--"
        return String.format("%.${decimal}f", value) ?: "--"
    }

    /**
     * The digit count comes from the static price_length string, so "4" with 0.123456 gives "%.4f"
     * and "0.1235". Only the "dark" theme uses white; every other value, including empty, uses
     * grey at text size 20f. The stroke style chosen per theme is replaced by FILL before drawing.
     * The text starts 2 × dp2ToPx right of the point, with its baseline 10 px below.
     */
    private fun drawHighestLowestPriceMark(canvas: Canvas, paint: Paint, point: PointF, price: Double) {
        val priceText = String.format("%." + MarketTradeHomeFragment.price_length + "f", price)
        if(sharedPreference!!.getthme("theme")==""){
            paint.textSize = 20f
            paint.setColor(Color.parseColor("#505050"))
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp1ToPx
        }else if(sharedPreference!!.getthme("theme")=="dark"){
            paint.textSize = 20f
            paint.setColor(Color.parseColor("#FFFFFF"))
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp1ToPx
        }else if(sharedPreference!!.getthme("theme")=="light"){
            paint.textSize = 20f
            paint.setColor(Color.parseColor("#505050"))
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp1ToPx
        }else{
            paint.textSize = 20f
            paint.setColor(Color.parseColor("#505050"))
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = dp1ToPx
        }

        val textWidth = paint.measureText(priceText)

        // FILL is needed here because drawText with the STROKE style set above would draw outlined
        // glyphs.
        paint.style = Paint.Style.FILL
        canvas.drawText(
            priceText, point.x + dp2ToPx * 2,
            point.y + 10, paint
        )
    }

    /**
     * Draws three pieces at the point's height, all anchored to mainRect.right: a filled triangle,
     * a short line and the bold price text. With right 1000, dp6 18, dp4 12 and dp2 6, the
     * triangle has its tip at (1000, y) and its base corners at (982, y ± 12). The line then runs
     * from 982 to 946, and the text ends at 940. Only "dark" draws in white.
     */
    private fun drawLastPriceMark(canvas: Canvas, paint: Paint, point: PointF, mainRect: RectF, lastPrice: Double) {
        if(sharedPreference!!.getthme("theme")==""){
            paint.textSize = 35f
            paint.isFakeBoldText = true
            paint.setColor(Color.parseColor("#505050"))
            paint.style = Paint.Style.FILL
            paint.strokeWidth = dp1ToPx
        }else if(sharedPreference!!.getthme("theme")=="dark"){
            paint.textSize = 35f
            paint.isFakeBoldText = true
            paint.setColor(Color.parseColor("#FFFFFF"))
            paint.style = Paint.Style.FILL
            paint.strokeWidth = dp1ToPx
        }else if(sharedPreference!!.getthme("theme")=="light"){
            paint.textSize = 35f
            paint.isFakeBoldText = true
            paint.setColor(Color.parseColor("#505050"))
            paint.style = Paint.Style.FILL
            paint.strokeWidth = dp1ToPx
        }else{
            paint.textSize = 35f
            paint.isFakeBoldText = true
            paint.setColor(Color.parseColor("#505050"))
            paint.style = Paint.Style.FILL
            paint.strokeWidth = dp1ToPx
        }


        // The triangle's tip touches the right edge, and its base sits dp6ToPx to the left with
        // half-height dp4ToPx.
        lastPricePath.reset()
        lastPricePath.moveTo(mainRect.right, point.y)
        lastPricePath.lineTo(mainRect.right - dp6ToPx, point.y + dp4ToPx)
        lastPricePath.lineTo(mainRect.right - dp6ToPx, point.y - dp4ToPx)
        lastPricePath.close()
        canvas.drawPath(lastPricePath, paint)

        canvas.drawLine(
            mainRect.right - dp6ToPx, point.y,
            mainRect.right - dp6ToPx * 3, point.y, paint
        )

        val priceText = String.format("%." + MarketTradeHomeFragment.price_length + "f", lastPrice)
        val textWidth = paint.measureText(priceText)

        // The x position is worked out from the measured width so that the text's right edge sits
        // dp2ToPx left of the line's end. The baseline is exactly at point.y.
        canvas.drawText(
            priceText,
            mainRect.right - dp6ToPx * 3 - dp2ToPx - textWidth, point.y + 0, paint
        )
    }

    /**
     * Multiplies by the screen density; for example, 4 dp at density 2.75 gives 11 px.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    var chartpairs: String? = null
    /**
     * The close of the last row in the latest response, passed as a string to the home and trade
     * screens.
     */
    var chart_lastPrice: String? = null
    /**
     * Sends a POST to the chart-history URL and, when res_data.status is "1" and this is a
     * starting fetch, replaces every candle in the native chart. Any exception, whether from
     * building the request or from parsing the response, is swallowed and leaves the chart as it
     * was.
     */
    private fun init_Chart_Api_latest(interv :String) {
try {
        // A starting fetch empties the candle list at once, before the response arrives, and
        // rebuilds the URL from the pair and the given interval.
        if (initial_count == 0) {


            mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).kLineDataList
                .clear()
            from_time = null
            to_time = null

            new_chart_url =
                Api.NEW_CHART + MarketTradeHomeFragment.socket_pair + "&resolution=" + interv
            println("-----interv---$interv")
        }
        // The body is the text of an empty JSON object; getBody below sends its bytes.
        val jsonObject = JSONObject().toString()

        val url: String? = new_chart_url
        // Volley calls this listener on the main thread, so the view lookups below touch the UI
        // directly.
        val request: StringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener { response ->

            if (response != null) {
                try {
                    val obj = JSONObject(response)

                    // The loader is closed as soon as the response parses as JSON, so a status
                    // other than "1" still hides it.
                    comonclass!!.clossDialogue(requireContext())
                    // A response without res_data throws here; the catch below then drops the
                    // whole update.
                    val res_data: JSONObject = obj.optJSONObject("res_data")!!
                    if (res_data.optString("status") == "1") {
                        if (initial_count == 0) {
                            // Non-numeric times throw NumberFormatException, which also drops the
                            // update.
                            from_time = res_data.optString("chart_from_time").toLong()
                            to_time = res_data.optString("chart_to_time").toLong()
                        }


                        // Each row of res1 is positional: index 0 time, 1 open, 2 low, 3 high, 4
                        // close, 5 volume. For example, [t, "10", "9", "11", "10.5", "3"] gives
                        // open 10, low 9, high 11, close 10.5 and volume 3.0f.
                        val jsonArray: JSONArray? = obj.optJSONArray("res1")
                        val length: Int = jsonArray!!.length()
                        if (initial_count == 0) {
                            mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView)
                                .kLineDataList.clear()

                            // Runs only on the first starting fetch after an interval change,
                            // because the flag is cleared straight away.
                            if(kchart_animation){
                                mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMAdapter()!!.getMKChartView()!!.setScrollX(0)
                                mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMKChartView().clearAnimation()
                                mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMKChartView().startAnimation()
                                kchart_animation = false
                            }
                            if(interv=="5" || interv=="15" || interv=="30" || interv=="60" || interv=="240"){
                                // A single row takes its own path: after the lone candle is added,
                                // the horizontal scale is set to 2.0f. The multi-row path leaves
                                // the scale as it is.
                                if(length==1){
                                    var i = 0
                                    // This loop body runs exactly once and always reads row 0.
                                    while (i < 1) {
                                        i++
                                        val weeks11: JSONArray? = jsonArray!!.optJSONArray(0)
                                        val open = weeks11!!.get(1).toString()
                                        val high = weeks11!!.get(3).toString()
                                        val low = weeks11!!.get(2).toString()
                                        val close = weeks11!!.get(4).toString()
                                        val vol = weeks11!!.get(5).toString()
                                        val time = weeks11!!.get(0).toString().toLong()

                                        // price_length must be non-null; a new formatter is set
                                        // for each row.
                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMKChartView()
                                            .setValueFormatter(ValueFormatter(MarketTradeHomeFragment.price_length!!))
                                        chart_lastPrice  = close
                                        // The bean takes close first and open fifth; the fixed
                                        // arguments after open are the same for every row.
                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView)
                                            .kLineDataList.add(
                                                QuotationData.KLineData.QuotaKlineBean(
                                                    close,
                                                    "",
                                                    low,
                                                    high,
                                                    open,
                                                    1L,
                                                    679452672,
                                                    "symbol",
                                                    "",
                                                    time.toString(),
                                                    vol.toFloat()
                                                )
                                            )

                                        // startLoad is called after each added candle, not once
                                        // after the whole batch.
                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).startLoad()

                                    }
                                    mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMKChartView().setMScaleX(2.0f)

                                }else{

                                    // i is raised before it is used, so optJSONArray(i-1) walks
                                    // indices 0 to length-1; a length of 3 reads rows 0, 1 and 2.
                                    // An empty array adds nothing.
                                    var i = 0
                                    while (i < length) {
                                        i++
                                        val weeks11 : JSONArray? = jsonArray!!.optJSONArray(i-1)
                                        val open = weeks11!!.get(1).toString()
                                        val high = weeks11!!.get(3).toString()
                                        val low= weeks11!!.get(2).toString()
                                        val close = weeks11!!.get(4).toString()
                                        val vol = weeks11!!.get(5).toString().toDouble()
                                        val time = weeks11!!.get(0).toString().toLong()

                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMKChartView().setValueFormatter(ValueFormatter(MarketTradeHomeFragment.price_length!!))
                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).kLineDataList.add(
                                            QuotationData.KLineData.QuotaKlineBean(close,"",low,high,open,1L,679452672,"symbol","",time.toString(),vol.toFloat())

                                        )
                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).startLoad()
                                        // The value left after the loop is the close of the last
                                        // row in res1.
                                        chart_lastPrice  = close
                                    }
                                }

                            }else{
                                // Daily, weekly, monthly and longer-hour resolutions take this
                                // branch, with the same single-row and multi-row split as above.
                                if(length==1){
                                    var i = 0
                                    while (i < 1) {
                                        i++
                                        val weeks11: JSONArray? = jsonArray!!.optJSONArray(0)
                                        val open = weeks11!!.get(1).toString()
                                        val high = weeks11!!.get(3).toString()
                                        val low = weeks11!!.get(2).toString()
                                        val close = weeks11!!.get(4).toString()
                                        val vol = weeks11!!.get(5).toString()
                                        val time = weeks11!!.get(0).toString().toLong()

                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMKChartView()
                                            .setValueFormatter(ValueFormatter(MarketTradeHomeFragment.price_length!!))
                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView)
                                            .kLineDataList.add(
                                                QuotationData.KLineData.QuotaKlineBean(
                                                    close,
                                                    "",
                                                    low,
                                                    high,
                                                    open,
                                                    1L,
                                                    679452672,
                                                    "symbol",
                                                    "",
                                                    time.toString(),
                                                    vol.toFloat()
                                                )
                                            )

                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).startLoad()
                                        chart_lastPrice  = close
                                    }
                                    mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMKChartView().setMScaleX(2.0f)
                                }else{
                                    var i = 0
                                    while (i < length) {
                                        i++
                                        val weeks11: JSONArray? = jsonArray!!.optJSONArray(i-1)
                                        val open = weeks11!!.get(1).toString()
                                        val high = weeks11!!.get(3).toString()
                                        val low = weeks11!!.get(2).toString()
                                        val close = weeks11!!.get(4).toString()
                                        val vol = weeks11!!.get(5).toString()
                                        val time = weeks11!!.get(0).toString().toLong()

                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMKChartView()
                                            .setValueFormatter(ValueFormatter(MarketTradeHomeFragment.price_length!!))
                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView)
                                            .kLineDataList.add(
                                                QuotationData.KLineData.QuotaKlineBean(
                                                    close,
                                                    "",
                                                    low,
                                                    high,
                                                    open,
                                                    1L,
                                                    679452672,
                                                    "symbol",
                                                    "",
                                                    time.toString(),
                                                    vol.toFloat()
                                                )
                                            )

                                        mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).startLoad()
                                        chart_lastPrice  = close
                                    }
                                }
                            }

                            // The adapter's own copy is emptied and refilled from kLineDataList.
                            // Here view is the fragment root, the same object as mView once
                            // onCreateView has returned.
                            mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMAdapter()!!
                                .getOriginalData().clear()
                            mView!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).getMAdapter()!!
                                .addData(view!!.findViewById<SimpleKChartView>(R.id.simpleKChartView).kLineDataList)
                            comonclass!!.clossDialogue(requireContext())

                            // If no row was ever read, chart_lastPrice is null and the !! throws
                            // into the catch, so no price is sent. BigDecimal.toString turns very
                            // small values into exponent form, so "0.0000001" comes out as "1E-7".
                            Log.d("chart_lastPrice",BigDecimal(chart_lastPrice!!).toString())
                            // The last close reaches other screens only in socket mode, and
                            // TradeFragment receives it only when a fragment tagged "trade"
                            // exists.
                            if(MarketTradeHomeFragment.liq!="0"){
                                MarketTradeHomeFragment.instance.chart_lastPriceUpdate(BigDecimal(chart_lastPrice!!).toString())
                                if (parentFragmentManager.findFragmentByTag("trade") != null) {
                                    TradeFragment.instance.instance.trade_lastPriceUpdate(BigDecimal(chart_lastPrice!!).toString())
                                }
                            }

                        }
                    }
                } catch (e: Exception) {

                }
            }


        }, Response.ErrorListener { error ->
            context?.let { comonclass!!.clossDialogue(it) }
        }) {
            // Overridden so that the POST carries a JSON body.
            override fun getBody(): ByteArray {
                return jsonObject.toByteArray()
            }
        }
        // One Volley queue is kept for the fragment and reused by every call, including each
        // socket tick and each 20 s timer tick.
        if (chartQueue == null) {
            // Built on the application context, so the queue keeps no reference to the activity.
            chartQueue = Volley.newRequestQueue(requireContext().applicationContext)
        }
        chartQueue!!.add(request)
} catch (ex: Exception){

        }
    }

    /**
     * The labels must match the strings that chooseTimechart compares. Pairs whose socket_pair
     * contains "INR" get 8 entries, with "12h" and "1M" left out; other pairs get 10. socket_pair
     * must be non-null.
     */
    fun chooseTime() {
        timeList.add(TimeModel("5m"))
        timeList.add(TimeModel("15m"))
        timeList.add(TimeModel("30m"))
        timeList.add(TimeModel("1h"))
        timeList.add(TimeModel("4h"))
        timeList.add(TimeModel("8h"))

        if(!MarketTradeHomeFragment.socket_pair!!.contains("INR")){
            timeList.add(TimeModel("12h"))
        }
        timeList.add(TimeModel("1D"))
        timeList.add(TimeModel("1W"))
        if(!MarketTradeHomeFragment.socket_pair!!.contains("INR")){
            timeList.add(TimeModel("1M"))
        }


        // Passes this fragment as the click callback, so a tap on a row arrives in
        // chooseTimechart.
        timeadapter = TimeAdapter(timeList, requireContext(), this)

        mView!!.findViewById<RecyclerView>(R.id.time_frame_recycle).adapter = timeadapter
    }

    /**
     * Sixteen upper-case names; chooseIndicator maps each one to the lower-case type the chart
     * view takes.
     */
    fun chooseIndiactor() {
        indicatorlist.add(IndicatorModel("RSI"))
        indicatorlist.add(IndicatorModel("MACD"))
        indicatorlist.add(IndicatorModel("BIAS"))
        indicatorlist.add(IndicatorModel("BRAR"))
        indicatorlist.add(IndicatorModel("CCI"))
        indicatorlist.add(IndicatorModel("CR"))
        indicatorlist.add(IndicatorModel("DMI"))
        indicatorlist.add(IndicatorModel("DMA"))
        indicatorlist.add(IndicatorModel("KD"))
        indicatorlist.add(IndicatorModel("KDJ"))
        indicatorlist.add(IndicatorModel("MTM"))
        indicatorlist.add(IndicatorModel("OBV"))
        indicatorlist.add(IndicatorModel("PSY"))
        indicatorlist.add(IndicatorModel("TRIX"))
        indicatorlist.add(IndicatorModel("VR"))
        indicatorlist.add(IndicatorModel("WR"))


        indicatorAdapter = IndicaterAdapter(indicatorlist, requireContext(), this)

        mView!!.findViewById<RecyclerView>(R.id.indicator_recycler).adapter = indicatorAdapter
    }

    /**
     * Starts as "chart_1_day"; the "5m" choice changes it to "chart_5_minutes".
     */
    var emit_time = "chart_1_day"
    /**
     * Opens a websocket-only socket.io connection that may reconnect up to 5 times. Lifecycle
     * listeners are registered before connect, and the socket then joins the pair's room with
     * "connectroom". Each "chart_40_seconds" event starts a chart fetch on the UI thread using the
     * current interval field, not anything in the event payload.
     */
    fun timeSocket(){
        Log.d("timeSocket","called")
        val opts = IO.Options()
        opts.reconnection = true
        opts.reconnectionAttempts = 5
        opts.transports = arrayOf("websocket")
        // 62 possible characters, 18 picks; every call makes a new token, so each restart joins
        // with a fresh devicetkn.
        val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val randomString = (1..18)
            .map { charPool.random() }
            .joinToString("")
        mSocket = IO.socket(Api.P2P_SOCKETURL, opts)
        handleTimeConnection()
        mSocket!!.connect()

        marketJson = JSONObject()
        // datakey is the pair's socket key, the same value used in the chart URL's symbol
        // parameter.
        marketJson!!.put("datakey", MarketTradeHomeFragment.socket_pair)
        marketJson!!.put("devicetkn", randomString)
        marketJson!!.put("from", "android")
        Log.d("handleTime",marketJson.toString())
        mSocket?.emit("connectroom",marketJson)
            try {
                mSocket?.on("chart_40_seconds") { os ->
                    if(activity!=null){
                        requireActivity().runOnUiThread {
                            try {
                                // The payload is only checked for null and logged; its contents do
                                // not affect the fetch.
                                if(os[0]!=null){
                                Log.d("handleTime",os[0].toString())
                                init_Chart_Api_latest(interval!!)
                            }
                            }catch (e : Exception){

                            }
                        }
                    }
                }
            }catch (e : Exception){

            }


    }

    /**
     * The "1D" case is tested first, so the later "1D" branch is never reached. Only "5m"
     * restarts the socket and changes emit_time.
     */
    override fun chooseTimechart(time: String) {
        // The loader is shown before the branch chain, and the matching branch's fetch closes it.
        comonclass!!.loaderViewdd(requireContext())

        if (time.equals("1D")) {
            initial_count = 0
            interval="D"
            // This green is overwritten by the reset after the chain, so for "1D" the daily button
            // ends grey and the More label shows "1D" in green.
            mView!!.findViewById<TextView>(R.id.one_day).setTextColor(resources.getColor(R.color.green))
            kchart_animation = true
            init_Chart_Api_latest("D")

        }
        else if (time.equals("5m")) {
            initial_count = 0
            interval="5"
            kchart_animation = true
            init_Chart_Api_latest("5")
            // The socket is restarted only if it exists and is connected at this moment. off()
            // removes every listener from the old socket before timeSocket builds a new one.
            if(mSocket!=null){
                if(mSocket!!.connected()){
                    mSocket!!.disconnect()
                    mSocket!!.off()
                    timeSocket()
                }
            }
            emit_time = "chart_5_minutes"
        } else if (time.equals("15m")) {
            initial_count = 0
            interval="15"
            kchart_animation = true
            init_Chart_Api_latest("15")
        } else if (time.equals("30m")) {
            initial_count = 0
            interval="30"
            kchart_animation = true
            init_Chart_Api_latest("30")
        } else if (time.equals("1h")) {
            initial_count = 0
            interval="60"
            kchart_animation = true
            init_Chart_Api_latest("60")
        } else if (time.equals("4h")) {
            initial_count = 0
            interval="240"
            kchart_animation = true
            init_Chart_Api_latest("240")
        }else if (time.equals("8h")) {
            initial_count = 0
            // Hour labels are sent as minute counts: 8 × 60 = 480 here, and 12 × 60 = 720 for
            // "12h".
            interval="480"
            kchart_animation = true
            init_Chart_Api_latest("480")
        }else if (time.equals("12h")) {
            initial_count = 0
            interval="720"
            kchart_animation = true
            init_Chart_Api_latest("720")
        } else if (time.equals("1D")) {
            initial_count = 0
            interval="D"
            kchart_animation = true
            init_Chart_Api_latest("D")
        } else if (time.equals("1W")) {
            initial_count = 0
            // Weekly and monthly use letter resolutions, "W" and "M", like the daily "D".
            interval="W"
            kchart_animation = true
            init_Chart_Api_latest("W")
        }else if (time.equals("1M")) {
            initial_count = 0
            interval="M"
            kchart_animation = true
            init_Chart_Api_latest("M")
        }


        // Once the chain is done, every fixed button is grey and clickable, the More label shows
        // the chosen label in green, and the panel is closed.
        mView!!.findViewById<TextView>(R.id.one_day).isClickable = true
        mView!!.findViewById<TextView>(R.id.one_day).setTextColor(resources.getColor(R.color.notverify))
        mView!!.findViewById<TextView>(R.id.five_min).setTextColor(resources.getColor(R.color.notverify))
        mView!!.findViewById<TextView>(R.id.fifteen_min).setTextColor(resources.getColor(R.color.notverify))
        mView!!.findViewById<TextView>(R.id.thirty_min).setTextColor(resources.getColor(R.color.notverify))
        mView!!.findViewById<TextView>(R.id.one_hour).setTextColor(resources.getColor(R.color.notverify))
        mView!!.findViewById<TextView>(R.id.four_hour).setTextColor(resources.getColor(R.color.notverify))
        mView!!.findViewById<TextView>(R.id.more).setText(time)
        mView!!.findViewById<TextView>(R.id.more).setTextColor(resources.getColor(R.color.green))


        mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
        mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
            .setImageResource(R.drawable.drop_down_black_24dp)

        mView!!.findViewById<TextView>(R.id.one_day).isClickable = true
        mView!!.findViewById<TextView>(R.id.five_min).isClickable = true
        mView!!.findViewById<TextView>(R.id.fifteen_min).isClickable = true
        mView!!.findViewById<TextView>(R.id.thirty_min).isClickable = true
        mView!!.findViewById<TextView>(R.id.one_hour).isClickable = true
        mView!!.findViewById<TextView>(R.id.four_hour).isClickable = true
    }

    /**
     * The panel is always closed first. A name with no matching branch leaves the sub-indicator
     * unchanged.
     */
    override fun chooseIndicator(type: String, main: String) {

        mView!!.findViewById<LinearLayout>(R.id.chart_li_lay).visibility = View.GONE
        mView!!.findViewById<ImageView>(R.id.more_time_drop_img)
            .setImageResource(R.drawable.drop_down_black_24dp)
        mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setVolChartHeight(80f)
        mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setIndicatorChartHeight(80f)

        if (type.equals("RSI")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("rsi")
        }else  if (type.equals("MACD")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("macd")
        }else  if (type.equals("BIAS")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("bias")
        }else  if (type.equals("BRAR")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("brar")
        }else  if (type.equals("CCI")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("cci")
        }else  if (type.equals("CR")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("cr")
        }else  if (type.equals("DMI")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("dmi")
        }else  if (type.equals("DMA")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("dma")
        }else  if (type.equals("KD")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("kd")
        }else  if (type.equals("KDJ")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("kdj")
        }else  if (type.equals("MTM")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("mtm")
        }else  if (type.equals("OBV")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("obv")
        }else  if (type.equals("PSY")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("psy")
        }else  if (type.equals("TRIX")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("trix")
        }else  if (type.equals("VR")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("vr")
        }else  if (type.equals("WR")) {
            mView!!.findViewById<KLineChartView>(R.id.k_line_chart).setSubIndicatorType("wr")
        }

    }

    /**
     * A new formatter is made on every call, with the default locale and time zone; only hours and
     * minutes are kept.
     */
    fun getDateComponentsFromMilliseconds(milliseconds: Long): String {
        val dateTime = Date(milliseconds)
        val formatter = SimpleDateFormat("HH:mm")
        return formatter.format(dateTime)
    }

    /**
     * Gives the full date and time to the second, formatted in the default time zone.
     */
    fun getDateTimeComponentsFromMilliseconds(milliseconds: Long): String {
        val dateTime = Date(milliseconds)
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return formatter.format(dateTime)
    }

    /**
     * A WebChromeClient with no overrides, so the page gets the default dialog and progress
     * behaviour.
     */
    private fun getChromeClient(): WebChromeClient {
        return object : WebChromeClient() {}
    }

    /**
     * Enables JavaScript and DOM storage, then loads the chart page for tradePair. An empty theme
     * or "light" gets the light page and "dark" gets the dark one. Any other stored theme loads
     * nothing.
     */
    private fun setupWebView() {
        val settings = webView.settings
        settings?.javaScriptEnabled = true
        settings?.domStorageEnabled = true
        chartRetried = false
        if(sharedPreference!!.getthme("theme")==""){
            webView.loadUrl(Api.TRADECHART + tradePair + "?theme=" + "light")
        }
        if(sharedPreference!!.getthme("theme")=="dark"){
            webView.loadUrl(Api.TRADECHART + tradePair + "?theme=" + "dark")
        }
        if(sharedPreference!!.getthme("theme")=="light"){
            webView.loadUrl(Api.TRADECHART + tradePair + "?theme=" + "light")
        }

        val client: WebViewClient = object : WebViewClient() {
            // Returns the default decision, so links stay inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            // On a main-frame error the chart page is reloaded once per start with the same theme
            // rules. Both SDK branches do the same thing.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // Errors on sub-resources such as scripts or images are ignored; only a failed
                // main document can cause the one reload.
                if (!request.isForMainFrame || chartRetried) return
                chartRetried = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(sharedPreference!!.getthme("theme")==""){
                        webView.loadUrl(Api.TRADECHART + tradePair + "?theme=" + "light")
                    }
                    if(sharedPreference!!.getthme("theme")=="dark"){
                        webView.loadUrl(Api.TRADECHART + tradePair + "?theme=" + "dark")
                    }
                    if(sharedPreference!!.getthme("theme")=="light"){
                        webView.loadUrl(Api.TRADECHART + tradePair + "?theme=" + "light")
                    }
                } else {
                    if(sharedPreference!!.getthme("theme")==""){
                        webView.loadUrl(Api.TRADECHART + tradePair + "?theme=" + "light")
                    }
                    if(sharedPreference!!.getthme("theme")=="dark"){
                        webView.loadUrl(Api.TRADECHART + tradePair + "?theme=" + "dark")
                    }
                    if(sharedPreference!!.getthme("theme")=="light"){
                        webView.loadUrl(Api.TRADECHART + tradePair + "?theme=" + "light")
                    }
                }
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }
            }

            // Shows the animated loader with Glide. If the fragment is detached, requireContext
            // throws and the catch leaves the loader as it was.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                try {
                    mView!!.findViewById<ImageView>(R.id.chart_binan_loader).visibility = View.VISIBLE
                    Glide.with(requireContext()).load(R.drawable.koin_loading_final_02).into(mView!!.findViewById(
                        R.id.chart_binan_loader))
                } catch (e: Exception) {
                }
            }

            // Hides the loader and syncs cookies. It then sets the cache mode so that later loads
            // in this WebView prefer cached copies over the network.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                try {
                    mView!!.findViewById<ImageView>(R.id.chart_binan_loader).visibility = View.GONE
                    CookieSyncManager.getInstance().sync()
                    webView.settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
                } catch (e: Exception) {
                }
            }
        }
        webView.webChromeClient = getChromeClient()
        webView.webViewClient = client
    }

    /**
     * Each label is written only when its static value is non-empty, so an empty value keeps
     * whatever the layout showed.
     */
    fun setvalues(view: View) {



        println("testt===" + MarketTradeHomeFragment.toPrice)

        if (!TextUtils.isEmpty(MarketTradeHomeFragment.volumee)) {
            val rate_volume = view.findViewById<TextView>(R.id.volumez)
            rate_volume.setText(MarketTradeHomeFragment.volumee!!)
        }
        if (!TextUtils.isEmpty(MarketTradeHomeFragment.loww)) {
            val rate_volume = view.findViewById<TextView>(R.id.low)
            rate_volume.setText(MarketTradeHomeFragment.loww!!)
        }
        if (!TextUtils.isEmpty(MarketTradeHomeFragment.highh)) {
            val rate_volume = view.findViewById<TextView>(R.id.highrate)
            rate_volume.setText(MarketTradeHomeFragment.highh!!)
        }
    }

    /**
     * "0" selects the web chart. Any other value, including an unset one, shows the native chart
     * and starts its data through initKchart. The indicator layout stays hidden in both modes. Any
     * exception, such as a missing view, is swallowed.
     */
    override fun onStart() {
        super.onStart()
        try{
        if(sharedPreference!!.getPreferenz("chart_status")=="0"){
            setupWebView()
            mView!!.findViewById<WebView>(R.id.chartweb).visibility = View.VISIBLE
            mView!!.findViewById<LinearLayout>(R.id.kline_timeframe).visibility = View.GONE
            mView!!.findViewById<View>(R.id.kline_timeframe_view).visibility = View.GONE
            mView!!.findViewById<ConstraintLayout>(R.id.kline_cons).visibility = View.GONE
            mView!!.findViewById<View>(R.id.kline_botom_view).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.kline_indicator_lay).visibility = View.GONE
        }else{
            mView!!.findViewById<WebView>(R.id.chartweb).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.kline_timeframe).visibility = View.VISIBLE
            mView!!.findViewById<View>(R.id.kline_timeframe_view).visibility = View.VISIBLE
            mView!!.findViewById<ConstraintLayout>(R.id.kline_cons).visibility = View.VISIBLE
            mView!!.findViewById<View>(R.id.kline_botom_view).visibility = View.VISIBLE
            mView!!.findViewById<LinearLayout>(R.id.kline_indicator_lay).visibility = View.GONE
            initKchart()

        }
        } catch (e: Exception){

        }
    }

    /**
     * The poll is always cancelled. The socket is disconnected, with all listeners removed, only
     * in socket mode, and the catch block repeats the same steps.
     */
    override fun onStop() {
        super.onStop()
        removeHandler()

        if(MarketTradeHomeFragment.liq!="0"){
            try {
                if (mSocket != null) {
                    if (mSocket!!.connected()) {
                        mSocket!!.disconnect()
                        mSocket!!.off()

                    }
                }
            } catch (e: Exception) {
                if (mSocket != null) {
                    if (mSocket!!.connected()) {
                        mSocket!!.disconnect()
                        mSocket!!.off()

                    }
                }
            }
        }

    }


    /**
     * Resets the fetch state and stops the request queue. The stored URL is set back to a
     * daily-resolution history URL, although any starting fetch rebuilds it anyway.
     */
    override fun onDestroy() {
        System.gc()
        Runtime.getRuntime().gc()
        super.onDestroy()
        initial_count = 0

        timeList.clear()
        indicatorlist.clear()

        dataList.clear()
        from_time = null
        to_time = null

         new_chart_url = "https://chart.example/mm/chartNew/history_New?symbol=" + MarketTradeHomeFragment.socket_pair + "&resolution=D"

        removeHandler()
        chartQueue?.stop()
        chartQueue = null
    }

    //handler stop and start pause
    fun removeHandler() {
        try {
            if (runnable != null)
                handler.removeCallbacks(runnable!!)
        } catch (e: java.lang.Exception) {

        }
    }
    /**
     * The resolution string sent with each fetch. The socket handler and the poll read it when
     * they fire, so they follow the latest choice.
     */
    var interval: String? = "D"
    /**
     * Polling replaces the socket when liq is "0". The first fetch happens after 1 s and then
     * every 20 s. The runnable reposts itself even if a fetch throws, until removeHandler runs in
     * onStop or onDestroy.
     */
    fun inithandler() {
        try {
            // Cancelling first keeps a second call from running two poll loops at once.
            removeHandler()
            runnable = Runnable {
                try {
                    init_Chart_Api_latest(interval!!)
                } catch (e: java.lang.Exception) {

                }
                // The repost uses the runnable field, so once removeHandler has run, or a new
                // runnable has replaced it, the old loop does not schedule itself again.
                handler.postDelayed(runnable!!, 20000)
            }
            handler.postDelayed(runnable!!, 1000)
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Each resume in socket mode opens a new socket, and onStop disconnects it, so one connection
     * lives per start–stop cycle.
     */
    override fun onResume() {
        super.onResume()

        if(MarketTradeHomeFragment.liq!="0"){
            timeSocket()
        }
    }

    /**
     * Registers lifecycle listeners on the current socket. timeSocket calls this before connect so
     * no early event is missed.
     */
    fun handleTimeConnection() {
        try {
            mSocket?.on("connecting") {

                Log.d("handleTime","connecting")

            }

            mSocket?.on("connect") {

                Log.d("handleTime","connected")

            }

            // Each reconnect or failure event tears down the socket the field points to at that
            // moment and builds a new one through timeSocket, with a new token, instead of letting
            // the client keep retrying on its own.
            mSocket?.on("reconnect") {
                Log.d("handleTime","reconnect")
                mSocket!!.disconnect()
                mSocket!!.off()
                timeSocket()
            }


            mSocket?.on("reconnecting") {
                Log.d("handleTime","reconnecting")
                mSocket!!.disconnect()
                mSocket!!.off()
                timeSocket()
            }

            mSocket?.on("connect_failed") {
                Log.d("handleTime","connect_failed")
                mSocket!!.disconnect()
                mSocket!!.off()
                timeSocket()
            }


            mSocket?.on("reconnect_failed") {
                Log.d("handleTime","reconnect_failed")
                mSocket!!.disconnect()
                mSocket!!.off()
                timeSocket()
            }

            // A plain disconnect is only logged, so a dropped connection that raises no reconnect
            // or failure event is never restarted here.
            mSocket?.on("disconnect") {
                Log.d("handleTime","disconnect")

            }
        } catch (e: Exception) {

        }
    }

}
