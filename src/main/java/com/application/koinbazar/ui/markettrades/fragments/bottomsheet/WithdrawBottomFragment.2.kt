/*
 * Handles the user actions of a crypto withdraw bottom sheet: it checks the typed address, amount
 * and one-time code against the stored limits and balance, then hands off to the address, FIO and
 * withdraw calls. The click and change handlers live in the companion object and take the fragment
 * as an explicit argument, so they read and write its private fields and views directly. Most of
 * them find views through mview, so that view must be set before any handler fires. The send-code
 * step sets clicktag, and the withdraw step requires it. The QR scan only opens once the camera
 * and image-read permissions are all granted.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import com.application.koinbazar.R
import com.application.koinbazar.ui.QrScanActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

// This file shows part 2 of 10 of the WithdrawBottomFragment class. This part holds the
// fields, the click and change handlers of the withdraw sheet, the permission dialog and
// the permission checks. It uses these members declared in other parts of the class:
//   fun pasteText()
//   private fun Withdraw_Crypto_Api(mview: View)
//   fun Address_Check_Api()
//   private fun Fio_Check_Api()
//   fun xrpPopup()
//   private fun nickName()
//   private fun sendCode()
//   fun withdrawCalculation()
//   fun startSendCodeTimer()
//   fun startResendCodeTimer()
// REQUESTCODE, REQUEST_CODE and PERMISSIONS are assigned in the initializer there.
class WithdrawBottomFragment : BottomSheetDialogFragment() {

    var total: String? = null
    private var coin_symbol: String? = null
    var mview: View? = null
    /**
     * Both limits are kept as strings and parsed on every check. With min "10", an amount of "5"
     * stops at the minimum toast. A null limit throws, and the catch block swallows the exception,
     * so no toast is shown.
     */
    var minwithdraw: String? = null
    var maxwithdraw: String? = null
    /**
     * Set to 0 until onSendCodeClick passes all its checks, which sets it to 1. While it is 0,
     * onWithdrawClick stops with the "send OTP first" toast before it reads the code field.
     */
    var clicktag = 0
    /**
     * Holds "on" or "off", mirroring the FIO switch. It is written only after a network has been
     * chosen.
     */
    private var fio_status_text: String? = null
    /**
     * Only the value "1" lets an XRP withdrawal with an empty tag go straight to the withdraw
     * call. Any other value, including null, opens xrpPopup instead.
     */
    private var xrpTagConfim: String? = null
    /**
     * These two flags always hold opposite values. onTdsCheckChanged flips them together before it
     * recalculates.
     */
    private var tds_checkbox_status = "on"
    private var tds_api_request = "off"


    /**
     * REQUESTCODE tags the QR scan activity launch, and REQUEST_CODE tags the runtime permission
     * request.
     */
    private val REQUESTCODE: Int
    private val REQUEST_CODE: Int
    private val PERMISSIONS: Array<String>

    /**
     * The positive button opens this app's system settings page through onAppSettingsClick. Cancel
     * has no listener, so it only closes the dialog.
     */
    private fun showPermissionDeniedDialog() {
        AlertDialog.Builder(requireActivity())
            .setTitle("Permission Denied")
            .setMessage("Permission is denied, Please allow permissions from App Settings.")
            .setPositiveButton("App Settings"
            ) { di, i -> onAppSettingsClick(this, di, i) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Stops at the first permission that is not granted. An empty permission list returns true.
     */
    fun isPermissionsAllowed(context: Context, vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Returns true only when every entry in PERMISSIONS is already granted. In every other case it
     * starts a request or shows the settings dialog and returns false, so the caller does nothing
     * now and the user must tap again after granting.
     */
    fun askForPermissions(context: Activity): Boolean {
        if (!isPermissionsAllowed(context, *PERMISSIONS)) {

            // SDK levels above 32 check READ_MEDIA_IMAGES, and older ones check
            // READ_EXTERNAL_STORAGE. The camera is checked in both cases.
            if (Build.VERSION.SDK_INT > 32) {
                // When no rationale is flagged for either permission, the system prompt is shown.
                // If a rationale is flagged for either one, the app-settings dialog opens instead.
                if (!(ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) || ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        Manifest.permission.CAMERA
                    ))
                ) {
                    ActivityCompat.requestPermissions(context, PERMISSIONS, REQUEST_CODE)
                } else {
                    showPermissionDeniedDialog()
                }
            } else {
                if (!(ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) || ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        Manifest.permission.CAMERA
                    ))
                ) {
                    ActivityCompat.requestPermissions(context, PERMISSIONS, REQUEST_CODE)
                } else {
                    showPermissionDeniedDialog()
                }
            }
            return false
        }
        return true
    }

    /**
     * Used only to fill in the "Enter the …" toast when the domain name field is empty.
     */
    private var secondText = ""

    companion object {
        /**
         * An empty domain name only shows a toast. Any non-empty text goes on to nickName.
         */
        private fun onCheckDomainNameClick(fragment: WithdrawBottomFragment, view: View) {
            if (fragment.mview!!.findViewById<EditText>(R.id.domain_name).text.toString()
                    .isEmpty()
            ) {
                Toast.makeText(
                    fragment.context?.applicationContext,
                    "Enter the " + fragment.secondText,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                fragment.nickName()
            }
        }

        private fun onPasteClick(fragment: WithdrawBottomFragment, view: View) {
            fragment.pasteText()
        }

        private fun onCloseClick(fragment: WithdrawBottomFragment, view: View) {
            fragment.dismiss()
        }

        private fun onMaxAmountClick(fragment: WithdrawBottomFragment, view: View) {
            // Copies the raw total string into the amount field. A null total sets the field to
            // empty text.
            fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount)
                .setText(fragment.total)
        }

        private fun onTdsNoteToggleClick(fragment: WithdrawBottomFragment, view: View) {
            // Toggles the note card on each click. Any state other than VISIBLE, including
            // INVISIBLE, becomes VISIBLE.
            if (fragment.mview!!.findViewById<CardView>(R.id.tds_note_card).visibility == View.VISIBLE) {
                fragment.mview!!.findViewById<CardView>(R.id.tds_note_card).visibility =
                    View.GONE
            } else {
                fragment.mview!!.findViewById<CardView>(R.id.tds_note_card).visibility =
                    View.VISIBLE

            }
        }

        /**
         * Reads the switch's current state from the view rather than from the z parameter. Both
         * branches depend on the spinner's selected item matching the placeholder text exactly.
         */
        private fun onFioSwitchChanged(fragment: WithdrawBottomFragment, button: CompoundButton, z: Boolean) {
            if (!fragment.mview!!.findViewById<Spinner>(R.id.network_type_spin).selectedItem.equals("Select Network")) {
                if (fragment.mview!!.findViewById<Switch>(R.id.fio_switch).isChecked) {
                    fragment.mview!!.findViewById<RelativeLayout>(R.id.fio_mail_lay).visibility =
                        View.VISIBLE
                    fragment.fio_status_text = "on"
                } else {
                    fragment.mview!!.findViewById<RelativeLayout>(R.id.fio_mail_lay).visibility =
                        View.GONE
                    // Turning FIO off clears both the address and the handle.
                    fragment.mview!!.findViewById<EditText>(R.id.addresstext).setText("")
                    fragment.mview!!.findViewById<EditText>(R.id.fio_mail_txt).setText("")

                    fragment.fio_status_text = "off"
                }
            } else {
                // With no network chosen, the switch is forced back off and the FIO layout is
                // hidden, so a handle cannot be entered first.
                fragment.mview!!.findViewById<Switch>(R.id.fio_switch).isChecked = false
                fragment.mview!!.findViewById<RelativeLayout>(R.id.fio_mail_lay).visibility =
                    View.GONE
                Toast.makeText(
                    fragment.context?.applicationContext,
                    "Kindly choose the Network",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        /**
         * Runs the checks in a fixed order and shows only the first failure as a toast. The order
         * is: FIO handle (only when the switch is on), network, address, amount empty, minimum,
         * maximum, balance, send-code done, then the code's presence and length. Only after all of
         * these does it choose between the XRP tag path and the plain withdraw call.
         */
        private fun onWithdrawClick(fragment: WithdrawBottomFragment, view: View) {
            try {
                val withdrawcrypto =
                    fragment.mview?.findViewById<TextView?>(R.id.withdrawcrypto)
                // Plays the press animation on every tap, even when validation then fails.
                withdrawcrypto!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        fragment.context,
                        R.anim.scale_down
                    )
                )
                if (fragment.mview!!.findViewById<Switch>(R.id.fio_switch).isChecked) {
                    if (fragment.mview!!.findViewById<EditText>(R.id.fio_mail_txt).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(
                            fragment.context?.applicationContext,
                            "FIO Crypto Handle field should not be empty",
                            Toast.LENGTH_LONG
                        ).show()
                        // An early return, unlike the later checks, which are chained as else-ifs.
                        return
                    }
                }
                if (fragment.mview!!.findViewById<Spinner>(R.id.network_type_spin).selectedItem.equals("Select Network")) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        "Kindly choose the Network",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.mview!!.findViewById<EditText>(R.id.addresstext).text.toString()
                        .isEmpty()
                ) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.addr_empty),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .isEmpty()
                ) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.withdrawamountnot_empty),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toDouble() < fragment.minwithdraw!!.toDouble()
                ) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.minalertwithdraw) + " " + fragment.minwithdraw,
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toDouble() > fragment.maxwithdraw!!.toDouble()
                ) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.maxalertwithdraw) + " " + fragment.maxwithdraw,
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toDouble() > fragment.total!!.toDouble()
                ) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.enoughbal),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.clicktag == 0) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.click_sendotp),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.view!!.findViewById<EditText>(R.id.otp).text == null
                    || fragment.view!!.findViewById<EditText>(R.id.otp).text.isEmpty()
                ) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.enter_otp),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.view!!.findViewById<EditText>(R.id.otp).text.length < 6) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.enter_validotp),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.view!!.findViewById<EditText>(R.id.otp).text.isNullOrEmpty()) {
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.enter_otp),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.coin_symbol.equals("XRP")) {
                    // An XRP withdrawal without a tag needs the user's confirmation first
                    if (fragment.view!!.findViewById<EditText>(R.id.edtag).text.isNullOrEmpty()) {
                        if (!fragment.xrpTagConfim.equals("1")) {
                            fragment.xrpPopup()
                        } else {
                            fragment.Withdraw_Crypto_Api(fragment.mview!!)
                        }
                    } else {
                        fragment.Withdraw_Crypto_Api(fragment.mview!!)
                    }
                } else {
                    fragment.Withdraw_Crypto_Api(fragment.mview!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Like the withdraw chain, except it has no network or FIO checks. It also starts the
         * address check first, as soon as the address is not empty, so that call runs even when a
         * later amount check fails.
         */
        private fun onSendCodeClick(fragment: WithdrawBottomFragment, view: View) {
            try {
            if (fragment.mview!!.findViewById<EditText>(R.id.addresstext).text.toString().length != 0)
                fragment.Address_Check_Api()
            if (fragment.mview!!.findViewById<EditText>(R.id.addresstext).text.toString()
                    .isEmpty()
            ) {
                Toast.makeText(
                    fragment.context?.applicationContext,
                    fragment.getString(R.string.addr_empty),
                    Toast.LENGTH_LONG
                ).show()
            } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                    .isEmpty()
            ) {
                Toast.makeText(
                    fragment.context?.applicationContext,
                    fragment.getString(R.string.withdrawamountnot_empty),
                    Toast.LENGTH_LONG
                ).show()
            } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                    .toDouble() < fragment.minwithdraw!!.toDouble()
            ) {
                Toast.makeText(
                    fragment.context?.applicationContext,
                    fragment.getString(R.string.minalertwithdraw) + " " + fragment.minwithdraw,
                    Toast.LENGTH_LONG
                ).show()
            } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                    .toDouble() > fragment.maxwithdraw!!.toDouble()
            ) {
                Toast.makeText(
                    fragment.context?.applicationContext,
                    fragment.getString(R.string.maxalertwithdraw) + " " + fragment.maxwithdraw,
                    Toast.LENGTH_LONG
                ).show()
            } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                    .toDouble() > fragment.total!!.toDouble()
            ) {
                Toast.makeText(
                    fragment.context?.applicationContext,
                    fragment.getString(R.string.enoughbal),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // The timer starts and clicktag is set to 1 before sendCode runs. A withdraw tap
                // can therefore pass the send-code gate whatever that call returns.
                fragment.startSendCodeTimer()
                fragment.clicktag = 1
                fragment.sendCode()
            }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Skips all validation and leaves clicktag alone. Resending assumes a first send already
         * passed the checks.
         */
        private fun onResendCodeClick(fragment: WithdrawBottomFragment, view: View) {
            fragment.startResendCodeTimer()
            fragment.sendCode()
        }

        private fun onAddressFocusChanged(fragment: WithdrawBottomFragment, view: View, z: Boolean) {
            // Runs only when focus is lost. An empty field does not trigger the remote check.
            if (!z) {
                if (fragment.mview!!.findViewById<EditText>(R.id.addresstext).text.toString()
                        .isEmpty()
                ) {
                    return
                }
                fragment.Address_Check_Api()
            }
        }

        private fun onFioHandleFocusChanged(fragment: WithdrawBottomFragment, view: View, z: Boolean) {
            // Same rule as the address field. The FIO check runs on blur, and only for a non-empty
            // handle.
            if (!z) {
                if (fragment.mview!!.findViewById<EditText>(R.id.fio_mail_txt).text.toString()
                        .isEmpty()
                ) {
                    return
                }
                fragment.Fio_Check_Api()
            }
        }

        private fun onScanQrClick(fragment: WithdrawBottomFragment, view: View) {
            // When askForPermissions returns false, nothing launches. The scan result comes back
            // under REQUESTCODE, which is separate from the permission request code.
            if (fragment.askForPermissions(fragment.requireActivity())) {
                val intent = Intent(fragment.context, QrScanActivity::class.java)
                fragment.startActivityForResult(intent, fragment.REQUESTCODE)
            }
        }

        private fun onTdsCheckChanged(fragment: WithdrawBottomFragment, button: CompoundButton, z: Boolean) {
            // A checked box hides the percentage row, sets the checkbox status to "off" and the
            // request flag to "on". Unchecking reverses all three. Both flags are set before
            // withdrawCalculation, so it runs with the new values.
            if (z) {
                fragment.mview!!.findViewById<RelativeLayout>(R.id.tds_percentage_lay).visibility =
                    View.GONE
                fragment.tds_checkbox_status = "off"
                fragment.tds_api_request = "on"
                fragment.withdrawCalculation()
            } else {
                fragment.mview!!.findViewById<RelativeLayout>(R.id.tds_percentage_lay).visibility =
                    View.VISIBLE
                fragment.tds_checkbox_status = "on"
                fragment.tds_api_request = "off"
                fragment.withdrawCalculation()
            }
        }

        /**
         * The dialog arguments are unused. The "package" scheme URI holds this app's package name,
         * which makes the settings screen open on this app's details page.
         */
        private fun onAppSettingsClick(fragment: WithdrawBottomFragment, di: DialogInterface, i: Int) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", fragment.requireContext().packageName, null)
            intent.data = uri
            fragment.startActivity(intent)
        }
    }
}
