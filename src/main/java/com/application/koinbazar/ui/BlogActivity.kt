/*
 * Shows a vertical list of info entries loaded from the server by a single POST request. onCreate
 * sets the layout, creates the preference and token helpers, wires the back button and then calls
 * infoApi. infoApi shows an animated loader and sends a JSON body for page 1. On success the
 * response's data array is parsed into infolist and bound to the RecyclerView through InfoAdapter.
 * On a network error the loader is hidden and a toast is shown.
 */
package com.application.koinbazar.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.InfoAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.InfoModel
import com.bumptech.glide.Glide
import org.json.JSONObject
import java.util.HashMap

class BlogActivity : AppCompatActivity() {
    /**
     * Filled only by the success callback and handed to InfoAdapter by reference. It is cleared
     * before each refill so that repeated responses do not stack entries.
     */
    val infolist: ArrayList<InfoModel> = arrayListOf()
    var sharedPref: SharedPreference? = null
    var commonclass:Commonclass?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)
        // Must exist before the request is sent, because getHeaders reads its stored values at
        // send time.
        sharedPref = SharedPreference(this)

        commonclass = Commonclass()


        var back = findViewById<ImageView>(R.id.blog_settingsback)
        back.setOnClickListener {
            finish()
        }
        // The list is loaded only here, once per activity creation.
        infoApi()
    }
    private fun infoApi() {
        // The loader stays visible until either the success callback or the error callback hides
        // it.
        findViewById<ImageView>(R.id.blog_binan_loader).visibility = View.VISIBLE
        Glide.with(this).load(R.drawable.koin_loading_final_02).into(findViewById(R.id.blog_binan_loader))

        val jsonBody = JSONObject()
        // Only the first page is ever requested, and the page number is sent as a string.
        jsonBody.put("page", "1")
        val requestBody = jsonBody.toString()
        val strReq = object : StringRequest(Request.Method.POST, Api.INFO,
            { response ->
                System.out.print(response)
                if (response != null) {
                    try {

                        // The loader is hidden before parsing. A malformed response therefore
                        // leaves an empty screen with no message, since the catch block below does
                        // nothing.
                        findViewById<ImageView>(R.id.blog_binan_loader).visibility = View.GONE

                        val main = JSONObject(response)
                        val status = main.getString("status")
                        // The data array is read before status is checked. A response without it
                        // jumps to the catch block even when status is not "true".
                        val maindata = main.getJSONArray("data")
                        // Status is compared as the string "true", not as a JSON boolean.
                        if (status == "true") {

                            infolist.clear()

                            for (i in 0 until maindata.length()) {
                                val txdata = maindata.getJSONObject(i)


                                val keywords = txdata.getString("meta_keywords")
                                val des = txdata.getString("description")
                                val title = txdata.getString("title")
                                val img = txdata.getString("image")

                                infolist.add(InfoModel(img, title,keywords, des))
                            }


                            findViewById<RecyclerView>(R.id.blog_recycle).setHasFixedSize(true)
                            findViewById<RecyclerView>(R.id.blog_recycle).setLayoutManager(
                                LinearLayoutManager(
                                    this@BlogActivity,
                                    RecyclerView.VERTICAL,
                                    false
                                )
                            )
                            // A new adapter and layout manager are attached on every successful
                            // response.
                            val infoAdapter = InfoAdapter(infolist, this@BlogActivity)
                            findViewById<RecyclerView>(R.id.blog_recycle).setAdapter(infoAdapter);
                        }


                    } catch (e: Exception) {

                    }

                }
            }, { error ->
                findViewById<ImageView>(R.id.blog_binan_loader).visibility = View.GONE
                // Reached only through Volley's error callback. Parse failures in the success path
                // never show this toast.
                Toast.makeText(this@BlogActivity, "Unable to load. Please try again.", Toast.LENGTH_SHORT).show()

            }) {


            // Every branch sends kb-type "android". kb-token is added only when an_jt_status is
            // "1". Its argument is an_ex_t parsed as an Int, for example "300" gives
            // getJToken(300). When an_ex_t is null or empty, 50000 is used instead.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()

                if(sharedPref!!.getPreferenz("an_jt_status")!!.length>0){
                    if(sharedPref!!.getPreferenz("an_jt_status")!! == "1"){
                        if(sharedPref!!.getPreferenz("an_ex_t")==null || sharedPref!!.getPreferenz("an_ex_t")!!.isEmpty()){
                            headers["kb-token"] = commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        }else{
                            headers["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                            headers["kb-type"] = "android"
                        }





                    }else{
                        headers["kb-type"] = "android"
                    }
                }else {
                    headers["kb-type"] = "android"
                }


                return headers
            }
            // Sends the fixed JSON built above, encoded as UTF-8 to match the content type
            // declared below.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // initial timeout 0, one retry, backoff multiplier 1
        strReq.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                1,
                1f
            )
        )


// Add the request to the RequestQueue.
        Volley.newRequestQueue(this).add(strReq)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
