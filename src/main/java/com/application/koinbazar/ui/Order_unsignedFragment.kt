/*
 * Shows the orders screen for a user without orders, switching between a login prompt and a
 * no-data message according to a stored login status. The login button opens LoginActivity.
 */
package com.application.koinbazar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference

class Order_unsignedFragment : Fragment() {
    var sharedPref: SharedPreference? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.order_unsigned, container, false)

        // Created on each view creation from the host activity, so the fragment must be attached
        // here or the cast fails.
        sharedPref = SharedPreference(activity as Context)

        root.findViewById<Button>(R.id.without_orders_login_btn).setOnClickListener {
            // Visibility is only worked out in onCreateView, so returning from login updates this
            // screen only once the view is rebuilt.
            startActivity(Intent(activity as Context, LoginActivity::class.java))
        }

        // Logged-in users see the "no data" text; others get the login prompt
        val status = sharedPref!!.getloginstatus("loginstatus").equals("true")
        // Only an exact "true" counts as logged in. Both branches set all three views, so layout
        // defaults never decide what shows.
        if (status) {
            root.findViewById<Button>(R.id.without_orders_login_btn).visibility = View.GONE
            root.findViewById<TextView>(R.id.order_desc_withoutlogin).visibility = View.GONE
            root.findViewById<TextView>(R.id.nodattxt).visibility = View.VISIBLE
        } else {
            root.findViewById<Button>(R.id.without_orders_login_btn).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.order_desc_withoutlogin).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.nodattxt).visibility = View.GONE
        }

        return root
    }
}
