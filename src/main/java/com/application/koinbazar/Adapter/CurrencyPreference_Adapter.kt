/*
 * Lists the selectable currencies, puts a check image on the saved one, and on a tap stores the
 * chosen name through SharedPreference and closes the hosting Activity. onBindViewHolder puts a
 * new SharedPreference into the shared field on every bind, and jsonparse later reads the user id,
 * token and currency from it, so jsonparse needs at least one bind to have run first. There are
 * two click targets: the row's preference_layout also posts the choice to Api.SAVECOIN, while the
 * whole item view relaunches HomeActivity instead. The context must be an Activity, since both
 * handlers cast it to one to call finish.
 */
package com.application.koinbazar.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.coinpreference
import com.application.koinbazar.ui.HomeActivity

import java.util.ArrayList

import org.json.JSONObject

class CurrencyPreference_Adapter (val coinpref_list : ArrayList<coinpreference>, var context:Context): RecyclerView.Adapter<CurrencyPreference_Adapter.ViewHolder>() {

    /**
     * Holds the coin name last picked through preference_layout, set just before jsonparse runs;
     * jsonparse takes the currency for its body from preferences, not from this field.
     */
    var coinname :String?= null
    var ischecked :Boolean = false
    /**
     * Replaced on every bind; both click listeners and jsonparse dereference it with !!, so each
     * of them needs a prior bind.
     */
    var sharedPreferences : SharedPreference?= null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent!!.context).inflate(R.layout.layout_currencypreference_row, parent, false)
        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val coinpreference : coinpreference = coinpref_list.get(position)

        sharedPreferences = SharedPreference(context)


        holder.preferencecoin.text = coinpreference.coinname
        holder.preference_layout.setOnClickListener{

            // The same name is written under "currency" and "fiatz", and the captured position
            // under "position"; the currency is stored before jsonparse so that its request body
            // carries the new choice.
            sharedPreferences!!.setCurrency("currency",coinpreference.coinname)
            sharedPreferences!!.setFiatstatus("fiatz", coinpreference.coinname)
            sharedPreferences!!.setIntData("position",position)


                coinname = coinpref_list.get(position).coinname

                jsonparse()

            (context as Activity).finish()

                // Rebinds every row so the check image moves to the new selection for as long as
                // the list is still on screen.
                notifyDataSetChanged()

        }

        // With no saved currency, INR is shown as the selected one
        if(sharedPreferences!!.getCurrency("currency")!=null && sharedPreferences!!.getCurrency("currency")!!.length != 0){
            // The match is exact and case-sensitive: with "USD" saved, only the row named exactly
            // "USD" shows the check and every other row hides it.
            if(coinpreference.coinname== sharedPreferences!!.getCurrency("currency")){
                holder.checkimage.visibility = View.VISIBLE
            } else{
                holder.checkimage.visibility = View.INVISIBLE
            }
        } else{
            if(coinpreference.coinname=="INR"){
                holder.checkimage.visibility = View.VISIBLE
            }
        }


        // Unlike preference_layout, this path never calls jsonparse; it starts HomeActivity and
        // then finishes the current Activity.
        holder.itemView.setOnClickListener {

            sharedPreferences!!.setCurrency("currency",coinpreference.coinname)
            sharedPreferences!!.setFiatstatus("fiatz", coinpreference.coinname)
            sharedPreferences!!.setIntData("position",position)

            context.startActivity(Intent(context, HomeActivity::class.java))
            notifyDataSetChanged()
            (context as Activity).finish()
        }



    }
    class ViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {

        var preferencecoin = itemView.findViewById<View>(R.id.preferencecoin) as TextView
        var checkimage = itemView.findViewById<View>(R.id.checkimage) as ImageView
        var preference_layout = itemView.findViewById<View>(R.id.preference_layout) as RelativeLayout

    }

    // Saves the selected currency for the logged-in user on the server
    private fun jsonparse() {
        var queue = Volley.newRequestQueue(context)
        val jsonBody = JSONObject()
        jsonBody.put("user_id",sharedPreferences!!.getID("loginId"))
        jsonBody.put("token",sharedPreferences!!.getToken("token"))
        jsonBody.put("currency",sharedPreferences!!.getCurrency("currency"))
        val body = jsonBody.toString()
        val url = Api.SAVECOIN
        val requestJson = JSONObject()
        // The request is built around an empty JSONObject, but getBody is overridden, so the bytes
        // actually posted are the user_id, token and currency JSON string built above.
        val mJsonRequest1 =object : JsonObjectRequest(Request.Method.POST, url, requestJson,
            Response.Listener { response ->
                if(response!=null){
                    // The message is read and its value dropped, and the error listener does
                    // nothing, so the outcome never reaches the UI.
                    response.getString("message")
                }
            }, Response.ErrorListener {
            }){
            override fun getBody(): ByteArray {
                return body.toByteArray()
            }
        }
        // Arguments are initial timeout 0 ms, 1 retry and backoff multiplier 1.0, in
        // DefaultRetryPolicy's order.
        mJsonRequest1.setRetryPolicy(DefaultRetryPolicy(0, 1, 1.0f))
        queue.add(mJsonRequest1)

    }

    override fun getItemCount(): Int {
        return coinpref_list.size
    }

}
