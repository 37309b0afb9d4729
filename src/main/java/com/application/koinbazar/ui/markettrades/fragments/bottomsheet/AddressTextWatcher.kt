/*
 * Reacts to each edit of the withdrawal address. A non-empty address makes the fragment run its
 * address check, and an empty one resets the finalamount label to 0.00000000.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.application.koinbazar.R

// Checks the address whenever its text changes
class AddressTextWatcher(private val view: View, private val fragment: WithdrawBottomFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        try {
            // Reads the addresstext field found under view rather than s, so the result follows
            // that field whichever EditText the watcher is attached to.
            val address = view.findViewById<EditText>(R.id.addresstext).text.toString()
            if (address.isNotEmpty()) {
                fragment.Address_Check_Api()
            } else {
                // Whitespace counts as non-empty, so only a fully cleared field takes this branch.
                view.findViewById<TextView>(R.id.finalamount).text = "0.00000000"
            }
        } catch (e: Exception) {
        }

    }

    override fun afterTextChanged(s: Editable) {}
}
