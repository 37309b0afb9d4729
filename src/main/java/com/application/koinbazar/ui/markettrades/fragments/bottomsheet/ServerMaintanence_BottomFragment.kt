/*
 * Bottom sheet that displays the maintenance message stored under the appmaintenance_text
 * preference. onCreateView creates the preference helper, inflates the popup layout and fills in
 * the text. onViewCreated then gives the dialog window its animation, and getTheme supplies the
 * sheet style.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ServerMaintanence_BottomFragment : BottomSheetDialogFragment() {

    /**
     * Holds the inflated layout between onCreateView and later callbacks.
     */
    var mview: View? = null
    var sharedPref: SharedPreference? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sharedPref = SharedPreference(requireContext())
        mview = inflater.inflate(R.layout.servermaintanence_popup, container, false)
        // The text is read every time the view is created. If nothing is stored, the TextView
        // shows empty text.
        mview!!.findViewById<TextView>(R.id.appmaintenance_text).setText(sharedPref!!.getPreferenz("appmaintenance_text"))

        return mview
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, when the dialog already exists. The !! requires the fragment to
        // be shown as a dialog, not embedded as a plain fragment.
        val dialog = dialog
        val window = dialog!!.window
        window!!.attributes.windowAnimations = R.style.BottomSheetDialogAnimation
    }

    /**
     * DialogFragment reads this when building the dialog, so the style applies before any view
     * exists.
     */
    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }
}
