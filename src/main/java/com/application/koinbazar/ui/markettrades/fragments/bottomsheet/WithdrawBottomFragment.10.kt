/*
 * Shows a withdrawal form in a bottom sheet dialog that uses its own theme. The form's inputs are
 * switched on or off as a group through the root view held in mview. Switching them off also wipes
 * the typed input and the displayed minimum, maximum, fee and final amount. Both toggles need that
 * root view to be set before they are called.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.volley.VolleyError
import com.application.koinbazar.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WithdrawBottomFragment : BottomSheetDialogFragment() {
    /**
     * Root of the sheet's layout. Every widget lookup in the two toggles goes through it, and the
     * !! makes those calls throw NullPointerException while it is still null.
     */
    private var mview: View? = null

    /**
     * Turns on the same widgets that disableLayouts turns off, plus withdrawcrypto. It restores no
     * text, so fields wiped by disableLayouts stay empty. Each call runs findViewById again for
     * every widget.
     */
    fun enableLayouts() {
        mview!!.findViewById<EditText>(R.id.addresstext).isEnabled = true
        mview!!.findViewById<ImageView>(R.id.qrcode).isEnabled = true
        mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).isEnabled = true
        mview!!.findViewById<TextView>(R.id.withdrawall).isEnabled = true
        mview!!.findViewById<RelativeLayout>(R.id.w_fee).isEnabled = true
        mview!!.findViewById<RelativeLayout>(R.id.w_f_amount).isEnabled = true
        mview!!.findViewById<CheckBox>(R.id.tds_check).isEnabled = true
        mview!!.findViewById<EditText>(R.id.edtag).isEnabled = true
        mview!!.findViewById<EditText>(R.id.otp).isEnabled = true
        mview!!.findViewById<TextView>(R.id.withdraw_otp).isEnabled = true
        mview!!.findViewById<ImageView>(R.id.tfa_paste).isEnabled = true
        mview!!.findViewById<EditText>(R.id.remarks).isEnabled = true

        mview!!.findViewById<TextView>(R.id.withdrawcrypto).isEnabled = true
    }

    // Disables the form inputs and clears the entered and computed values.
    fun disableLayouts() {
        mview!!.findViewById<EditText>(R.id.addresstext).isEnabled = false
        mview!!.findViewById<ImageView>(R.id.qrcode).isEnabled = false
        mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).isEnabled = false
        mview!!.findViewById<TextView>(R.id.withdrawall).isEnabled = false
        mview!!.findViewById<RelativeLayout>(R.id.w_fee).isEnabled = false
        mview!!.findViewById<RelativeLayout>(R.id.w_f_amount).isEnabled = false
        mview!!.findViewById<EditText>(R.id.edtag).isEnabled = false
        mview!!.findViewById<CheckBox>(R.id.tds_check).isEnabled = false
        mview!!.findViewById<EditText>(R.id.otp).isEnabled = false
        mview!!.findViewById<TextView>(R.id.withdraw_otp).isEnabled = false
        mview!!.findViewById<ImageView>(R.id.tfa_paste).isEnabled = false
        mview!!.findViewById<EditText>(R.id.remarks).isEnabled = false


        // Only these five EditText inputs hold typed text, so they are emptied in place. The
        // limit, fee and final amount labels below are plain TextViews and are reset by assigning
        // empty text.
        mview!!.findViewById<EditText>(R.id.addresstext).text.clear()
        mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.clear()
        mview!!.findViewById<EditText>(R.id.edtag).text.clear()
        mview!!.findViewById<EditText>(R.id.otp).text.clear()
        mview!!.findViewById<EditText>(R.id.remarks).text.clear()

        mview!!.findViewById<TextView>(R.id.minim).text=""
        mview!!.findViewById<TextView>(R.id.maxim).text=""

        mview!!.findViewById<TextView>(R.id.withdrawfee).text=""
        mview!!.findViewById<TextView>(R.id.finalamount).text=""
    }

    private fun onGetCoinFeeError(e: VolleyError) {
    }


    private fun onNickNameError(e: VolleyError) {
    }

    private fun onMGetInfoError(e: VolleyError) {

    }

    /**
     * BottomSheetDialogFragment builds its dialog with the theme returned here, so the sheet's
     * look comes from BottomSheetDialogTheme.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

}
