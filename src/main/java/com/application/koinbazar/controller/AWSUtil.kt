/*
 * Fetches storage credentials from a server as soon as an AWSUtil is built. The init block stores
 * the context and callback, then calls AwsKey, which queues a Volley GET whose listener fills
 * accesskey, secretkey and bucketname from the JSON reply. The request is asynchronous, so these
 * fields stay null until the response arrives.
 */
package com.application.koinbazar.controller

import android.content.Context
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

class AWSUtil(context: Context, action: AWSAction, imagePath: String, filename: String) {

    var sharedPref: SharedPreference? = SharedPreference(context)
    var context: Context?
    var accesskey: String? = null
    var secretkey: String? = null
    var bucketname: String? = null
    var action: AWSAction?
    var commonclass: Commonclass? = Commonclass()

    companion object {
        var url = ""
    }

    init {
        // Assigned before AwsKey runs, since AwsKey hands this property to Volley.newRequestQueue.
        this.context = context
        this.action = action
        AwsKey(imagePath, filename)
    }


    // Fetches the S3 credentials and bucket name from the server
    private fun AwsKey(imagePath: String, filename: String) {
        val jsonObject = JSONObject()
        val jsonstring = jsonObject.toString()

        val req = object : StringRequest(
            Method.GET,
            Api.GET_S3KEY,
            Response.Listener { response ->
                if (response != null) {
                    try {

                        val jsonObject = JSONObject(response)
                        // getString throws on a missing key, so assignment stops there: a reply
                        // lacking only "bucket" still sets secretkey and accesskey but leaves
                        // bucketname null.
                        secretkey = jsonObject.getString("secret")
                        accesskey = jsonObject.getString("key")
                        bucketname = jsonObject.getString("bucket")
                    } catch (ex: Exception) {

                    }
                }
            },
            Response.ErrorListener { error ->

            }) {


            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                return params
            }

            override fun getBody(): ByteArray {
                // An empty JSONObject serialises to "{}", so the body is those two bytes.
                val ardata = jsonstring.toByteArray()
                return ardata
            }
        }
        // Each AwsKey call creates its own request queue.
        val queue = Volley.newRequestQueue(context)
        queue.add(req)
    }

    interface AWSAction {
        fun onImageUploaded(imageUrl: String, filename: String)
    }
}
