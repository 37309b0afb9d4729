/*
 * Screen that lists the currency symbols returned by the server so the user can choose one, and
 * shows the currency saved now with its icon. onCreate sets the status-bar style from the saved
 * theme, fills the current-currency row (INR when nothing is saved) and calls coinlistingAPI.
 * coinlistingAPI shows a loader and POSTs an empty JSON object through Volley. The reply's
 * "currencies" symbols become coinpreference items passed to CurrencyPreference_Adapter, and every
 * outcome closes the loader. getHeaders always sends kb-type and adds a kb-token only when the
 * stored flags ask for it.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.CurrencyPreference_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.coinpreference
import org.json.JSONObject

class CurrencyPreferenceActivity : AppCompatActivity() {
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_currency_preference)

        // This layout manager is replaced by a new one once the response arrives.
        findViewById<RecyclerView>(R.id.currencypref_recycler).layoutManager = LinearLayoutManager(this)
        sharedPref = SharedPreference(this)

        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        // An empty theme or "light" gives dark status-bar icons; any other value keeps the
        // window's default flags.
        if (sharedPref!!.getthme("theme").isNullOrEmpty())
        { window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR}

        else {
            if (sharedPref!!.getthme("theme").equals("light")){
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            }
        }
        findViewById<ImageView>(R.id.coinpref_back).setOnClickListener {
            finish();
        }
        coinlistingAPI()

        // With no saved currency, only the label changes and the layout's default image stays.
        if (sharedPref!!.getCurrency("currency").isNullOrEmpty()) {
            findViewById<TextView>(R.id.inr_txt).setText("INR")

        } else {
            findViewById<TextView>(R.id.inr_txt).setText(sharedPref!!.getCurrency("currency"))
            // The comparison is case-sensitive (ignoreCase = false), so "inr" or "EUR" both fall
            // through to the USD icon; only exact "INR" and "BTC" get their own icons.
            if(
                sharedPref!!.getCurrency("currency").equals("INR",false)
            ){
                findViewById<ImageView>(R.id.inr_img).setImageResource(R.drawable.inr_coin)
            }
            else{
                if (
                    sharedPref!!.getCurrency("currency").equals("BTC",false)
                ) {
                    findViewById<ImageView>(R.id.inr_img).setImageResource(R.drawable.btc_coin)
                }
                else
                    findViewById<ImageView>(R.id.inr_img).setImageResource(R.drawable.usd_coin)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this).register()
    }
    private fun coinlistingAPI() {
        // Filled inside the response listener and given to the adapter in one step after the loop.
        var arraylistXx : ArrayList<coinpreference> = ArrayList()
        // The loader shown here is closed on success, in the catch block and in the error
        // listener.
        commonclass!!.loaderViewdd(this)
        val url = Api.COINLIST
        // Empty request body, so the server gets no parameters.
        val coindetailjsonobj = JSONObject()
        val mRequest: JsonObjectRequest = object : JsonObjectRequest(Method.POST, url, coindetailjsonobj,
            Response.Listener { response ->
                // display response

                if (response != null) {
                    try {
                        commonclass!!.clossDialogue(this)
                        response.optString("responseCode")
                        // If the key is missing, jsonarray is null and the adapter still receives
                        // an empty list.
                        var jsonarray = response.optJSONArray("currencies")
                        if (jsonarray != null) {
                            for (i in 0 until jsonarray.length()) {
                                var jsonobj = jsonarray.getJSONObject(i)
                                // Each entry contributes only its "symbol"; optString returns a
                                // default instead of throwing when the key is absent.
                                val model = coinpreference(
                                    jsonobj.optString("symbol")
                                )

                                arraylistXx.add(model)


                            }

                        }
                        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.currencypref_recycler).layoutManager = layoutManager

                        val itemsAdapter =   CurrencyPreference_Adapter(arraylistXx, this)
                        findViewById<RecyclerView>(R.id.currencypref_recycler).adapter = itemsAdapter


                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this)
                    }
                }
            },
            Response.ErrorListener { // error
                commonclass!!.clossDialogue(this)
            }
        ) {
            // Example: an_jt_status "1" with an_ex_t "3600" sends getJToken(3600); status "1" with
            // no an_ex_t uses 50000; any other status sends only kb-type. A null stored status
            // fails at the !! check.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                if(sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    var sdff = sharedPref!!.getPreferenz("an_jt_status")!!
                    if(sdff.equals("1")) {
                        if( sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            params["kb-token"] = commonclass!!.getJToken(50000)
                            params["kb-type"] = "android"
                        }
                        else{
                            // parseInt throws NumberFormatException if an_ex_t is not a plain
                            // integer.
                            params["kb-token"] = commonclass!!.getJToken(Integer.parseInt(sharedPref!!.getPreferenz("an_ex_t")!!))
                            params["kb-type"] = "android"
                        }

                    }
                    else{
                        params["kb-type"] = "android"
                    }

                }
                else{
                    params["kb-type"] = "android"
                }

                return params
            }
            // Declares the body as UTF-8 JSON to match the JSONObject payload.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // Initial timeout 0 ms, at most one retry, backoff multiplier 1.0.
        mRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
        // A new request queue is built on every call rather than shared.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(mRequest)
    }
}
