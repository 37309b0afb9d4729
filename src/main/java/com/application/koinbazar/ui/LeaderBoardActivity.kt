/*
 * Shows one contest's details, prize-rank list and leaderboard, driven by the intent extras
 * contest_id, show and type. onCreate sets up two tabs that switch between the prize and
 * leaderboard sections, then calls contestdetailApi. On a response with status "1",
 * contestdetailApi fills the header through setTradeContestData, the prizes through
 * loadcontest_price, and the board through loadCompleteLeaderBoard or loadActiveBoard.
 * setTradeContestData also stores the terms text that Termspopup later reads, and may start the
 * countdown that onDestroy cancels. joinApi posts a join request and relabels the join button when
 * it succeeds.
 */
package com.application.koinbazar.ui

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.LeaderBoardAdapter
import com.application.koinbazar.Adapter.PriceRankAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.ContestPriceModel
import com.application.koinbazar.model.LeaderBoard

import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * All results arrive through Volley listeners, which Volley calls on the main thread, so every
 * loader and the countdown update views directly without switching threads.
 */
class LeaderBoardActivity : AppCompatActivity() {
    var sharedPref: SharedPreference? = null
    /**
     * Read once from the intent in onCreate and passed to both network calls; the `!!` uses below
     * require the extra to be present.
     */
    var contest_id: String? = null
    var show: String? = null
    /**
     * "completed" hides the join button and the clock. "upcoming" and "inprogress" pick whether
     * the countdown runs to the start or the end date; any other value starts no countdown.
     */
    var type: String? = null
    /**
     * Keeps the raw terms string as received; the copy shown in the popup is the HTML-stripped
     * text saved to SharedPreference.
     */
    var terms: String? = null
    var contest_cms: String? = null

    var commonclass: Commonclass? = null
    /**
     * Backing list for PriceRankAdapter; loadcontest_price clears and refills it on each response.
     */
    val contestPricelist: ArrayList<ContestPriceModel> = ArrayList()
    /**
     * Shared by loadCompleteLeaderBoard and loadActiveBoard, which both clear it first, so only
     * the latest board's rows remain.
     */
    val completeBoardlist: ArrayList<LeaderBoard> = ArrayList()
    /**
     * Held so onDestroy can cancel the countdown and stop onTick from writing to views of a
     * destroyed activity.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_leader_board)

        commonclass = Commonclass()
        sharedPref = SharedPreference(this)

        // Light status bar for the light theme, and when no theme has been stored yet
        if (!sharedPref!!.getthme("theme").isNullOrEmpty()) {
            if (sharedPref!!.getthme("theme") == "light") {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        contest_id = intent.getStringExtra("contest_id")
        show = intent.getStringExtra("show")
        type = intent.getStringExtra("type")
        // Lets link spans in the description text respond to taps instead of being plain text.
        findViewById<TextView>(R.id.description).setMovementMethod(LinkMovementMethod.getInstance())

        // For "completed", both the join button and the countdown container are hidden. Any other
        // value, null included, shows the join button and leaves clock_cons as the layout defines
        // it.
        if (type == "completed") {
            findViewById<TextView>(R.id.join_btn).visibility = View.GONE
            findViewById<LinearLayout>(R.id.clock_cons).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.join_btn).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.leader_back).setOnClickListener { finish() }

        // Opens on the prize tab: its label turns buttonbackground and the other turns black. The
        // indicator views use INVISIBLE so they keep their space, while the section containers use
        // GONE. A show value other than "price" or "leader" leaves the layout defaults.
        if (show == "price") {
            findViewById<TextView>(R.id.prize_list).setTextColor(ContextCompat.getColor(this, R.color.buttonbackground))
            findViewById<TextView>(R.id.leade_board).setTextColor(ContextCompat.getColor(this, R.color.black))

            findViewById<View>(R.id.pricefunds).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_pricefunds).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_leaderboard).visibility = View.GONE
            findViewById<View>(R.id.leaderview).visibility = View.INVISIBLE
        }

        if (show == "leader") {
            findViewById<TextView>(R.id.prize_list).setTextColor(ContextCompat.getColor(this, R.color.black))
            findViewById<TextView>(R.id.leade_board).setTextColor(ContextCompat.getColor(this, R.color.buttonbackground))
            findViewById<View>(R.id.leaderview).visibility = View.VISIBLE

            findViewById<View>(R.id.pricefunds).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.ll_pricefunds).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_leaderboard).visibility = View.VISIBLE
        }

        // Repeats the "price" start state, so tapping a tab yields the same look as opening on it.
        findViewById<TextView>(R.id.prize_list).setOnClickListener {
            findViewById<TextView>(R.id.prize_list).setTextColor(ContextCompat.getColor(this, R.color.buttonbackground))
            findViewById<TextView>(R.id.leade_board).setTextColor(ContextCompat.getColor(this, R.color.black))


            findViewById<View>(R.id.pricefunds).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_pricefunds).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_leaderboard).visibility = View.GONE
            findViewById<View>(R.id.leaderview).visibility = View.INVISIBLE
        }

        findViewById<TextView>(R.id.leade_board).setOnClickListener {
            findViewById<TextView>(R.id.prize_list).setTextColor(ContextCompat.getColor(this, R.color.black))
            findViewById<TextView>(R.id.leade_board).setTextColor(ContextCompat.getColor(this, R.color.buttonbackground))
            findViewById<View>(R.id.leaderview).visibility = View.VISIBLE

            findViewById<View>(R.id.pricefunds).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.ll_pricefunds).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_leaderboard).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.terms_txttt).setOnClickListener { Termspopup() }

        // Each tap sends a fresh join request for the contest from the intent.
        findViewById<TextView>(R.id.join_btn).setOnClickListener { joinApi(contest_id!!) }

        // Contest data is requested once per onCreate; every section stays in its layout state
        // until the response is handled.
        contestdetailApi(contest_id!!)
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no further tick runs against the views.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Scrolls the nested scroll view to the countdown container; only loadActiveBoard calls this.
     */
    private fun scrollToTargetView() {
        // Posting delays the scroll until after layout, so clock_cons.top holds a measured
        // position rather than 0.
        findViewById<NestedScrollView>(R.id.scroll_nested_leaderBoard).post {
            findViewById<NestedScrollView>(R.id.scroll_nested_leaderBoard).smoothScrollTo(0, findViewById<LinearLayout>(R.id.clock_cons).top)
        }
    }

    /**
     * Expects startTime in dd/MM/yyyy HH:mm:ss, the format setTradeContestData converts server
     * dates into. The countdown length is that instant minus the current time, in milliseconds.
     */
    fun printDifferenceDateForHours(startTime: String) {
        try {
            val currentDate = Calendar.getInstance().time
            val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            // An unparseable string throws here and the catch below swallows it, so no timer
            // starts and countdownTimer keeps its previous value.
            val futureDate = simpleDateFormat.parse(startTime).time
            val timeLeft = futureDate - currentDate.time

            // A start time already in the past gives a negative timeLeft, and the timer then
            // finishes without ticking, leaving the clock fields as the layout set them. The timer
            // is cancelled when the activity is destroyed.
            val timer = object : CountDownTimer(timeLeft, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Splits the remaining milliseconds into whole days, hours, minutes and
                    // seconds by repeated divide and remainder. For example, 90,061,000 ms gives 1
                    // day (86,400,000), with 3,661,000 left. That gives 1 hour, with 61,000 left,
                    // and finally 1 minute and 1 second.
                    val days = millisUntilFinished / (60 * 60 * 1000 * 24)
                    val doubleHours = millisUntilFinished % (60 * 60 * 1000 * 24)
                    val hours = doubleHours / (60 * 60 * 1000)
                    val min = doubleHours % (60 * 60 * 1000)
                    val minutos = min / (60 * 1000)
                    val sec = min % (60 * 1000)
                    val segundos = sec / 1000

                    findViewById<TextView>(R.id.dayss).text = days.toString()
                    findViewById<TextView>(R.id.hrss).text = hours.toString()
                    findViewById<TextView>(R.id.minss).text = minutos.toString()
                    findViewById<TextView>(R.id.secss).text = segundos.toString()
                }

                // The clock keeps showing the last tick's values once the timer ends.
                override fun onFinish() {}
            }.start()
            countDownTimer = timer
        } catch (ignored: Exception) {
        }
    }

    /**
     * Shows the terms in a dialog that back presses and outside taps cannot close, so only okbtn
     * dismisses it. The text comes from the "terms" preference that setTradeContestData writes. If
     * the popup opens before the detail response, it shows whatever that preference already holds.
     */
    fun Termspopup() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.terms_popup)
        // A transparent window background lets the popup layout's own shape show; the next line
        // stretches it to full width.
        dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.getWindow()!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.show()

        val title = dialog.findViewById<TextView>(R.id.terms_txt)
        title.text = sharedPref!!.getPreferenz("terms")

        val dialogButton = dialog.findViewById<TextView>(R.id.okbtn)
        dialogButton?.setOnClickListener {
            try {
                dialog.dismiss()
            } catch (ex: ActivityNotFoundException) {
            }
        }
    }

    /**
     * Posts user_id, token, contest_id and type "mobile" as a JSON body. It opens the loader with
     * loaderViewdd, which both listeners pair with clossDialogue.
     */
    fun contestdetailApi(contest_id: String) {
        commonclass!!.loaderViewdd(this)
        val jsondata = JSONObject()
        jsondata.put("user_id", sharedPref!!.getID("loginId"))
        jsondata.put("token", sharedPref!!.getToken("token"))
        jsondata.put("contest_id", contest_id)
        jsondata.put("type", "mobile")

        val requestBody = jsondata.toString()

        val BASE_URL = Api.LEADERBOARD

        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, BASE_URL,
            Response.Listener { response ->
                print(response)
                try {
                    // Closed before any parsing, so the loader goes away even when the JSON below
                    // throws into the empty catch.
                    commonclass!!.clossDialogue(this)
                    val obj = JSONObject(response)
                    val status = obj.getString("status")
                    val responseCode = obj.getString("responseCode")

                    if (status == "1") {
                        val message = obj.getJSONObject("data")

                        // getJSONArray throws when contest_price is missing, which ends handling
                        // before any view is filled. leader_board is read with optJSONArray
                        // instead.
                        val contestPrice = message.getJSONArray("contest_price")
                        val completeLeaderBoard = message.optJSONArray("leader_board")


                        val joinStatus = message.optString("join_status")
                        val priceCurrency = message.optString("price_currency")

                        val tradeContest = message.optJSONObject("trade_contest")
                        val tradeStatus = tradeContest.optString("status")


                            // join_status "1" labels the button "Joined". Anything else, including
                            // a missing key (optString then returns ""), labels it "Join Now".
                            if (joinStatus == "1") {
                                findViewById<TextView>(R.id.join_btn).text = "Joined"
                            } else {
                                findViewById<TextView>(R.id.join_btn).text = "Join Now"
                            }
                            // Runs before both list loaders. An exception in it, such as an
                            // unparseable start or end date, skips the prize and leaderboard
                            // lists, because everything sits in one try.
                            setTradeContestData(tradeContest, priceCurrency)
                            loadcontest_price(contestPrice, priceCurrency)

                            // "completed" or "announced" shows the ranked board and "active" shows
                            // the live board. An empty or unknown status leaves the leaderboard
                            // section untouched.
                            if (tradeStatus == "completed" || tradeStatus == "announced") {
                                loadCompleteLeaderBoard(completeLeaderBoard)
                            } else if (tradeStatus == "active") {
                                val activeLeaderBoard = message.optJSONArray("leader_board")
                                loadActiveBoard(activeLeaderBoard)
                            } else if (tradeStatus == "") {

                            }


                    } else {
                        // A non-"1" status shows the responseCode string itself as the toast text.
                        Toast.makeText(applicationContext, responseCode, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                }
            },

            Response.ErrorListener {
                // Network or HTTP errors only close the loader; no message is shown and the views
                // keep their previous state.
                commonclass!!.clossDialogue(this)
            }
        ) {
            // kb-type is always "android". kb-token is added only when an_jt_status equals "1",
            // built by getJToken from an_ex_t parsed as an Int. When an_ex_t is null or empty,
            // getJToken gets the fixed value 50000 instead.
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()

                val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                if (an_jt_status!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status") == "1") {
                        val an_ex_t = sharedPref!!.getPreferenz("an_ex_t")
                        if (an_ex_t.isNullOrEmpty()) {
                            headers["kb-token"] =
                                commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android";
                        } else {
                            headers["kb-token"] =
                                commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!
                                        .toInt()
                                )
                            headers["kb-type"] = "android";
                        }
                    } else {
                        headers["kb-type"] = "android";
                    }
                } else {
                    headers["kb-type"] = "android";
                }
                return headers
            }


            // The JSON text is sent as UTF-8 bytes, matching the charset declared in
            // getBodyContentType.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(charset("utf-8"))
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        // DefaultRetryPolicy grows its timeout by timeout × backoff multiplier on each retry.
        // Starting from 0, that adds 0, so the value stays 0 across its DEFAULT_MAX_RETRIES
        // retries.
        val socketTimeout = 0
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        stringRequest.retryPolicy = policy
        // A new request queue is created on every call rather than shared between calls.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Fills the header from the trade_contest object. The prize text is prize_pool, a space, then
     * the currency: "500" with "USD" gives "500 USD". Html.fromHtml(...).toString() keeps only the
     * plain text, dropping markup.
     */
    fun setTradeContestData(obj: JSONObject, currency: String) {
        findViewById<TextView>(R.id.tv_tittle).text = obj.optString("contest_name")
        findViewById<TextView>(R.id.description).text = Html.fromHtml(obj.optString("contest_cms")).toString()
        findViewById<TextView>(R.id.prizz).text = obj.optString("prize_pool") + " " + currency
        findViewById<TextView>(R.id.tv_totalprice).text = obj.optString("total_ranks")

        // Saved as stripped text for Termspopup to read later; the raw value goes to the terms
        // field on the next line.
        sharedPref!!.setPreferenz("terms", Html.fromHtml(obj.optString("terms")).toString())

        terms = obj.optString("terms")
        contest_cms = obj.optString("contest_cms")
        val start_date = obj.optString("start_date")
        val end_date = obj.optString("end_date")
        // Converts server times from yyyy-MM-dd HH:mm:ss to the dd/MM/yyyy HH:mm:ss form
        // printDifferenceDateForHours parses. A missing date gives "" from optString, which makes
        // parse throw.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        val date = inputFormat.parse(start_date)
        val outputText1 = outputFormat.format(date)

        // end_date is parsed whatever the type, so a bad end date throws even for an upcoming
        // contest.
        val date2 = inputFormat.parse(end_date)
        val outputText2 = outputFormat.format(date2)

        // Upcoming contests count down to their start; in-progress contests count down to their
        // end.
        if (type == "upcoming") {
            printDifferenceDateForHours(outputText1)
        }

        if (type == "inprogress") {
            printDifferenceDateForHours(outputText2)
        }
    }

    /**
     * Rebuilds contestPricelist from contest_price; every entry gets the same currency string.
     * "winnig_price" is the key as the response spells it.
     */
    fun loadcontest_price(contest_price: JSONArray, currency: String) {
        contestPricelist.clear()

        for (i in 0 until contest_price.length()) {
            val json_objects: JSONObject = contest_price.getJSONObject(i)
            val rank = json_objects.optString("rank")
            val winnig_price = json_objects.optString("winnig_price")

            contestPricelist.add(ContestPriceModel(rank, winnig_price, currency))
        }
        // An empty array shows ll_nodata in place of the list. lltittle is hidden in both cases.
        if (contest_price.length() > 0) {
            findViewById<LinearLayout>(R.id.ll_nodata).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_pricefunds).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lltittle).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_nodata).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_pricefunds).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lltittle).visibility = View.GONE
        }

        // A new layout manager and adapter are set on every call instead of notifying the existing
        // adapter.
        findViewById<RecyclerView>(R.id.rv_pricefunds).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapterOfert = PriceRankAdapter(contestPricelist, this)
        findViewById<RecyclerView>(R.id.rv_pricefunds).adapter = adapterOfert
    }

    /**
     * rank and fullname use getString, so a row missing either throws. Rows added before that row
     * stay in completeBoardlist.
     */
    fun loadCompleteLeaderBoard(contest_price: JSONArray) {
        completeBoardlist.clear()

        for (i in 0 until contest_price.length()) {
            val json_objects: JSONObject = contest_price.getJSONObject(i)
            val rank = json_objects.getString("rank")
            val username = json_objects.getString("fullname")
            val total_trades = json_objects.optString("total_trades")
            val total = json_objects.optString("total")

            completeBoardlist.add(LeaderBoard(rank, username, total_trades, total))

            // This check and the adapter setup run inside the loop, once per row. With an empty
            // array none of them run, and the section keeps its previous visibility and adapter.
            if (contest_price.length() > 0) {
                findViewById<LinearLayout>(R.id.ll_nodata1).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_leaderfunds).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_nodata1).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_leaderfunds).visibility = View.GONE
            }
            findViewById<RecyclerView>(R.id.rv_leaderfunds).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val adapterOfert = LeaderBoardAdapter(completeBoardlist, this)
            findViewById<RecyclerView>(R.id.rv_leaderfunds).adapter = adapterOfert
        }
    }

    /**
     * Uses optString for each field, so missing keys become "" instead of throwing.
     */
    fun loadActiveBoard(contest_price: JSONArray) {
        completeBoardlist.clear()

        for (i in 0 until contest_price.length()) {
            val json_objects: JSONObject = contest_price.getJSONObject(i)
            val username = json_objects.optString("fullname")
            val total_trades = json_objects.optString("total_trades")
            val total = json_objects.optString("total")

            completeBoardlist.add(LeaderBoard("rank", username, total_trades, total))

            // As in loadCompleteLeaderBoard, this runs once per row; it also hides ll_tit. An
            // empty array leaves visibility unchanged.
            if (contest_price.length() > 0) {
                findViewById<LinearLayout>(R.id.ll_nodata1).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_leaderfunds).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_tit).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_nodata1).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_leaderfunds).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_tit).visibility = View.GONE
            }

            findViewById<RecyclerView>(R.id.rv_leaderfunds).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val adapterOfert = LeaderBoardAdapter(completeBoardlist, this)
            findViewById<RecyclerView>(R.id.rv_leaderfunds).adapter = adapterOfert
        }
        // Runs after the loop even for an empty board, bringing the countdown into view.
        scrollToTargetView()
    }

    /**
     * Sends user_id, token and contest_id, without the "type" field the detail request adds. The
     * headers are built the same way as in contestdetailApi.
     */
    fun joinApi(contest_id: String) {
        commonclass!!.loaderViewdd(this)
        val jsondata = JSONObject()
        jsondata.put("user_id", sharedPref!!.getID("loginId"))
        jsondata.put("token", sharedPref!!.getToken("token"))
        jsondata.put("contest_id", contest_id)


        val requestBody = jsondata.toString()

        val BASE_URL = Api.JOIN_API

        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, BASE_URL,
            Response.Listener { response ->
                print(response)
                try {
                    val obj = JSONObject(response)
                    val status = obj.getString("status")
                    val responseCode = obj.getString("responseCode")
                    val message = obj.getString("message")

                    // Reached only when status, responseCode and message all parse, because
                    // getString throws on a missing key.
                    commonclass!!.clossDialogue(this)
                    // On success the button text becomes "Joined" and the server message is
                    // toasted. On failure, only the message is toasted.
                    if (status == "1") {
                        findViewById<TextView>(R.id.join_btn).text = "Joined"
                        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                }
            },

            Response.ErrorListener {
                // A failed request only closes the loader; the button label stays as it was.
                commonclass!!.clossDialogue(this)
            }
        ) {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(charset("utf-8"))
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()

                val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                if (an_jt_status!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status") == "1") {
                        val an_ex_t = sharedPref!!.getPreferenz("an_ex_t")
                        if (an_ex_t.isNullOrEmpty()) {
                            headers["kb-token"] =
                                commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android";
                        } else {
                            headers["kb-token"] =
                                commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!
                                        .toInt()
                                )
                            headers["kb-type"] = "android";
                        }
                    } else {
                        headers["kb-type"] = "android";
                    }
                } else {
                    headers["kb-type"] = "android";
                }
                return headers
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        // Uses the same zero-timeout retry policy as contestdetailApi.
        val socketTimeout = 0
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        stringRequest.retryPolicy = policy
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }
}
