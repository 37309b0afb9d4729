/*
 * Shows a list of UPI entries in a RecyclerView and lets the user delete one through a
 * confirmation dialog followed by a network call. Binding a row fills its UPI text and wires its
 * delete button to store that row's id in the shared bankid field and open the dialog. Pressing OK
 * runs DeleteBankApi, which reads bankid, posts it with the stored user id and token, and reports
 * the result with a toast. bankid is a companion field shared by every adapter instance, so the
 * request sends whichever id was set last. On success the hosting BankListingActivity is notified
 * through removeImage().
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.viewupilist
import com.application.koinbazar.ui.BankListingActivity

import org.json.JSONObject

/**
 * upilist is read by position and by getItemCount. context serves inflation, dialogs, toasts,
 * preferences and the request queue, and upiActivity receives the success callback.
 */
class ViewUpiList_Adapter(
    val upilist: ArrayList<viewupilist>,
    var context: Context,
    var upiActivity: BankListingActivity
) : RecyclerView.Adapter<ViewUpiList_Adapter.ViewHolder>() {


    companion object {
        /**
         * Holds the id of the row whose delete was last tapped; it starts empty and is only
         * overwritten, never cleared after a request.
         */
        var bankid = ""
    }

    /**
     * Both helpers are assigned in onBindViewHolder, so DeleteBankApi relies on at least one bind
     * having run before it dereferences them with !!.
     */
    var commonclass: Commonclass?= null
    var sharedPreference: SharedPreference?= null
    var currposition: Int = -1
    var position_tag: Int = 0
    var tag: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemview: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.upi_row, parent, false)
        position_tag = 0
        return ViewHolder(itemview)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var viewupilist: viewupilist = upilist.get(position)
        holder.upiid?.text = viewupilist.upi

        // A new Commonclass and SharedPreference replace the previous pair on every bind, so all
        // rows end up sharing the last pair created.
        commonclass= Commonclass()
        sharedPreference= SharedPreference(context)

        holder.delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                // The id comes from the item this row was bound to, so the click targets the entry
                // shown at bind time.
                bankid = viewupilist.id
                DeleteBank_dialog()
            }

        })


    }

    override fun getItemCount(): Int {
        return upilist.size
    }

    /**
     * Resolves the row's child views once per inflated row; this adapter only uses upiid and
     * delete, and upiid is nullable, so its text is set with ?.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var acholdername: TextView = itemView.findViewById(R.id.acholdername)
        var swiftnum: TextView = itemView.findViewById(R.id.swiftnum)
        var acnumber: TextView = itemView.findViewById(R.id.acnumber)
        var branchaddress: TextView = itemView.findViewById(R.id.branchaddress)
        var proofimage: ImageView = itemView.findViewById(R.id.proofimage)
        var upiid: TextView? = itemView.findViewById(R.id.upiid)
        var bankType: TextView? = itemView.findViewById(R.id.actypetxt)
        var delete: TextView = itemView.findViewById(R.id.delete)

    }

    fun DeleteBankApi() {
        // Shows a loader that the success, exception and error paths below each close again.
        commonclass!!.loaderViewdd(context)

        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPreference!!.getID("loginId"))
        jsonBody.put("token", sharedPreference!!.getToken("token"))
        jsonBody.put("device_type", "mobile")
        jsonBody.put("bank_id", bankid)
        val requestBody = jsonBody.toString()
        val delete_BANK = Api.DELETE_BANK
        // This empty object only satisfies the constructor; getBody below replaces the body with
        // requestBody.
        val jsonObjectRequest = JSONObject()

        val stringRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            delete_BANK, jsonObjectRequest, object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject?) {
                    var status: String? = ""
                    var message: String? = ""
                    var res_cd: String? = ""
                    print(response)
                    try {
                        commonclass!!.clossDialogue(context)

                        // optString gives an empty string for missing keys, so only a literal "1"
                        // counts as success. A null response leaves status null, which equals
                        // treats as unequal, sending it to the else branch.
                        status = response?.optString("status")
                        res_cd = response?.optString("responseCode")
                        message = response?.optString("message")
                        if (status.equals("1")) {
                            Toast.makeText(
                                context,
                                context.getResources().getString(R.string.deletesuccess),
                                Toast.LENGTH_LONG
                            ).show()
                            // The activity is told only after a confirmed success; upilist itself
                            // is not changed here.
                            upiActivity.removeImage()
                        } else {
                            Toast.makeText(
                                context, message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(context)
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // Network or HTTP errors just close the loader, with no toast shown.
                    commonclass!!.clossDialogue(context)
                }
            }) {
            override fun getBody(): ByteArray? {
                // Sends the JSON text built above, encoded as UTF-8 by Kotlin's toByteArray
                // default.
                return requestBody.toByteArray()!!
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                // The same token also travels in the body under "token".
                headers["Authorization"] = "Bearer " + sharedPreference!!.getToken("token").toString()
                return headers
            }
        }
        // Initial timeout of 0 ms, at most one retry, and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                1,
                1.0f
            )
        )
        // A fresh queue is built on each delete call.
        val requestQueue: RequestQueue = Volley.newRequestQueue(context)
        requestQueue.add(stringRequest)

    }

    internal fun DeleteBank_dialog() {
        var builder: AlertDialog.Builder? = null
        builder =
            AlertDialog.Builder(context)
        builder.setTitle(context.resources.getString(R.string.alert))
        builder.setMessage(context.resources.getString(R.string.suretodelete))
        builder.setIcon(R.drawable.logo)
        // Only the positive button triggers the request; CANCEL has a null listener and just
        // dismisses the dialog.
        builder.setPositiveButton("OK") { dialog, which -> DeleteBankApi() }
        builder.setNegativeButton(
            "CANCEL",
            null
        )
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    interface getPosition {
        fun getClickPosition(position: Int, view: View)

    }

}
