/*
 * Loads info entries from the server and lists them in a vertical RecyclerView, and repeats the
 * load on swipe-to-refresh. onCreateView creates the preference helper and Commonclass. infoApi
 * then shows an animated loader and posts a first-page request through Volley. On a "true" status
 * it rebuilds infolist and attaches a new InfoAdapter. getHeaders reads preferences when Volley
 * sends the request, so both helpers must exist before the first call.
 */
package com.application.koinbazar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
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

class InfoFragment : Fragment() {
    var sharedPref: SharedPreference? = null
    val infolist: ArrayList<InfoModel> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.info_fragment, container, false)
        sharedPref = SharedPreference(context)
        commonclass=Commonclass()
        // Both helpers are assigned just above because getHeaders dereferences them with !! when
        // the request is sent.
        infoApi(root)
        root.findViewById<SwipeRefreshLayout>(R.id.info_swipe).setOnRefreshListener {
            infoApi(root)
            // The request runs asynchronously, so the swipe spinner stops as soon as the request
            // is queued, and the loader image covers the wait instead.
            root.findViewById<SwipeRefreshLayout>(R.id.info_swipe).isRefreshing = false
        }


        return root
    }

    private fun infoApi(root: View) {
        root.findViewById<ImageView>(R.id.info_binan_loader).visibility = View.VISIBLE
        Glide.with(requireActivity()).load(R.drawable.koin_loading_final_02)
            .into(root.findViewById(R.id.info_binan_loader))

        val jsonBody = JSONObject()
        // The body is always {"page":"1"}, so only the first page is ever requested.
        jsonBody.put("page", "1")
        val requestBody = jsonBody.toString()
        val url = Api.INFO

        val stringRequest: StringRequest =
            object : StringRequest(Method.POST, url, Response.Listener { responsed ->
                System.out.print(responsed)
                if (responsed != null) {
                    try {
                        // The loader is hidden when a non-null response arrives; on a network
                        // error the error listener hides it.
                        root.findViewById<ImageView>(R.id.info_binan_loader).visibility =
                            View.GONE
                        // Malformed JSON or a missing key throws here and is caught below. data is
                        // read before the status check, so a reply without it fails even when
                        // status is not "true".
                        val obj = JSONObject(responsed)
                        val successs = obj.getString("status")
                        val data = obj.getJSONArray("data")

                        if (successs == "true") {
                            // The list is cleared first so a refresh replaces the entries instead
                            // of appending duplicates.
                            infolist.clear()
                            // Each array object becomes one InfoModel, in array order, built as
                            // (image, title, meta_keywords, description); for example, three
                            // objects give three rows.
                            for (i in 0 until data.length()) {
                                val e1 = data.getJSONObject(i)
                                val keywords = e1.getString("meta_keywords")
                                val description = e1.getString("description")
                                val title = e1.getString("title")
                                val image = e1.getString("image")
                                infolist.add(InfoModel(image, title, keywords, description))

                            }
                            // A new layout manager and adapter are set on each successful
                            // response.
                            root.findViewById<RecyclerView>(R.id.info_recycle).layoutManager =
                                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                            val itemsAdapter =
                                InfoAdapter(infolist, requireContext())
                            root.findViewById<RecyclerView>(R.id.info_recycle).adapter =
                                itemsAdapter

                        }

                    } catch (e: Exception) {

                    }
                }

            }, Response.ErrorListener { _ ->
                root.findViewById<ImageView>(R.id.info_binan_loader).visibility = View.GONE
            }) {
                // kb-type is always "android". kb-token is added only when an_jt_status is "1": it
                // is getJToken of an_ex_t as an Int, or of 50000 when an_ex_t is null or empty.
                // For example, status "1" with an_ex_t "120" calls getJToken(120). A null
                // an_jt_status or a non-numeric an_ex_t throws.
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    val asd = sharedPref!!.getPreferenz("an_jt_status")!!
                    if (asd.isNotEmpty()) {
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            val aa = sharedPref!!.getPreferenz("an_ex_t")
                             if (aa.isNullOrEmpty()) {
                                 headers["kb-token"] =
                                     commonclass!!.getJToken(50000)
                                 headers["kb-type"] = "android"

                             } else {
                                 headers["kb-token"] =
                                     commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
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
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }

            }
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,

            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Each call, including every refresh, builds a new RequestQueue.
        val requestQueue = Volley.newRequestQueue(activity)
        requestQueue.add(stringRequest)
    }
    /**
     * Set in onCreateView alongside sharedPref; only getHeaders reads it.
     */
    var commonclass: Commonclass? = null
}
