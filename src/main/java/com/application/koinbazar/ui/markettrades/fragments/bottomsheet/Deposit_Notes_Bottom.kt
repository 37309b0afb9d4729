package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.application.koinbazar.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The notes that FundsAdapter shows before a rupee deposit; it closes through its own button
 * (FundsAdapter makes it non-cancelable).
 */
class Deposit_Notes_Bottom : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mview = inflater.inflate(R.layout.deposit_notes_bottom, container, false)
        mview.findViewById<TextView>(R.id.notes_ok).setOnClickListener { dismiss() }
        return mview
    }

    /**
     * Uses the same BottomSheetDialogTheme as the deposit sheet.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}
