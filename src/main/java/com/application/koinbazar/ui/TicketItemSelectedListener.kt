/*
 * Spinner listener that writes the chosen position into SupportTicket's selected_ticket and sets
 * catid from its id_list, whose order follows the spinner items.
 */
package com.application.koinbazar.ui

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import com.application.koinbazar.R

class TicketItemSelectedListener(private val supportTicket: SupportTicket) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (parent!!.getChildAt(0) as TextView).setTextColor(supportTicket.resources.getColor(R.color.black))
        supportTicket.selected_ticket = position.toString()
        supportTicket.findViewById<Spinner>(R.id.suport_spin).setSelection(position)
        when (position) {
            0 -> supportTicket.catid = supportTicket.id_list!!.get(0)
            1 -> supportTicket.catid = supportTicket.id_list!!.get(1)
            else -> supportTicket.catid = supportTicket.id_list!!.get(2)
        }

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

}
