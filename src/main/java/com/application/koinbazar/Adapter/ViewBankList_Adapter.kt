/*
 * Lists a user's bank accounts in a RecyclerView. Each row is styled by its verification status
 * and has a detail section that expands on tap, with at most one row expanded at a time. Rows can
 * also send one of two Volley POST requests: deleting a rejected account, or making a verified
 * account the primary one. Both requests read the user id and token from SharedPreference, take
 * the account id from the shared bankid field, show a Commonclass loader, and call
 * BankListingActivity.BankList() to reload when the response status is "1". Expansion state lives
 * in expandedHolderPosition, and the lookup that collapses the previously expanded row is
 * installed in onAttachedToRecyclerView.
 */
package com.application.koinbazar.Adapter

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.AuthFailureError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.viewbanklist
import com.application.koinbazar.ui.BankListingActivity
import com.bumptech.glide.Glide

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

class ViewBankList_Adapter(val pairlist: ArrayList<viewbanklist>, context: Context, banklist: BankListingActivity) : RecyclerView.Adapter<ViewBankList_Adapter.ViewHolder>() {

    var context = context
    var banklist = banklist
    /**
     * Adapter position of the single expanded row, or -1 when none is expanded; each holder
     * compares its current adapterPosition against it.
     */
    private var expandedHolderPosition = -1
    private var itemList = pairlist
    /**
     * Starts as a lookup that always returns null, so collapsing the previous row is skipped until
     * onAttachedToRecyclerView replaces it with a real RecyclerView lookup.
     */
    private var getViewHolder: (Int) -> ViewHolder? = { null }
    var currposition = -1
    var sharedPref: SharedPreference? = null
    interface getPosition {
        fun getClickPosition(position: Int, view: View)
    }
    var position_tag = 0
    var tag=0
    var commonclass: Commonclass? = null
    var sharedPreference: SharedPreference? = null


    companion object{
        /**
         * Kept in the companion, so every instance shares one value; a click writes it just before
         * setPrimary or DeleteBankApi reads it into the request body.
         */
        var bankid = ""
    }
    var selecteditem = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_banklistrow, parent, false)
        )
        // setPrimary reads sharedPref, which is assigned only here; a row's button exists only
        // after a holder is created, so it is set by the time it is used.
        sharedPref=SharedPreference(context)

        return binding
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        getViewHolder = { position: Int ->
            recyclerView.findViewHolderForAdapterPosition(position) as? ViewHolder
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // commonclass and sharedPreference are recreated on every bind; the requests and their
        // headers read them with !!, and a button can only be tapped after its row is bound.
        commonclass= Commonclass()
        sharedPreference= SharedPreference(context)
        val allllys = pairlist[position]
        holder.bindItem(pairlist[position])
        Glide.with(context).load(allllys.proofimage).into(holder.proofimage)
        holder.delete.setOnClickListener {
            // Uses the item captured at bind time, so the id is that row's even if positions shift
            // later.
            bankid= allllys.id
            DeleteBankApi()
        }

    }

    override fun getItemCount(): Int {
        return pairlist.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var acholdername: TextView = itemView.findViewById(R.id.acholdername)
        var swiftnum: TextView = itemView.findViewById(R.id.swiftnum)
        var acnumber: TextView = itemView.findViewById(R.id.acnumber)
        var branchaddress: TextView = itemView.findViewById(R.id.branchaddress)
        var proofimage: ImageView = itemView.findViewById(R.id.proofimage)
        var upiid = itemView.findViewById<TextView>(R.id.upiid)
        var current_status = itemView.findViewById<TextView>(R.id.current_status)
        var bankType = itemView.findViewById<TextView>(R.id.actypetxt)
        var default_status = itemView.findViewById<TextView>(R.id.default_status)
        var setasdefault = itemView.findViewById<TextView>(R.id.setasdefault)
        var bankverifycard = itemView.findViewById<CardView>(R.id.bankverifycard)
        var bankpendingcard = itemView.findViewById<CardView>(R.id.bankpendingcard)
        var bankrejectedcard = itemView.findViewById<CardView>(R.id.bankrejectedcard)
        var reason = itemView.findViewById<TextView>(R.id.rej_reason)
        var rotate_drop = itemView.findViewById<ImageView>(R.id.rotate_drop)
        var delete: TextView = itemView.findViewById(R.id.delete)
        var bank_det_lay: RelativeLayout = itemView.findViewById(R.id.bank_det_lay)
        private var desiredTextViewHeight = 0

        /**
         * Uses the holder's current adapterPosition, so the check follows whatever row a recycled
         * holder now shows.
         */
        private fun isExpanded() = adapterPosition == expandedHolderPosition
        fun bindItem(item: viewbanklist) {

            acholdername.text = item.bankname
            acnumber.text = item.accnum
            swiftnum.text = item.swiftnum
            bankType.text = item.bankType
            current_status.text=item.bank_status_text
            current_status.text=item.bank_status_text
            reason.text=item.reason

            // The status cards and delete are hidden first and then shown for the row's status,
            // so a recycled holder keeps nothing a previous row made visible.
            bankverifycard.visibility=View.GONE
            bankpendingcard.visibility=View.GONE
            bankrejectedcard.visibility=View.GONE
            delete.visibility=View.GONE
            default_status.visibility=View.GONE
            setasdefault.visibility=View.GONE
            // Status strings must match exactly; any other value leaves every status card and the
            // delete action hidden.
            if(item.bank_status_text=="Verified"){
                current_status.setTextColor(context.resources.getColor(R.color.greentext))
                current_status.setBackground(context.resources.getDrawable(R.drawable.bank_status_back))
                bankverifycard.visibility=View.VISIBLE

            }

            if(item.bank_status_text=="Pending"){
                current_status.setTextColor(context.resources.getColor(R.color.bankpendingtxt))
                current_status.setBackground(context.resources.getDrawable(R.drawable.pending_status_back))
                bankpendingcard.visibility=View.VISIBLE
                // The pending label replaces the status text set above.
                current_status.setText("VERIFICATION PENDING")

            }

            if(item.bank_status_text=="Rejected"){
                current_status.setTextColor(context.resources.getColor(R.color.redtext))
                current_status.setBackground(context.resources.getDrawable(R.drawable.rejected_status_back))
                bankrejectedcard.visibility=View.VISIBLE
                delete.visibility=View.VISIBLE
                // Overwrites the plain reason set above with a prefixed one, so only rejected rows
                // show the prefix.
                reason.text="Reason - "+item.reason
            }

            // The default marker and the "set as default" action are only shown for verified
            // accounts; other rows keep them hidden from above.
            if(item.bank_status_text=="Verified"){
                // Only "1" marks the default account; any other value, including an empty one,
                // offers the "set as default" action instead.
                if(item.default_status=="1"){
                    default_status.visibility=View.VISIBLE
                    setasdefault.visibility=View.GONE
                }
                else{
                    default_status.visibility=View.GONE
                    setasdefault.visibility=View.VISIBLE
                }
            }


            // The laid-out width is only known after layout, so the natural height is measured in
            // a posted runnable; that height is the expanded target, and the collapsed or expanded
            // state is then applied at once without animation.
            bank_det_lay.post {
                    bank_det_lay.measure(
                        View.MeasureSpec.makeMeasureSpec(bank_det_lay.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    desiredTextViewHeight = bank_det_lay.measuredHeight
                if (isExpanded()) {
                    showDescription(animated = false)
                } else {
                    hideDescription(animated = false)
                }
            }

            itemView.setOnClickListener {
                // Captured before the expansion state changes, so it can be recorded as the new
                // expanded position below.
                val currentPosition = adapterPosition

                // Tapping the expanded row collapses it and clears the state to -1.
                if (isExpanded()) {
                    expandedHolderPosition = -1
                    hideDescription()
                    rotate_drop.animate().rotation(0f).start()
                } else {
                    rotate_drop.animate().rotation(180f).start()
                    // findViewHolderForAdapterPosition returns null when no holder shows that
                    // position (for -1, or for a row scrolled off screen), and then nothing is
                    // animated. An off-screen row still comes back collapsed when rebound, because
                    // isExpanded is then false.
                    getViewHolder(expandedHolderPosition)?.hideDescription()
                    showDescription()
                    // Set after the previous row is collapsed, because that lookup needs the old
                    // position.
                    expandedHolderPosition = currentPosition
                }
            }
            // Only visible on verified, non-default rows, per the visibility rules above.
            setasdefault.setOnClickListener {
                bankid=item.id
                setPrimary()
            }
        }

        // Hide a description: Slide the description height from the desired height to 0dp
        private fun hideDescription(animated: Boolean = true) {
            if (animated)
                changeHeightWithAnimation(desiredTextViewHeight, 0)
            else
                updateDescriptionHeight(0)
        }

        // Show a description: Slide the description height from 0dp to the desired height
        private fun showDescription(animated: Boolean = true) {
            if (animated)
                changeHeightWithAnimation(0, desiredTextViewHeight)
            else
                updateDescriptionHeight(desiredTextViewHeight)
        }

        /**
         * Animates the height over 300 ms, writing each intermediate value. For example, expanding
         * to a measured 240 px steps from 0 up to 240, and collapsing runs 240 back down to 0.
         */
        private fun changeHeightWithAnimation(fromValue: Int, toValue: Int) {

            ValueAnimator.ofInt(fromValue, toValue).apply {
                duration = 300

                addUpdateListener {
                    updateDescriptionHeight(it.animatedValue as Int)
                }
            }.start()
        }

        private fun updateDescriptionHeight(newHeight: Int) {
            // Reassigning the same params object goes through setLayoutParams, which requests a
            // layout so the new height is applied.
            bank_det_lay.layoutParams = bank_det_lay.layoutParams.also {
                it.height = newHeight
            }
        }
    }
    /**
     * Marks the account in bankid as primary. The reply is parsed as a JSON string; on status "1"
     * the activity reloads the list, and the server message is toasted in either case.
     */
    fun setPrimary(){
        commonclass!!.loaderViewdd(context)
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("device_type", "mobile")
        jsonBody.put("bank_id",bankid)

        val requestBody = jsonBody.toString()
        val reportUrl = Api.PRIMARY_BANK_STATUS
        // The body and content type are overridden, so the JSON built above is sent in place of
        // form parameters, with the token as a Bearer Authorization header.
        val registerRequest: StringRequest = object : StringRequest(
                Method.POST,  reportUrl,
                Response.Listener { response ->
                    System.out.print(response)
                    // The loader is closed before parsing, so it is dismissed even if the reply
                    // cannot be read.
                    commonclass!!.clossDialogue(context)
                    val obj = JSONObject(response)
                    val status = obj.getString("status")
                    val message = obj.getString("message")
                    if(status=="1"){
                        banklist!!.BankList()
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                },
                Response.ErrorListener {error ->
                    commonclass!!.clossDialogue(context)
                })
        {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(charset("utf-8"))
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Authorization"]="Bearer "+sharedPreference!!.getToken("token")
                return params
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

        }
        // Sets the initial timeout in milliseconds, with Volley's default retry count and backoff
        // multiplier.
        registerRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Each call creates its own request queue for this one request.
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.add(registerRequest)
    }
    /**
     * Deletes the account in bankid, which is only reachable from rejected rows because delete is
     * visible only for them.
     */
    fun DeleteBankApi() {
        commonclass!!.loaderViewdd(context)
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPreference!!.getID("loginId"))
        jsonBody.put("token", sharedPreference!!.getToken("token"))
        jsonBody.put("device_type", "mobile")
        jsonBody.put("bank_id",bankid)
        val requestBody = jsonBody.toString()
        val reportUrl = Api.DELETE_BANK
        val defaultBody= JSONObject()
        // The empty defaultBody only satisfies the constructor; getBody below sends requestBody,
        // and Volley parses the reply into a JSONObject.
        val registerRequest: JsonObjectRequest = object : JsonObjectRequest(
                Method.POST,  reportUrl,defaultBody,
                Response.Listener { response ->
                    System.out.print(response)
                    try {
                        commonclass!!.clossDialogue(context)
                        val obj = response
                        // optString returns an empty string for a missing key, so a reply without
                        // status falls into the else branch and toasts the message.
                        val status = obj?.optString("status")
                        val message = obj?.optString("message")
                        if(status=="1"){
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            banklist!!.BankList()
                        }
                        else{
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        }



                    }
                    catch (e: Exception){
                        commonclass!!.clossDialogue(context)
                    }
                },
                Response.ErrorListener {error ->
                    commonclass!!.clossDialogue(context)

                })
        {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(charset("utf-8"))
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // Reads the token from sharedPreference, the instance set in onBindViewHolder, not
                // sharedPref.
                params["Authorization"]="Bearer "+sharedPreference!!.getToken("token")
                return params
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

        }
        registerRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.add(registerRequest)
    }
}
