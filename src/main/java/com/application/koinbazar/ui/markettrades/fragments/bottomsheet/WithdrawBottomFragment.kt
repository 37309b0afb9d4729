/*
 * Runs a coin withdrawal form inside a full-height bottom sheet. It loads the coin's networks from
 * the server, then fetches limits, fees, TDS and domain settings once a network is picked. It
 * keeps the fee and final-amount labels in step with the typed amount, checks addresses against
 * the server, requests a confirmation code and finally posts the withdrawal. onCreateView sets
 * sharedPref, commonclass and mview first, then reads the coin from static fields of
 * Funds_unsigned and BankListingActivity, fills the header, starts loadNetworks and attaches the
 * text watchers, and every later step relies on that order. Network replies write shared mutable
 * fields such as minwithdraw, withdrawfee, withdrawfeestype, the tds_ values, mType and
 * address_status, which withdrawCalculation, address_calculation and onWithdrawClick read back, so
 * the figures only mean something after getCoinFee has answered. Most request and parsing failures
 * are caught and dropped, which leaves the views as they were.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.FundsAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.NetworkModel
import com.application.koinbazar.ui.BankListingActivity
import com.application.koinbazar.ui.Funds_unsigned
import com.application.koinbazar.ui.Scan_QRActivity
import com.application.koinbazar.ui.Withdraw_DepositHistroy
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale
import java.util.Objects
import kotlin.text.Charsets
import org.json.JSONException
import org.json.JSONObject

// Bottom sheet fragment that handles coin withdrawals.
class WithdrawBottomFragment(): BottomSheetDialogFragment() {
    /**
     * Built in onCreateView and used for the loader dialog, for number formatting through
     * changeCryptoFormat and cutDown2, and for the kb-token header values from getJToken. Every
     * use goes through !!, so none of the methods that touch it may run before onCreateView has
     * assigned it.
     */
    var commonclass: Commonclass? = null
    var name: String? = null
    var currencyname: String? = null
    var coin_symbol: String? = null
    var currency: String? = null
    var symbol: String? = null
    var amount: String? = null
    var cointype: String? = null
    var bep_maxwithdraw: String? = null
    var bep_minwithdraw: String? = null
    var bep_withdrawfee: String? = null
    var withdraw_fixed_fees: String? = null
    var userKYCStatus: String? = null
    var totalamount: String? = null
    /**
     * Network code of the chosen spinner entry, taken from NetworkModel.network rather than the
     * visible label. It picks the fee branch in withdrawCalculation and address_calculation
     * ("basic", "bep20" or anything else), blocks submission when it is "Ledger", and is sent as
     * withdraw_coin_token and as the network of the FIO lookup.
     */
    var mType: String? = null
    /**
     * Read from curr_details in loadNetworks: "1" shows the FIO switch row and "0" hides it; any
     * other value leaves the row as the layout set it.
     */
    var fiocryptohandle: String? = null
    var sharedPref: SharedPreference? = null

    /**
     * Server text from loadNetworks, toasted when the chosen network's cor_status is "0" and the
     * spinner is pushed back to the placeholder.
     */
    var cor_msg: String? = null
    var maxwithdraw: String? = null
    var minwithdraw: String? = null
    var maxdeposit: String? = null
    var mindeposit: String? = null
    var withdrawfee: String? = null
    var bankname: String? = null
    var securetype: String? = null
    /**
     * Available balance copied from Funds_unsigned.total by getIntentData. The max button writes
     * it into the amount field, and both the send-code checks and the withdraw checks reject any
     * amount strictly above it.
     */
    var total: String? = null
    /**
     * "Amount" means withdrawfee is a flat sum subtracted from the amount and withdraw_fixed_fees
     * only changes the label; any other value is treated as a percentage of the amount, after
     * which withdraw_fixed_fees is subtracted as well.
     */
    var withdrawfeestype: String? = null
    /**
     * Starts as "0"; loadNetworks and getCoinFee overwrite it from their replies, and "1" shows
     * the destination tag row while any other value hides it and empties destinationTag.
     */
    var tag_status: String? = "0"
    /**
     * Last status string from Address_Check_Api, null until the first check answers. There,
     * "false" sends the figures through address_calculation and "true" shows a zero fee;
     * withdrawCalculation acts only on "false" and "1", so with any other value it leaves the
     * labels to the address check it starts at its end.
     */
    var address_status: String? = null
    /**
     * TDS settings from getCoinFee, all strings except tds_amount. tds_fee is a percentage taken
     * from the figure left after the withdraw fees, and tds_amount keeps the last TDS value
     * written to tdsfee_txt.
     */
    var tds_status: String? = null
    var tds_notes: String? = null
    var tds_fee: String? = null
    var tds_amount: Double? = null
    var tds_internal_status: String? = null
    var userTFAStatus: String? = null
    var userSMSStatus: String? = null
    /**
     * Set to "1" only by the OK button of xrpPopup. Once set, later XRP withdrawals without a tag
     * go straight to the request for the rest of this fragment's life, without asking again.
     */
    var xrpTagConfim: String? = null
    var mview: View? = null
    /**
     * System clipboard service, fetched in onCreateView and read only by pasteText.
     */
    private var myClipboard: ClipboardManager? = null
    /**
     * Single queue shared by every Address_Check_Api call, built on first use and stopped and
     * cleared in onDestroy; every other request in this class builds a fresh queue of its own.
     */
    private var addressQueue: RequestQueue? = null
    /**
     * "on" or "off" to match the FIO switch, sent as fio_handle with the withdrawal. It stays null
     * if loadNetworks never sees fiocryptohandle "1" and the switch is never touched.
     */
    var fio_status_text: String? = null
    /**
     * Becomes 1 once a code has been requested through onSendCodeClick. onCreateView sets it to 1
     * at once for users whose security type is not "Email", so they are never asked to press send
     * first.
     */
    var clicktag: Int = 0
    /**
     * Backing lists of the fiat currency and bank spinners; getIntentData replaces currencylist
     * and bankname_spinnerlist with the list objects held by BankListingActivity before the
     * spinners are built.
     */
    var currencylist: ArrayList<String> = ArrayList<String>()
    var testlist: ArrayList<String> = ArrayList<String>()
    var withdrawaddress: String? = ""
    var bankname_spinnerlist: ArrayList<String> = ArrayList<String>()
    var content: String = ""
    /**
     * "on" while the TDS box is unticked, which means TDS is deducted in the fee figures;
     * onTdsCheckChanged sets it to "off" when the box is ticked. onWithdrawClick refuses to submit
     * while the server's tds_status is "on" and this is "off".
     */
    var tds_checkbox_status: String = "on"
    /**
     * Sent as tds_user_status. onCreateView starts it at "off" for India and "on" elsewhere, the
     * TDS checkbox sets it to the opposite of tds_checkbox_status, and getCoinFee forces it to
     * "on" whenever the server's tds_status is "off".
     */
    var tds_api_request: String = "off"
    /**
     * Labels of the first two entries of domain_array from getCoinFee. Choosing firstText keeps
     * manual address entry; any other choice switches to the domain lookup, and secondText also
     * serves as the domain field's hint and in the empty-field toast.
     */
    var firstText: String? = ""
    var secondText: String? = ""
    /**
     * Copied from getCoinFee and sent with the withdrawal; "1" shows the two radio options, any
     * other value hides them.
     */
    var domain_status: String = ""
    /**
     * Label of the checked radio option, sent as selected_field. getCoinFee fills it with the
     * first option only while it is still empty, so a user's choice survives a change of network.
     */
    var selected_radio: String = ""
    private val CAMERA = 5
    /**
     * Request code for Scan_QRActivity. onActivityResult does not compare it; any result that
     * carries an Intent is read as a scan.
     */
    val REQUESTCODE = 100
    /**
     * Read from the tag field when the withdrawal is built, so the tag typed at that moment is the
     * one sent; set to "" when the network has no tag.
     */
    var destinationTag: String = ""
    /**
     * Spinner labels and their models, kept in the same order: loadNetworks puts the "Select
     * Network" placeholder first in both and then adds one entry per network to each, so a spinner
     * position indexes network_list_model directly.
     */
    var network_list: ArrayList<String> = ArrayList()
    /**
     * Id of the chosen network from its model, sent as network_id by getCoinFee and nickName; it
     * is "" while the placeholder is selected.
     */
    var selected_network_id: String? = null
    var selected_net_type: String? = null
    var network_list_model: ArrayList<NetworkModel> = ArrayList()
    /**
     * Request code for the permission request made by askForPermissions; nothing in this class
     * reads the permission result for it.
     */
    val REQUEST_CODE: Int = 100
    /**
     * Everything the QR scanner needs before it may open. On API 33 and above that is media images
     * plus camera; below it, storage read and write plus camera. askForPermissions requires every
     * entry to be granted.
     */
    private val PERMISSIONS: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }

    /**
     * Makes the sheet open at full screen height: once shown, the sheet's container gets a
     * transparent background so the layout's own shape shows, its height is forced to
     * MATCH_PARENT, and the behavior is set to expanded so it does not stop at the peek height
     * first.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // creating the fullscreen dialog

        val dialog = super.onCreateDialog(savedInstanceState)

        // The listener runs on every show of this dialog, so background, height and state are
        // applied again each time it appears.
        dialog.setOnShowListener { di ->
            // set transparent background
            (dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout)
                .setBackgroundResource(android.R.color.transparent)

            // Get the BottomSheet
            val bottomSheetDialog: BottomSheetDialog = di as BottomSheetDialog
            // The height and expanded state are applied only when the container is found by this
            // lookup.
            val bottomSheet: View? =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)

                // Apply full screen height
                setupFullHeight(bottomSheet)

                // Start in expanded state
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }

            // Applied on each show, so the sheet can always be closed with back or an outside tap.
            getDialog()!!.setCancelable(true)
        }

        return dialog
    }

    /**
     * Replaces only the height of the container's existing layout params, leaving width and
     * margins as the library set them, and sets the params back so the change takes effect.
     */
    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams: ViewGroup.LayoutParams = bottomSheet.getLayoutParams()
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.setLayoutParams(layoutParams)
    }

    /** The 120 s countdowns of the withdrawal code's first send and of each resend. */
    fun startSendCodeTimer() = OtpTimer(this).start()

    fun startResendCodeTimer() = ResendOtpTimer(this).start()

    /**
     * Sets up the form. sharedPref, commonclass and mview must be assigned before getIntentData,
     * gettingvalue and loadNetworks, which read them; calculateTotal attaches the watchers before
     * the address text is set, so that setText already passes through the address watcher.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_withdraw_bottom, container, false)
        mview = v
        sharedPref = SharedPreference(requireContext())
        commonclass = Commonclass()
        val country: String? = sharedPref!!.getuserinfo("u_country")
        // getuserinfo's result is forced with !!, so a missing country throws here and no view is
        // returned. Example: "India" starts tds_api_request at "off", while any other country
        // starts it at "on".
        if (country!!.equals("India")) {
            tds_api_request = "off"
        } else {
            tds_api_request = "on"
        }
        val activity: Activity = Activity()
        myClipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        getIntentData()
        gettingvalue()
        loadNetworks()
        // Attaches the amount, address and domain watchers; from here on every change to those
        // fields, typed or set in code, reaches them.
        calculateTotal(v)
        val address_text: EditText = v.findViewById(R.id.addresstext)

        address_text.setText(withdrawaddress)

        // Email users get the send-code button and an OTP hint. Everyone else gets a 2FA hint and
        // clicktag = 1, so onWithdrawClick skips its "send the code first" check for them.
        if (sharedPref!!.getuserinfo("u_main_securityType").equals("Email")) {
            v.findViewById<TextView?>(R.id.withdraw_otp).setVisibility(View.VISIBLE)
            v.findViewById<EditText?>(R.id.otp).setHint(getResources().getString(R.string.enter_otp))
        } else {
            v.findViewById<TextView?>(R.id.withdraw_otp).setVisibility(View.GONE)
            v.findViewById<EditText?>(R.id.otp).setHint(getResources().getString(R.string.enter_2fa))
            clicktag = 1
        }

        // Each listener forwards to a companion function together with this fragment, so the
        // handlers read and write the fragment's fields directly and hold nothing themselves.
        v.findViewById<ImageView>(R.id.withdrawclose).setOnClickListener { onCloseClick(this, it) }
        v.findViewById<ImageView>(R.id.withdraw_back).setOnClickListener { onCloseClick(this, it) }
        v.findViewById<TextView>(R.id.domain_submit).setOnClickListener { onCheckDomainNameClick(this, it) }
        v.findViewById<ImageView>(R.id.tfa_paste).setOnClickListener { onPasteClick(this, it) }
        v.findViewById<TextView>(R.id.withdrawall).setOnClickListener { onMaxAmountClick(this, it) }
        v.findViewById<ImageView>(R.id.tds_note_imj).setOnClickListener { onTdsNoteToggleClick(this, it) }
        v.findViewById<Switch>(R.id.fio_switch).setOnCheckedChangeListener { button, checked -> onFioSwitchChanged(this, button, checked) }
        v.findViewById<TextView>(R.id.withdrawcrypto).setOnClickListener { onWithdrawClick(this, it) }
        v.findViewById<TextView>(R.id.withdraw_otp).setOnClickListener { onSendCodeClick(this, it) }
        v.findViewById<TextView>(R.id.withdraw_resendotp).setOnClickListener { onResendCodeClick(this, it) }
        address_text.setOnFocusChangeListener { view, hasFocus -> onAddressFocusChanged(this, view, hasFocus) }
        v.findViewById<EditText>(R.id.fio_mail_txt).setOnFocusChangeListener { view, hasFocus -> onFioHandleFocusChanged(this, view, hasFocus) }
        v.findViewById<ImageView>(R.id.qrcode).setOnClickListener { onScanQrClick(this, it) }
        v.findViewById<CheckBox>(R.id.tds_check).setOnCheckedChangeListener { button, checked -> onTdsCheckChanged(this, button, checked) }
        return v
    }

    /**
     * Shown when the system reports that a rationale is due, that is after the user has declined
     * before; the positive button opens this app's settings page through onAppSettingsClick, and
     * Cancel just closes it.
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
     * Stops at the first permission not granted and returns false; with an empty list of
     * permissions it returns true.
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
     * Returns true only when every entry of PERMISSIONS is granted. Otherwise it either asks the
     * system, or, when a rationale is due for the storage or media permission or for the camera,
     * shows the settings dialog; it returns false in both cases, since the system's answer arrives
     * later in a separate callback.
     */
    fun askForPermissions(context: Activity): Boolean {
        if (!isPermissionsAllowed(context, *PERMISSIONS)) {

            // SDK above 32 is the same range as the TIRAMISU (33) and up used for PERMISSIONS, so
            // the rationale check looks at READ_MEDIA_IMAGES exactly when that permission is in
            // the list, and at READ_EXTERNAL_STORAGE otherwise.
            if (Build.VERSION.SDK_INT > 32) {
                if (!(ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) || ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        Manifest.permission.CAMERA
                    ))
                ) {
                    // Reached when no rationale is due, which covers the first request and a
                    // permanent denial; the whole PERMISSIONS array is requested each time,
                    // including entries already granted.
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
     * Handlers wired up in onCreateView and showPermissionDeniedDialog. They keep no state of
     * their own and act only through the fragment passed in, calling its methods and reading its
     * view through mview.
     */
    companion object {
        /**
         * An empty domain field shows "Enter the " followed by secondText, the domain option's
         * label; otherwise nickName resolves the typed domain to an address.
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

        /**
         * Copies total into the amount field; the amount watcher then sees the change like any
         * typed value, and the balance check in onWithdrawClick passes because only amounts above
         * total fail.
         */
        private fun onMaxAmountClick(fragment: WithdrawBottomFragment, view: View) {
            fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount)
                .setText(fragment.total)
        }

        /**
         * Flips the TDS note card between shown and gone. onWithdrawClick opens the card through
         * performClick on this button, so the card changes exactly as a user tap would change it.
         */
        private fun onTdsNoteToggleClick(fragment: WithdrawBottomFragment, view: View) {
            if (fragment.mview!!.findViewById<CardView>(R.id.tds_note_card).visibility == View.VISIBLE) {
                fragment.mview!!.findViewById<CardView>(R.id.tds_note_card).visibility =
                    View.GONE
            } else {
                fragment.mview!!.findViewById<CardView>(R.id.tds_note_card).visibility =
                    View.VISIBLE

            }
        }

        /**
         * The FIO handle field only appears with a real network chosen. Switching it off hides the
         * field and clears both the handle and the address, since Fio_Check_Api writes its result
         * into the address field. With the placeholder still selected, the switch is forced back
         * off and the user is told to pick a network.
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
                    fragment.mview!!.findViewById<EditText>(R.id.addresstext).setText("")
                    fragment.mview!!.findViewById<EditText>(R.id.fio_mail_txt).setText("")

                    fragment.fio_status_text = "off"
                }
            } else {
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
         * Runs the checks in a fixed order and stops at the first failure with a toast: FIO
         * handle, network, address, amount present, Ledger network, TDS box, minimum, maximum,
         * balance, code requested, code entered, code length, then the XRP tag rule. Only when all
         * pass does Withdraw_Crypto_Api run. Any exception, such as a non-numeric amount or limits
         * still null before getCoinFee answered, is printed and the tap does nothing further.
         */
        private fun onWithdrawClick(fragment: WithdrawBottomFragment, view: View) {
            try {
                val withdrawcrypto =
                    fragment.mview?.findViewById<TextView?>(R.id.withdrawcrypto)
                // The press animation starts before validation, so it plays on every tap,
                // including ones that fail a check.
                withdrawcrypto!!.startAnimation(
                    AnimationUtils.loadAnimation(
                        fragment.context,
                        R.anim.scale_down
                    )
                )
                // The FIO handle rule is checked ahead of all others, so an empty handle is
                // reported even when no network has been chosen yet.
                if (fragment.mview!!.findViewById<Switch>(R.id.fio_switch).isChecked) {
                    if (fragment.mview!!.findViewById<EditText>(R.id.fio_mail_txt).text.toString()
                            .isEmpty()
                    ) {
                        Toast.makeText(
                            fragment.context?.applicationContext,
                            "FIO Crypto Handle field should not be empty",
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }
                }
                // The comparison is with the placeholder label that loadNetworks adds first, so
                // both strings must stay identical.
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
                } else if (fragment.mType == "Ledger") {
                    // Networks whose code is exactly "Ledger" cannot be withdrawn from this form;
                    // the toast appears and no request is built.
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        "Unable to complete your request now. Withdrawals of your selected coin are currently disabled, activity can be continued in Online/Software Wallet for this Asset.",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.tds_status == "on" && fragment.tds_checkbox_status != "on") {
                    // With the TDS box ticked (tds_checkbox_status "off", as onTdsCheckChanged
                    // records it) nothing is sent: the note is shown (through its toggle, so the
                    // card and the arrow stay in step) and shaken 100 ms later.
                    val tds_note_content_tv = fragment.mview!!.findViewById<TextView>(R.id.tds_notes)
                    // The note is only opened and shaken when it has text; with an empty note the
                    // tap gives no feedback at all.
                    if (tds_note_content_tv.getText().toString().length > 0) {
                        if (fragment.mview!!.findViewById<CardView>(R.id.tds_note_card).visibility == View.GONE)
                            fragment.mview!!.findViewById<ImageView>(R.id.tds_note_imj).performClick()
                        // Handler() takes the looper of the calling thread, the main thread for a
                        // click, so the delayed shake runs there after the card has been opened.
                        Handler().postDelayed({
                            tds_note_content_tv.startAnimation(AnimationUtils.loadAnimation(fragment.context, R.anim.shake))
                        }, 100)
                    }
                } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toDouble() < fragment.minwithdraw!!.toDouble()
                ) {
                    // Amounts are compared as doubles and only strictly smaller values fail: with
                    // minwithdraw "0.01", "0.005" is rejected here while "0.01" itself passes.
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.minalertwithdraw) + " " + fragment.minwithdraw,
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toDouble() > fragment.maxwithdraw!!.toDouble()
                ) {
                    // Only amounts strictly above maxwithdraw fail, so an amount equal to the
                    // maximum goes on to the balance check.
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.maxalertwithdraw) + " " + fragment.maxwithdraw,
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toDouble() > fragment.total!!.toDouble()
                ) {
                    // Compared with total, the balance read from Funds_unsigned, not with the
                    // final amount after fees; an amount equal to the balance passes.
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.enoughbal),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.clicktag == 0) {
                    // Only Email users can reach this with clicktag 0; onSendCodeClick sets it to
                    // 1 once its own checks pass and the code request goes out.
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.click_sendotp),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.view!!.findViewById<EditText>(R.id.otp).text == null
                    || fragment.view!!.findViewById<EditText>(R.id.otp).text.isEmpty()
                ) {
                    // fragment.view is the view returned from onCreateView, the same one held in
                    // mview, so these reads see the same code field.
                    Toast.makeText(
                        fragment.context?.applicationContext,
                        fragment.getString(R.string.enter_otp),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (fragment.view!!.findViewById<EditText>(R.id.otp).text.length < 6) {
                    // Codes are accepted at six characters or more: "12345" is rejected, while
                    // longer input is neither cut nor checked further here.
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
                        // The first tap without a tag opens xrpPopup and sends nothing; after its
                        // OK button sets xrpTagConfim to "1", the next tap submits.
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
         * Starts an address check whenever the address field has text, before and regardless of
         * the checks below, so the fee figures can update even when no code is sent. It then
         * repeats a subset of the withdraw checks; when they pass, the countdown starts, clicktag
         * becomes 1 and the code request goes out, in that order and without waiting for the
         * server.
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
                // The timer and clicktag are set before sendCode answers, so a failed request
                // still counts as sent for onWithdrawClick.
                fragment.startSendCodeTimer()
                fragment.clicktag = 1
                fragment.sendCode()
            }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * No checks here: every tap starts the resend countdown and requests a new code directly
         * through sendCode.
         */
        private fun onResendCodeClick(fragment: WithdrawBottomFragment, view: View) {
            fragment.startResendCodeTimer()
            fragment.sendCode()
        }

        /**
         * When the address field loses focus with text in it, the address is checked on the
         * server, which may rewrite the fee and final amount labels.
         */
        private fun onAddressFocusChanged(fragment: WithdrawBottomFragment, view: View, z: Boolean) {
            if (!z) {
                if (fragment.mview!!.findViewById<EditText>(R.id.addresstext).text.toString()
                        .isEmpty()
                ) {
                    return
                }
                fragment.Address_Check_Api()
            }
        }

        /**
         * Losing focus with a handle typed runs the FIO lookup, which replaces the address field
         * with the resolved address or empties it.
         */
        private fun onFioHandleFocusChanged(fragment: WithdrawBottomFragment, view: View, z: Boolean) {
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
            // Scan_QRActivity starts only when every entry in PERMISSIONS is already granted.
            // Otherwise this tap only triggers the request, and the user has to tap again.
            if (fragment.askForPermissions(fragment.requireActivity())) {
                val intent = Intent(fragment.context, Scan_QRActivity::class.java)
                fragment.startActivityForResult(intent, fragment.REQUESTCODE)
            }
        }

        /**
         * Ticking the box hides the TDS percentage row and stops the deduction
         * (tds_checkbox_status "off", tds_api_request "on"); unticking restores both. Either way
         * withdrawCalculation runs at once, so the final amount reflects the new state.
         */
        private fun onTdsCheckChanged(fragment: WithdrawBottomFragment, button: CompoundButton, z: Boolean) {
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
         * Opens this app's details page in system settings, addressed by a "package" URI built
         * from the app's own package name, so the user can grant the denied permissions by hand.
         */
        private fun onAppSettingsClick(fragment: WithdrawBottomFragment, di: DialogInterface, i: Int) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", fragment.requireContext().packageName, null)
            intent.data = uri
            fragment.startActivity(intent)
        }
    }

     /**
      * Puts network_list into the network spinner and reacts to each choice. The spinner reports
      * its initial selection too, so with the placeholder at position 0 the form starts disabled.
      * Any exception while building the adapter is dropped, leaving the spinner without networks.
      */
     fun loadSpinnerData() {
        try {
            val networkarray: Array<String> = resources.getStringArray(R.array.Tradetypes)
            val adapter = ArrayAdapter(
                requireContext(),
                R.layout.spinner_text, R.id.tv_spinner, network_list!!
            )
            adapter.setDropDownViewResource(R.layout.dropdown_spinnertext)
            mview!!.findViewById<Spinner>(R.id.network_type_spin).adapter = adapter
            val spinnerPosition: Int = adapter.getPosition("Limit")
            mview!!.findViewById<Spinner>(R.id.network_type_spin).setSelection(spinnerPosition)

            mview!!.findViewById<Spinner>(R.id.network_type_spin).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // position indexes both network_list, through the adapter, and network_list_model,
                // which loadNetworks fills in step; the two lists must keep the same order and
                // size for the right model to be read.
                override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, position: Int, id: Long) {
                    selected_net_type = arg0.getItemAtPosition(position).toString()

                    // Only the exact label "Bep20" shows the notice dialog; it does not stop the
                    // rest of the handling below.
                    if(selected_net_type.equals("Bep20")){
                        load()
                    }
                    // decapitalize lowercases only the first character, for example "Bep20"
                    // becomes "bep20"; the result is handed to getCoinFee.
                    val s = selected_net_type!!.decapitalize()
                    // mType and selected_network_id come from the model, not from the label; for
                    // the placeholder both are "" because its model holds only empty strings.
                    mType = network_list_model[position].network
                    selected_network_id = network_list_model[position].id

                    // The placeholder hides the domain options, disables the TDS note button,
                    // clears the domain field, and disables and empties the form through
                    // disableLayouts.
                    if(selected_net_type.equals("Select Network")){
                        mview!!.findViewById<RelativeLayout>(R.id.radio_lay).visibility=View.GONE
                        mview!!.findViewById<ImageView>(R.id.tds_note_imj).isClickable =false
                        mview!!.findViewById<ImageView>(R.id.tds_note_imj).isEnabled = false
                        mview!!.findViewById<EditText>(R.id.domain_name).text.clear()
                        disableLayouts()
                    }else{
                        mview!!.findViewById<ImageView>(R.id.tds_note_imj).isClickable =true
                        mview!!.findViewById<ImageView>(R.id.tds_note_imj).isEnabled = true
                        enableLayouts()
                        // cor_status "1" loads the network's fees and limits; "0" resets the
                        // spinner to the placeholder, which fires this listener again and disables
                        // the form, then toasts cor_msg. Any other value only enables the form.
                        if (network_list_model[position].cor_status.equals("1")) {
                            getCoinFee(s)
                        }
                        if (network_list_model[position].cor_status.equals("0")) {
                            mview!!.findViewById<Spinner>(R.id.network_type_spin).setSelection(0)
                            Toast.makeText(activity, cor_msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                }

                override fun onNothingSelected(arg0: AdapterView<*>) {}
            }
        }catch (e:Exception){

        }
    }

    private fun askForPermission(permission: String, requestCode: Int?) {
        if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(permission), requestCode!!)
            } else {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(permission), requestCode!!)
            }
            startActivityForResult(Intent(requireContext(), Scan_QRActivity::class.java), REQUESTCODE)
        }
    }

    /**
     * Fills the address from a scanner result. Neither the request code nor the result code is
     * checked; any returned Intent is read for its "barcode" extra, and the update is posted to
     * the address field so it runs on the main thread after the current work. A missing extra
     * makes barcode!! throw inside that posted task.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val barcode = data.getStringExtra("barcode")
            requireView().findViewById<EditText>(R.id.addresstext).post(Runnable {
                // Strip the "bitcoin:" scheme and any query part from the scanned value
                var result = barcode!!.replace("bitcoin:", "", false)
                val length: Int = result.length
                // Example: "bitcoin:ADDR?amount=1" loses the scheme and then everything from the
                // first "?" on, leaving "ADDR"; a value with neither part is used unchanged.
                if (result.indexOf("?", 0, false) != -1) {
                    result = result.removeRange(result.indexOf("?", 0, false), length).toString()
                }
                requireView().findViewById<EditText>(R.id.addresstext).setText(result)
            })
        }
    }

    /**
     * Reads the static coin data again on every resume, so values changed while another screen was
     * in front are picked up. Outside India the TDS row is hidden; a missing country or view
     * throws and the catch ignores it.
     */
    override fun onResume() {
        super.onResume()
        getIntentData()
        try {
            if (!sharedPref!!.getuserinfo("u_country")!!.equals("India")){
                mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.GONE
            }
        }catch (e: java.lang.Exception){

        }
    }

    /**
     * Puts the text of the first item of the primary clip into the code field. With no clip on the
     * clipboard the text is null and the field ends up empty; the "Text Pasted" toast appears
     * either way.
     */
    fun pasteText() {
        val pasteText: CharSequence? = myClipboard?.getPrimaryClip()?.getItemAt(0)?.text
         mview!!.findViewById<EditText>(R.id.otp).setText(pasteText)
        Toast.makeText(activity, "Text Pasted", Toast.LENGTH_SHORT).show()
    }

    /**
     * Plain notice shown when the "Bep20" label is chosen; it has no buttons, so it is closed with
     * back or an outside tap.
     */
    fun load(){
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Withdraw Alert!")
        builder.setMessage("The network you have selected is Bep20.")
        builder.setIcon(R.drawable.logo)
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Fills the fiat bank spinner from bankname_spinnerlist and keeps the chosen label in
     * bankname. getIntentData calls it only when cointype is "fiat".
     */
    private fun Load_bankname_spinner() {
        if (mview!!.findViewById<Spinner>(R.id.wd_bank_spinner) != null) {

            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, bankname_spinnerlist)
            mview!!.findViewById<Spinner>(R.id.wd_bank_spinner).adapter = adapter
            mview!!.findViewById<Spinner>(R.id.wd_bank_spinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>,
                        view: View,
                        i: Int,
                        l: Long
                    ) {
                        bankname = adapterView.getItemAtPosition(i).toString()

                        mview!!.findViewById<Spinner>(R.id.wd_bank_spinner)!!.setSelection(i)
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>) {}
                }
        }
    }

    /**
     * Same pattern for the fiat currency spinner, built from currencylist and storing the chosen
     * label in currencyname.
     */
    private fun Load_currencyspinner() {
        if (mview!!.findViewById<Spinner>(R.id.wd_currency_spinner) != null) {
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, currencylist)
            mview!!.findViewById<Spinner>(R.id.wd_currency_spinner).adapter = adapter
            mview!!.findViewById<Spinner>(R.id.wd_currency_spinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>,
                        view: View,
                        i: Int,
                        l: Long
                    ) {
                        currencyname = adapterView.getItemAtPosition(i).toString()

                        mview!!.findViewById<Spinner>(R.id.wd_currency_spinner)!!.setSelection(i)
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>) {}
                }
        }
    }

    /**
     * Builds and posts the withdrawal. The JSON carries the amount as typed, not the computed
     * final amount, together with the code, address, tag, remarks, network code, FIO values,
     * domain choice, TDS flag and device fields from Build. The loader shown here is closed on any
     * non-null reply, on a parse failure and on a network error. "true" toasts, closes the sheet
     * and opens Withdraw_DepositHistroy; any other status shows the message in the custom toast.
     */
    @Throws(JSONException::class)

    private fun Withdraw_Crypto_Api(mview: View) {

        // Read now, so a tag typed after getCoinFee ran is the one that is sent.
        destinationTag = mview.findViewById<EditText>(R.id.edtag).text.toString()

        commonclass!!.loaderViewdd(requireContext())

        val jsonBody = JSONObject()

        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("amount", requireView().findViewById<EditText>(R.id.withdrawcryptoamount).text.toString())
        // The currency sent is FundsAdapter's static symbol, not the symbol field that
        // getIntentData reads from Funds_unsigned.
        jsonBody.put("currency", FundsAdapter.symbol)
        jsonBody.put("tfa", requireView().findViewById<EditText>(R.id.otp).text.toString())
        jsonBody.put("address", requireView().findViewById<EditText>(R.id.addresstext).text.toString())
        jsonBody.put("destination_tag", destinationTag)
        jsonBody.put("comments", requireView().findViewById<EditText>(R.id.remarks).text.toString())
        jsonBody.put("withdraw_coin_token", mType)
        jsonBody.put("type", "Withdraw")
        jsonBody.put("payment_id", "")
        jsonBody.put("memo", "")
        jsonBody.put("fio_handle", fio_status_text)
        jsonBody.put("fio_address",mview.findViewById<EditText>(R.id.fio_mail_txt).text.toString().trim())
        jsonBody.put("device_browser", Build.BRAND)
        jsonBody.put("device_os", Build.BRAND)
        jsonBody.put("device_osversion", Build.MODEL)
        jsonBody.put("device_model", Build.DEVICE)
        jsonBody.put("device_type", "android")
        jsonBody.put("requestFrom", "Andriod")
        jsonBody.put("domain_status", domain_status)
        jsonBody.put("selected_field", selected_radio)
        jsonBody.put("tds_user_status", tds_api_request)
        jsonBody.put("nickname",mview.findViewById<EditText>(R.id.domain_name).text.toString().trim())
        val requestBody = jsonBody.toString()
        val urll: String = Api.WITHDRAW_CRYPTO
        val registerRequest = object : StringRequest(
            Request.Method.POST, urll,
            Response.Listener { response: String? ->

                if (response != null) {

                    // The loader is closed before parsing, so a malformed reply also leaves it
                    // closed; the catch closes it once more.
                    commonclass!!.clossDialogue(requireActivity())

                    try {
                        val jsonObject = JSONObject(response)
                        val status = jsonObject.optString("status")
                        val message = jsonObject.optString("message")
                        if (status.equals("true")) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                            dismiss()
                            val i = Intent(context, Withdraw_DepositHistroy::class.java)
                            i.putExtra("withdraw","withdrawal")
                            startActivity(i)
                            dismiss()
                        } else if (status.equals("false")) {

                            Toast(requireContext()).showCustomToast(message, requireActivity())

                        } else {

                            Toast(requireContext()).showCustomToast(message, requireActivity())

                        }
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(requireContext())

                    }
                }

            },
            Response.ErrorListener { volleyError: VolleyError? -> commonclass!!.clossDialogue(requireContext())

            }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            // Encodes the prebuilt JSON string as UTF-8, matching the charset named in the content
            // type above.
            override fun getBody(): ByteArray? {
                try {
                    return if (requestBody == null) null else requestBody.toByteArray(StandardCharsets.UTF_8)
                } catch (uee: UnsupportedEncodingException) {
                }
                return null
            }
        }
        // DefaultRetryPolicy with an initial timeout of 0 ms; Volley's HurlStack hands that to
        // HttpURLConnection, where 0 means no time limit, and DEFAULT_MAX_RETRIES allows one
        // retry.
        registerRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // A new RequestQueue is created for this single request.
        val rQueue: RequestQueue = Volley.newRequestQueue(context)
        rQueue.add(registerRequest)
    }

    /**
     * Shows message in the withdraw_custom_toast layout, centred with a vertical offset of 40
     * pixels, for the short duration. Used for every non-"true" reply of Withdraw_Crypto_Api.
     */
    fun Toast.showCustomToast(message: String, activity: Activity) {

        val inflater: LayoutInflater = activity.getLayoutInflater()
        val mlayout: View = inflater.inflate(
            R.layout.withdraw_custom_toast,
            activity.findViewById<ViewGroup>(R.id.m_toast_container)
        )
        val text: TextView = mlayout.findViewById(R.id.m_toast_text)
        text.setText(message)
        setDuration(Toast.LENGTH_SHORT)
        setGravity(Gravity.CENTER, 0, 40)
        setView(mlayout)
        show()
    }

    /**
     * Hides the soft keyboard for the window that view belongs to; flag 0 sets no extra conditions
     * on the hide.
     */
    fun hideSoftKeyboard(activity: Activity, view: View) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0)
    }

    /**
     * Asks the server about the typed address for the current currency and stores the reply's
     * status in address_status. "true" means no withdraw fee: the fee label reads "0 Fee" and the
     * final amount is the typed amount, less TDS when it applies. "false" hands the figures to
     * address_calculation. Replies that do not parse, or amounts that are empty or not numbers,
     * end in the empty catch with the views partly updated.
     */
    fun Address_Check_Api() {
        val jsonObject = JSONObject()
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("currency", FundsAdapter.symbol)
        jsonObject.put(
            "address",
            requireView().findViewById<EditText>(R.id.addresstext).text.toString()
        )

        val requestBody = jsonObject.toString()
        val url: String = Api.CHECK_ADDRESS
        val stringRequest: StringRequest =
            object : StringRequest(Method.POST, url, Response.Listener { response ->
                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)

                        val status: String = jsonObject.optString("status")
                        this.address_status = status
                        if (status.equals("true", ignoreCase = false)) {
                            // Written before the TDS step, so the zero-fee label stays even if
                            // parsing the amount fails below.
                            mview!!.findViewById<TextView>(R.id.withdrawfee).setText("0" + " " + "Fee")

                            // TDS is deducted only for Indian users with every TDS switch on and a positive rate
                            if (this.tds_internal_status!!.equals("on")
                                && sharedPref!!.getuserinfo("u_country")!!.equals("India") && tds_checkbox_status.equals("on")
                                && this.tds_status!!.equals("on") && tds_fee!!.toDouble() > 0
                            ) {
                                mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.VISIBLE
                                if (this.tds_fee!!.length > 0) {
                                    // Example: amount 10 with tds_fee "1" gives tds_amount 0.1 and
                                    // a final amount of 9.9. The figures go through
                                    // BigDecimal.toPlainString, so small values such as 1.0E-4
                                    // show as plain decimals.
                                    val amountFig: Double = requireView().findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble()

                                    tds_amount = ((tds_fee!!.toDouble() / 100) * (amountFig))
                                    val tds_finalfee = amountFig - tds_amount!!
                                    mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString().toString()
                                    mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(tds_finalfee.toString()).toPlainString().toString()
                                }
                            } else {
                                // Without TDS the final amount is the typed amount unchanged; an
                                // empty amount field makes the BigDecimal constructor throw into
                                // the catch.
                                mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()).toPlainString().toString()
                            }
                        }
                        // Tests the stored field, so a status that is neither "true" nor "false"
                        // leaves the labels as they were.
                        if (address_status.equals("false", ignoreCase = false)) {
                            address_calculation()
                        }

                    } catch (e: Exception) {
                    }
                }
            }, Response.ErrorListener {
                // Closes the shared loader on a network error, though this request does not open
                // one itself.
                commonclass!!.clossDialogue(requireContext())
            }) {
                // The signed token header is sent only while the token switch is on
                override fun getHeaders(): Map<String, String> {
                    // Needs an_jt_status to be non-null or the !! throws. With it "1", kb-token
                    // comes from getJToken, called with an_ex_t as an Int when that value is set
                    // and with 9000 + 41000 otherwise; an an_ex_t that is not a whole number makes
                    // toInt throw. kb-type is "android" on every path.
                    val params = HashMap<String, String>()

                    val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                    if (an_jt_status!!.isNotEmpty()) {
                        val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                        if (an_jt_status!!.equals("1")) {
                            val an_ex_t = sharedPref!!.getPreferenz("an_ex_t")
                            if (an_ex_t.isNullOrEmpty()) {
                                params["kb-token"] = commonclass!!.getJToken(9000 + 41000)
                                params["kb-type"] = "android"

                            } else {

                                params["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                                params["kb-type"] = "android"
                            }
                        } else {
                            params["kb-type"] = "android"
                        }

                    } else {
                        params["kb-type"] = "android"
                    }

                    return params
                }

                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
        // 0 ms initial timeout, one retry and a backoff multiplier of 1.
        val socketTimeout: Int = 0
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1, 1f)
        stringRequest.retryPolicy = policy
        // Reuses the fragment's address queue, building it on the first check; onDestroy stops it
        // and sets it back to null.
        val requestQueue = addressQueue ?: Volley.newRequestQueue(context).also { addressQueue = it }
        requestQueue.add(stringRequest)
    }

    /**
     * Shows the loader, then asks the server to resolve the typed FIO handle for the current
     * currency and selected network code. "true" fills the address and tag fields from the reply,
     * "false" empties the address, and in both cases the server message is toasted. Each call
     * builds its own queue.
     */
    private fun Fio_Check_Api() {
        commonclass!!.loaderViewdd(requireActivity())

        val jsonObject = JSONObject()
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("fioaddress", mview!!.findViewById<EditText>(R.id.fio_mail_txt).text.toString().trim())
        jsonObject.put("currency", FundsAdapter.symbol)
        jsonObject.put("network", mType!!)

        val requestBody = jsonObject.toString()
        val url: String = Api.FIO_CHECK
        val stringRequest: StringRequest =
            object : StringRequest(Method.POST, url, Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    commonclass!!.clossDialogue(requireActivity())

                    try {
                        val jsonObject = JSONObject(response)
                        val addstatus = jsonObject.optString("status")
                        val address_diag = jsonObject.optString("message")
                        // Writing the resolved address passes through the address watcher, just as
                        // typing would.
                        if (addstatus == "true") {
                            val address = jsonObject.optString("address")
                            val tag = jsonObject.optString("tag")

                            mview!!.findViewById<EditText>(R.id.addresstext).setText("")
                            mview!!.findViewById<EditText>(R.id.addresstext).setText(address)
                            mview!!.findViewById<EditText>(R.id.edtag).setText(tag)
                            Toast.makeText(activity, address_diag, Toast.LENGTH_LONG).show()
                        }

                        if (addstatus == "false") {

                            mview!!.findViewById<EditText>(R.id.addresstext).setText("")
                            Toast.makeText(activity, address_diag, Toast.LENGTH_LONG).show()
                        }

                    } catch (e: Exception) {
                    }
                }
            }, Response.ErrorListener {
                commonclass!!.clossDialogue(requireContext())
            }) {
                // The signed token header is sent only while the token switch is on
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                    if (an_jt_status!!.isNotEmpty()) {
                        val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                        if (an_jt_status!!.equals("1")) {
                            val an_ex_t = sharedPref!!.getPreferenz("an_ex_t")
                            if (an_ex_t.isNullOrEmpty()) {
                                params["kb-token"] = commonclass!!.getJToken(9000 + 41000)
                                params["kb-type"] = "android"

                            } else {

                                params["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                                params["kb-type"] = "android"
                            }
                        } else {
                            params["kb-type"] = "android"
                        }

                    } else {
                        params["kb-type"] = "android"
                    }

                    return params
                }

                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
        val socketTimeout: Int = 0
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1, 1f)
        stringRequest.retryPolicy = policy
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.add(stringRequest)
    }

    /**
     * Opens Withdraw_DepositHistroy with "withdraw" set to "withdraw"; the success path of
     * Withdraw_Crypto_Api passes "withdrawal" under the same key.
     */
    fun go() {

        val n_intent_s = Intent(requireContext(), Withdraw_DepositHistroy::class.java)
        n_intent_s.putExtra("withdraw", "withdraw")

        startActivity(n_intent_s)
    }

    /**
     * Non-cancelable warning for an XRP withdrawal without a tag, shown full width over a
     * transparent background. Its OK button only records the confirmation in xrpTagConfim and
     * closes the dialog; the user must tap withdraw again to send.
     */
    fun xrpPopup() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.xrptag)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        val ok_btn: TextView? = dialog.findViewById(R.id.xrpokbtn)

        ok_btn?.setOnClickListener {
            try {
                dialog.dismiss()
                xrpTagConfim = "1"
            } catch (e: ActivityNotFoundException) {
            }
        }

    }

    /**
     * Reads the coin from static fields of Funds_unsigned and BankListingActivity instead of
     * fragment arguments, so those must be filled before the sheet opens. "Crypto" shows the
     * crypto layout and "fiat" the fiat one, with its spinners filled; the tests are exact and
     * case sensitive, so any other value leaves both layouts as the XML set them.
     */
    private fun getIntentData() {

        cointype = Funds_unsigned.dataname
        symbol = Funds_unsigned.coinsym_name
        name = Funds_unsigned.coinname
        total = Funds_unsigned.total

        // The same list objects are assigned, not copies, so later changes made through
        // BankListingActivity's lists show up in these fields.
        bankname_spinnerlist = BankListingActivity.banknamelist

        currencylist = BankListingActivity.currencylist

        if (cointype == "Crypto") {
            mview?.findViewById<LinearLayout>(R.id.withdraw_crptolay)?.visibility = View.VISIBLE
            mview?.findViewById<LinearLayout>(R.id.withdraw_fiatlay)?.visibility = View.GONE
        }
        if (cointype == "fiat") {
            Load_currencyspinner()
            Load_bankname_spinner()

            mview?.findViewById<LinearLayout>(R.id.withdraw_crptolay)?.visibility = View.GONE
            mview?.findViewById<LinearLayout>(R.id.withdraw_fiatlay)?.visibility = View.VISIBLE
        }

    }

    /**
     * Fills the crypto and fiat header texts from symbol, total and name. name!! throws when name
     * is null; the catch prints it, and the texts after that point are then not set.
     */
    private fun gettingvalue() {

        try {
            mview?.findViewById<TextView>(R.id.withdrawcoin)?.text = "Withdraw" + "\t" + symbol
            mview?.findViewById<TextView>(R.id.totalamount)?.text =
                total.toString() + "\t" + name!!.uppercase(Locale.getDefault())
            mview?.findViewById<EditText>(R.id.addresstext)?.setText(withdrawaddress)

//FIAT

            mview?.findViewById<TextView>(R.id.withdrawfiat)?.text = "Withdraw" + "\t" + symbol
            mview?.findViewById<TextView>(R.id.balanceamount)?.text = total
            mview?.findViewById<TextView>(R.id.fiatfeeamount)?.text = withdrawfee + "\t" + name

        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    /**
     * Loads the networks that can be used to withdraw this coin. Both lists are emptied first, so
     * a repeated call does not duplicate entries. On "true" it applies the tag row, withdraw note
     * and FIO switch settings from the reply, rebuilds the lists with the placeholder first and
     * calls loadSpinnerData; "false" changes nothing. Failures only hide the progress bar.
     */
    private fun loadNetworks() {
        network_list!!.clear()
        network_list_model.clear()
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("currency", name)
        jsonBody.put("type", "withdraw")
        val requestBody = jsonBody.toString()
        // The request body is sent through getBody(); the JSON object passed here stays empty
        val stringRequest: JsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST, Api.NETWORKS, JSONObject(), Response.Listener<JSONObject> { response ->
                if (response == null) return@Listener
                try {
                    val status = response.optString("status")
                    // A "false" reply leaves the lists empty, so the spinner is never filled and
                    // the form stays as the layout set it.
                    if (status == "false") {

                    } else if (status == "true") {
                        val data = response.optJSONObject("data")
                        cor_msg = data?.optString("cor_msg")
                        tag_status = data?.optString("tag_status")
                        // data!! and jsonArray!! throw when the reply lacks "data" or
                        // "avail_netwoks"; the catch then only hides the progress bar, and no
                        // network can be chosen.
                        val jsonArray = data!!.optJSONArray("avail_netwoks")
                        var curr_details = data.optJSONObject("curr_details")
                        if (tag_status.equals("1")) {
                            destinationTag=mview!!.findViewById<EditText>(R.id.edtag).text.toString()
                            mview!!.findViewById<RelativeLayout>(R.id.rvtag).visibility = View.VISIBLE
                        } else {
                            destinationTag=""
                            mview!!.findViewById<RelativeLayout>(R.id.rvtag).visibility = View.GONE
                        }

                        // withdraw_content is rendered from HTML into the note view below the
                        // form.
                        mview!!.findViewById<TextView>(R.id.with_note).text = Html.fromHtml(curr_details?.optString("withdraw_content"))
                        fiocryptohandle = curr_details?.optString("fiocryptohandle")
                        // The switch state is read here, so fio_status_text agrees with a switch
                        // that was already on before this reply arrived.
                        if (fiocryptohandle.equals("1")) {
                            mview!!.findViewById<RelativeLayout>(R.id.switch_lay).visibility=View.VISIBLE
                            if (mview!!.findViewById<Switch>(R.id.fio_switch).isChecked) {
                                fio_status_text="on"
                            } else {
                                fio_status_text="off"
                            }
                        }
                        if (fiocryptohandle.equals("0")) {
                            mview!!.findViewById<RelativeLayout>(R.id.switch_lay).visibility=View.GONE
                        }
                        // Index 0 holds the placeholder in both lists, with an all-empty model, so
                        // the chosen spinner position maps straight to its model.
                        network_list!!.add("Select Network")
                        network_list_model.add(NetworkModel("", "", "", ""))
                        var i = 0
                        val len = jsonArray!!.length()

                        while (i < len) {
                            val jsonObjData = jsonArray.optJSONObject(i)
                            // The spinner shows choose_network, while the model also keeps
                            // network, id and cor_status for the selection listener.
                            var n = jsonObjData.optString("network")
                            val c = jsonObjData.optString("choose_network")
                            val id = jsonObjData.optString("id")
                            val coinfval = jsonObjData.optString("cor_status")
                            n.capitalize()
                            network_list!!.add(c)
                            network_list_model.add(NetworkModel(n, c, id, coinfval))
                            i++
                        }

                        loadSpinnerData()

                    }
                } catch (e: Exception) {
                    // Any failure while reading the reply only hides the progress bar; lists
                    // already filled stay, but loadSpinnerData is not reached.
                    mview!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                }
            }, Response.ErrorListener { error -> mview!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE }) {
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                // Same header rules as the address check, with both preference tests in one
                // condition and the fallback argument written as 50000.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty() && sharedPref!!.getPreferenz(
                            "an_jt_status"
                        )!! == "1"
                    ) {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            headers["kb-token"] = commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        } else {
                            headers["kb-token"] = commonclass!!.getJToken(
                                sharedPref!!.getPreferenz(
                                    "an_ex_t"
                                )!!.toInt()
                            )
                            headers["kb-type"] = "android"
                        }
                    } else {
                        headers["kb-type"] = "android"
                    }
                    return headers
                }
            }
        // 0 ms initial timeout with the default retry count and backoff.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Built from activity, a fresh queue per call.
        val requestQueue = Volley.newRequestQueue(activity)
        requestQueue.add(stringRequest)
    }

    /**
     * Updates the fee, TDS and final amount views from the entered withdrawal amount,
     * the fee settings, the withdrawal type and the address status.
     */
    fun address_calculation() {
        // Below the minimum or above the maximum, the fee label only restates the setting and the
        // final amount reads "0.00000000"; inside the range, the branch for mType works the
        // figures out.
        if (address_status.equals("false")) {
            if (mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                    .toDouble() < minwithdraw!!.toDouble()
            ) {
                // Label example: a percentage fee of 2 with fixed fee 0.5 reads "2% + 0.5",
                // without a fixed fee "2%"; a flat fee shows changeCryptoFormat of withdrawfee.
                val fee_text = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                if (withdrawfeestype != "Amount") {
                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                            "$withdrawfee% + $withdraw_fixed_fees"
                    } else {
                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                            "$withdrawfee%"
                    }
                } else {
                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text = fee_text
                }
                mview!!.findViewById<TextView>(R.id.finalamount).text =
                    "0.00000000"
            } else if (mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                    .toDouble() > maxwithdraw!!.toDouble()
            ) {
                val fee_text = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                if (withdrawfeestype != "Amount") {
                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                            "$withdrawfee% + $withdraw_fixed_fees"
                    } else {
                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                            "$withdrawfee%"
                    }
                } else {
                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text = fee_text

                }
                mview!!.findViewById<TextView>(R.id.finalamount).text =
                    "0.00000000"
            } else {
                amount =
                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                if (mType == "basic") {
                    if (withdrawfeestype!! != "Amount") {

                        // Worked example for the percentage path: amount 100, withdrawfee 2 and
                        // fixed fee 0.5 give a fee of 2, then 98 formatted as "98.00000000", then
                        // 97.5 after the fixed fee; with tds_fee 1 the TDS is 0.975 and the final
                        // amount 96.525.
                        val actualfee = (amount!!.toDouble() * withdrawfee!!.toDouble() / 100)
                        commonclass!!.changeCryptoFormat(actualfee)
                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee% + $withdraw_fixed_fees"
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee%"
                        }

                        var final_emount = amount!!.toDouble() - actualfee
                        var decimal = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))

                        var value = decimal.format(final_emount)

                        // The fixed fee is subtracted only after rounding to eight places. Example:
                        // "99.50000000" minus a fixed fee of 1 gives 98.5.
                        final_emount = value.toDouble() - withdraw_fixed_fees!!.toDouble()

                        // TDS needs tds_status and tds_checkbox_status both "on" and a positive
                        // rate, and is taken from the figure left after every withdraw fee.
                        if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            final_emount -= tds_amount!!
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                commonclass!!.changeCryptoFormat(final_emount)!!.toBigDecimal()
                                    .toPlainString()
                        } else {
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                commonclass!!.changeCryptoFormat(final_emount)!!.toBigDecimal()
                                    .toPlainString()
                        }
                    } else {
                        amount =
                            mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        // Flat-fee path: withdrawfee is subtracted as a number and
                        // withdraw_fixed_fees is not taken off. Example: amount 10 with
                        // withdrawfee 0.1 gives 9.9; with tds_fee 2 the TDS is 0.198 and the final
                        // amount 9.702.
                        val final_emount: Double = amount!!.toDouble() - withdrawfee!!.toDouble()
                        val deci = DecimalFormat("0.00000000")
                        var value: String
                        if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            val result_amount: Double = final_emount - tds_amount!!
                            value = deci.format(result_amount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = deci.format(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }

                        // The label shows the flat withdrawfee, which the final amount above
                        // subtracts, whether or not a fixed fee is set.
                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        } else if (withdrawfee!!.length > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        }
                    }
                }

                // This branch mirrors "basic", except that with no fixed fee its flat-fee label
                // shows withdrawfee as the raw string.
                if (mType == "bep20") {

                    if (withdrawfeestype!! != "Amount") {
                        val actualfee =
                            (amount!!.toDouble() * (withdrawfee!!.toDouble() / 100))

                        if (withdraw_fixed_fees!!.toDouble() > 0) {

                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee% + $withdraw_fixed_fees"
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee%"
                        }
                        var final_emount = amount!!.toDouble() - actualfee
                        var deci = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                        var value = deci.format(final_emount)

                        final_emount = value.toDouble() - withdraw_fixed_fees!!.toDouble()

                        if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0
                        ) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            final_emount = final_emount - tds_amount!!
                            value = commonclass!!.changeCryptoFormat(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = commonclass!!.changeCryptoFormat(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }
                    } else {
                        amount =
                            mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        val final_emount: Double = amount!!.toDouble() - withdrawfee!!.toDouble()
                        val deci = DecimalFormat("0.00000000")
                        var value: String
                        if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            val result_amount: Double = final_emount - tds_amount!!
                            value = deci.format(result_amount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = deci.format(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }

                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                withdrawfee
                        }
                    }
                }

                // Every network code other than "basic" and "bep20", including an empty one, takes
                // this branch, with the fee computed as amount times rate over 100.
                if (mType != "basic" && mType != "bep20") {

                    if (withdrawfeestype!! != "Amount") {

                        val actualfee =
                            (amount!!.toDouble() * withdrawfee!!.toDouble()) / 100

                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee% + $withdraw_fixed_fees"
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee%"
                        }

                        var final_emount = amount!!.toDouble() - actualfee
                        var deci = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                        var value = deci.format(final_emount)

                        final_emount = value.toDouble() - withdraw_fixed_fees!!.toDouble()

                        if (tds_status!! == "on" && tds_checkbox_status == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            final_emount = final_emount - tds_amount!!
                            value = commonclass!!.changeCryptoFormat(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = commonclass!!.changeCryptoFormat(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }
                    } else {

                        amount =
                            mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        val final_emount: Double = amount!!.toDouble() - withdrawfee!!.toDouble()
                        val deci = DecimalFormat("0.00000000")
                        var value: String

                        if (tds_status!! == "on" && tds_checkbox_status == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            val result_amount: Double = final_emount - tds_amount!!
                            value = deci.format(result_amount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = deci.format(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }

                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        } else if (withdrawfee!!.length > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        }
                    }
                }
            }
        }

        // "true" means no withdraw fee, so TDS, when on, is taken from the full typed amount.
        // Example: amount 20 with tds_fee 1 gives a TDS of 0.2 and a final amount of 19.8.
        if (address_status.equals("true")) {
            mview!!.findViewById<TextView>(R.id.withdrawfee).text = "0 Fee"

            if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                // view is the fragment's root view, the same one held in mview.
                var final_emount =
                    view!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toDouble()

                tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                    tds_amount.toString()
                        .toBigDecimal().toPlainString()
                final_emount -= tds_amount!!
                mview!!.findViewById<TextView>(R.id.finalamount).text =
                    final_emount.toString().toBigDecimal().toPlainString()
            } else {
                mview!!.findViewById<TextView>(R.id.finalamount).text =
                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toBigDecimal().toPlainString()
            }

        }
    }

    /**
     * Hooks the form fields: the amount and address fields get CalculateTotalWatcher and
     * AddressTextWatcher, each built with the root view and this fragment, and any edit of the
     * domain name empties the address field.
     */
    fun calculateTotal(view: View) {

        view.findViewById<EditText>(R.id.withdrawcryptoamount)
            .addTextChangedListener(
                CalculateTotalWatcher(view,this)
            )

        view.findViewById<EditText>(R.id.addresstext)
            .addTextChangedListener(
                AddressTextWatcher(view,this)
            )

        view.findViewById<EditText>(R.id.domain_name).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every change to the domain name clears the address, so an address resolved by
            // nickName never stays next to a different domain name.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try{
                    mview!!.findViewById<EditText>(R.id.addresstext).setText("")
                }catch (e: Exception){

                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Posts the currency symbol through CurrencyInfoRequest, built with the body and this
     * fragment, and applies the reply: "basic" reads the plain limit and fee keys, every other
     * mType the bep20 keys. The withdraw note is then rendered from HTML and the fee label
     * rebuilt. Failures are dropped, and the error listener does nothing.
     */
    private fun mGetInfo_Api() {
        val mbuild = JSONObject()

        mbuild.put("user_id", sharedPref!!.getID("loginId"))
        mbuild.put("token", sharedPref!!.getToken("token"))
        mbuild.put("currency_symbol", FundsAdapter.symbol)

        val str = mbuild.toString()

        val stringRequest = object : CurrencyInfoRequest(str,this,
            Response.Listener
            { m ->
                print(m)
                try {
                     if (m != null) {
                         val mObject = JSONObject(m)
                         val dataobj = mObject.getJSONObject("data")

                         // mType decides which set of server keys fills the limits and fees, so it
                         // must be set before this reply arrives.
                         if (mType == "basic") {
                             minwithdraw = dataobj.optString("min_withdraw_limit")
                             maxwithdraw = dataobj.optString("max_withdraw_limit")
                             withdrawfee = dataobj.optString("withdraw_fees")
                             withdrawfeestype = dataobj.optString("withdraw_fees_type")
                             withdraw_fixed_fees = dataobj.optString("withdraw_fixed_fees")
                         }else {
                             minwithdraw =
                                 dataobj.optString("min_withdraw_bep20_limit")
                             maxwithdraw =
                                 dataobj.optString("max_withdraw_bep20_limit")
                             withdrawfee = dataobj.optString("withdraw_bep20_fees")
                             withdrawfeestype =
                                 dataobj.optString("withdraw_bep20_fees_type")
                             withdraw_fixed_fees = dataobj.optString("withdraw_fixed_bep_fees")
                         }

                         if (mType == "bep20"){
                             minwithdraw =
                                 dataobj.optString("min_withdraw_bep20_limit")
                             maxwithdraw =
                                 dataobj.optString("max_withdraw_bep20_limit")
                             withdrawfee = dataobj.optString("withdraw_bep20_fees")
                             withdrawfeestype =
                                 dataobj.optString("withdraw_bep20_fees_type")
                             withdraw_fixed_fees = dataobj.optString("withdraw_fixed_bep_fees")
                         }

                         val with_note = dataobj.optString("withdraw_content")
                         (requireView().findViewById(R.id.with_note) as TextView).text = Html.fromHtml(with_note)
                         // with is formatted from the fee as received; withdrawfee is then
                         // replaced by its cutDown2 form, which is what the percentage labels and
                         // later calculations use.
                         val with = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                         withdrawfee = commonclass!!.cutDown2(withdrawfee!!.toDouble())
                         if (withdrawfeestype != "Amount") {
                             if (withdraw_fixed_fees!!.toDouble() > 0) {
                                 (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                     "$withdrawfee% + $withdraw_fixed_fees"
                             } else {
                                 (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                     "$withdrawfee%"
                             }
                         } else {
                             (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                 with
                         }
                     }
                }catch (e: Exception){

                }
            },
            Response.ErrorListener {  }) {

        }
        // 0 ms initial timeout with one retry.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        val requestQueue = Volley.newRequestQueue(activity)
        requestQueue.add(stringRequest)

    }

    /**
     * Loads limits, fees, TDS and domain settings for selected_network_id. The amount, address and
     * FIO fields are emptied first, so no figure worked out with the previous network's settings
     * stays on screen. The reply's values are stored before the labels use them; an exception
     * anywhere, such as a missing "data" object or domain_array, stops the rest of the reply
     * silently.
     */
    private fun getCoinFee(network: String) {

        mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).setText("")
        mview!!.findViewById<EditText>(R.id.addresstext).setText("")
        mview!!.findViewById<EditText>(R.id.fio_mail_txt).setText("")

        val mbuild = JSONObject()
        mbuild.put("token", sharedPref!!.getToken("token"))
        mbuild.put("user_id", sharedPref!!.getID("loginId"))
        mbuild.put("currency", name)
        mbuild.put("type", "withdraw")
        mbuild.put("network_id", selected_network_id)

        val str = mbuild.toString()

        val stringRequest = object : JsonObjectRequest(
            Method.POST,
            Api.GET_ADDRESS, JSONObject(),
            Response.Listener
            { m ->
                try {
                   if (m != null){
                       val data = m.getJSONObject("data")
                       val alert_withdraw = data.optString("alert_withdraw")
                       val alert_with_message = data.optString("alert_with_message")
                       // As in loadNetworks, "1" shows the tag row and any other value hides it
                       // and empties destinationTag.
                       tag_status = data.optString("tag_status")

                       if (tag_status == "1") {
                           destinationTag = mview!!.findViewById<EditText>(R.id.edtag).text.toString()
                           mview!!.findViewById<RelativeLayout>(R.id.rvtag).visibility = View.VISIBLE
                       } else {
                           destinationTag = ""
                           mview!!.findViewById<RelativeLayout>(R.id.rvtag).visibility = View.GONE
                       }

                       // alert_withdraw "1" shows the alert card with alert_with_message rendered
                       // from HTML to plain, trimmed text; any other value hides the card.
                       if (alert_withdraw == "1") {
                           mview!!.findViewById<TextView>(R.id.h2_with).text =
                               Html.fromHtml(alert_with_message).toString().trim()
                           mview!!.findViewById<CardView>(R.id.noti_card_with).visibility = View.VISIBLE
                       } else {
                           mview!!.findViewById<CardView>(R.id.noti_card_with).visibility = View.GONE
                       }

                       // These replace the previous network's settings before any label uses them;
                       // withdrawCalculation reads them on the next change of the amount.
                       minwithdraw = data.optString("min_withdraw_limit")
                       maxwithdraw = data.optString("max_withdraw_limit")
                       withdrawfee = data.optString("withdraw_fees")
                       withdrawfeestype = data.optString("withdraw_fees_type")
                       withdraw_fixed_fees = data.optString("withdraw_fixed_fees")

                       tds_status = data.optString("tds_status")
                       tds_internal_status = data.optString("tds_internal_status")
                       tds_fee = data.optString("tds_fee")
                       tds_notes = data.optString("tds_notes")

                       // An empty note leaves the note view's previous text in place.
                       if (tds_notes!!.isNotEmpty()) {
                           mview!!.findViewById<TextView>(R.id.tds_notes).text = Html.fromHtml(tds_notes)
                       }

                       // A server tds_status of "off" forces tds_user_status to "on"; an "on"
                       // status does not reset it, so it keeps the value the country or the
                       // checkbox gave it.
                       if (tds_status == "off") {
                           tds_api_request = "on"

                       }

                       domain_status = data.optString("domain_status")

                       // domain_array must exist and hold at least two entries; otherwise the !!
                       // or get(1) throws and the rest of this reply, including the min and max
                       // labels, is not applied.
                       if (domain_status == "1"){
                           val domain_array = data.optJSONArray("domain_array")!!
                           // Only the first reply picks a default option; later replies keep the
                           // option the user checked.
                           if (selected_radio.isNullOrEmpty()) {
                               selected_radio = domain_array.get(0).toString()
                           }
                           firstText = domain_array.get(0).toString()
                           secondText = domain_array.get(1).toString()

                           mview!!.findViewById<RadioButton>(R.id.radioButton1).text = firstText
                           mview!!.findViewById<RadioButton>(R.id.radioButton2).text = secondText

                           if (domain_status == "1"){
                               mview!!.findViewById<RelativeLayout>(R.id.radio_lay).visibility = View.VISIBLE
                           }else{
                               mview!!.findViewById<RelativeLayout>(R.id.radio_lay).visibility = View.GONE

                           }

                       } else {
                           mview!!.findViewById<RelativeLayout>(R.id.radio_lay).visibility = View.GONE
                       }

                       // Registered again on each reply, replacing the previous listener on the
                       // same group.
                       mview!!.findViewById<RadioGroup>(R.id.radioGroup1).setOnCheckedChangeListener{ group, checkedID ->
                           onNetworkChecked(group, checkedID)
                       }

                       // The TDS row shows only with tds_status "on" for Indian users, and hides
                       // with "off" or with a tds_fee of "0" below.
                       if (tds_status =="on" && sharedPref!!.getuserinfo("u_country")!! == "India"){
                           mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.VISIBLE
                       }
                       if (tds_status == "off"){
                           mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.GONE
                       }
                       // The label shows the rate, for example "TDS (1%)". Because the amount
                       // field was just cleared, the preview is filled only if an amount was typed
                       // before this reply came; amount 50 at rate 1 previews 0.5.
                       if (tds_fee!!.isNotEmpty()){
                           mview!!.findViewById<TextView>(R.id.tdsfee).text =
                               "TDS ($tds_fee%)"
                           val amount = requireView().findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                           if (amount.isNotEmpty()) {
                               val initialAmount = amount.toDouble()
                               val initialAmount_percentage = (tds_fee!!.toDouble() / 100) * initialAmount
                               mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                   BigDecimal(initialAmount_percentage.toString()).toPlainString()
                           }
                       }
                       if (tds_fee == "0"){
                           mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.GONE
                       }
                       val with_note = data.optString("withdraw_content")
                       requireView().findViewById<TextView>(R.id.with_note).text = Html.fromHtml(with_note)
                       val with = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                       if (withdrawfeestype != "Amount") {
                           if (withdraw_fixed_fees!!.toDouble() > 0) {
                               (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                   "$withdrawfee% + $withdraw_fixed_fees"
                           } else {
                               (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                   "$withdrawfee%"
                           }
                       } else {
                           (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text = with
                       }
                       // The min and max labels show the limits exactly as received, before any
                       // formatting.
                       mview!!.findViewById<TextView>(R.id.minim).text = minwithdraw
                       mview!!.findViewById<TextView>(R.id.maxim).text = maxwithdraw
                   }
                }catch (e: Exception){

                }
            },
            Response.ErrorListener {  }) {

            // The body is the prebuilt JSON; Kotlin's toByteArray() encodes it as UTF-8, matching
            // the JSON content type of JsonObjectRequest.
            override fun getBody(): ByteArray {

                return str.toByteArray()
            }

            // Same kb-token and kb-type rules as the other requests, written with an explicit
            // null-or-empty test and Integer.parseInt.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()

                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()
                    && sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                    if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                            "an_ex_t"
                        )!!.isEmpty()
                    ) {
                        headers["kb-token"] = commonclass!!.getJToken(50000)
                        headers["kb-type"] = "android"
                    } else {
                        headers["kb-token"] = commonclass!!.getJToken(
                            Integer.parseInt(
                                sharedPref!!.getPreferenz("an_ex_t")!!
                            )
                        )
                        headers["kb-type"] = "android"
                    }
                } else {
                    headers["kb-type"] = "android"
                }
                return headers
            }
        }
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        val requestQueue = Volley.newRequestQueue(activity)
        requestQueue.add(stringRequest)
    }

    // Switches between the plain address input and the domain name lookup for the checked network option
    private fun onNetworkChecked(group: RadioGroup, checkedId: Int) {
        // Clearing both fields first means no domain or address from the previous option carries
        // over; clearing domain_name also fires its watcher, which empties the address again.
        val view = group.findViewById<View>(checkedId)
        val selected_radio_button = view as RadioButton

        selected_radio = selected_radio_button.text.toString()

        mview!!.findViewById<EditText>(R.id.domain_name).setText("")
        mview!!.findViewById<EditText>(R.id.addresstext).setText("")

        // Check which option is selected
        if (selected_radio_button.text.toString() == firstText) {
            // Manual entry: the domain row hides, the QR button shows and the address can be
            // typed. The other option shows the domain row with secondText as hint, hides the QR
            // button and locks the address until nickName fills it.
            mview!!.findViewById<RelativeLayout>(R.id.domain_).visibility = View.GONE
            mview!!.findViewById<ImageView>(R.id.qrcode).visibility = View.VISIBLE
            mview!!.findViewById<EditText>(R.id.addresstext).isEnabled = true
            mview!!.findViewById<EditText>(R.id.addresstext).isClickable = true
        } else {
            mview!!.findViewById<RelativeLayout>(R.id.domain_).visibility = View.VISIBLE
            mview!!.findViewById<ImageView>(R.id.qrcode).visibility = View.GONE
            mview!!.findViewById<EditText>(R.id.domain_name).hint = secondText
            mview!!.findViewById<EditText>(R.id.addresstext).isEnabled = false
            mview!!.findViewById<EditText>(R.id.addresstext).isClickable = false
        }

    }

    /**
     * Resolves the typed domain name for this currency and network. On "true" the reply's message
     * is the address: it is written to the address field, which is then locked, and focus leaves
     * the domain field. Any other status toasts the message. The loader is closed on every reply
     * and on errors.
     */
    private fun nickName() {
        commonclass!!.loaderViewdd(requireContext())
        val jsonBody = JSONObject()
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("currency", name)
        jsonBody.put("domain_name", mview!!.findViewById<EditText>(R.id.domain_name).text.toString())
        jsonBody.put("network_id", selected_network_id)

        val requestBody = jsonBody.toString()
        val jsonObjectRequest: JsonObjectRequest =
            object : JsonObjectRequest(Method.POST, Api.NICK_NAME, JSONObject(), Response.Listener { response ->
                print(response)

                try {
                    commonclass!!.clossDialogue(requireContext())
                    if (response != null) {
                        if (response.optString("status") == "true"){
                            // Writing the address passes through the address watcher like a typed
                            // change.
                            mview!!.findViewById<EditText>(R.id.addresstext).setText(response.optString("message"))

                            mview!!.findViewById<EditText>(R.id.addresstext).isClickable = false
                            mview!!.findViewById<EditText>(R.id.addresstext).isEnabled = false
                            mview!!.findViewById<EditText>(R.id.domain_name).clearFocus()
                        }else{
                            Toast.makeText(activity, response.optString("message"), Toast.LENGTH_LONG).show()
                        }

                    }
                }catch (e: java.lang.Exception){}

            }, Response.ErrorListener { volleyError ->
                commonclass!!.clossDialogue(requireContext())
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    // Same kb-token and kb-type rules as the other requests; an an_ex_t that is
                    // not a whole number makes toInt throw.
                    val headers = HashMap<String, String>()
                    val getstatus = sharedPref!!.getPreferenz("an_jt_status")
                    if (getstatus!!.isNotEmpty() ){
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            val getJTToken = sharedPref!!.getPreferenz("an_ex_t")
                            if (getJTToken != null && getJTToken.isNotEmpty()) {
                                var totalDifference = sharedPref!!.getPreferenz("an_ex_t")
                                val serverToken = commonclass!!.getJToken(totalDifference!!.toInt())
                                headers["kb-token"] = serverToken
                                headers["kb-type"] = "android"
                            } else {
                                val serverToken = commonclass!!.getJToken(50000)
                                headers["kb-token"] = serverToken
                                headers["kb-type"] = "android"
                            }
                        } else {
                            headers["kb-type"] = "android"
                        }
                    }else{
                        headers["kb-type"] = "android"
                    }
                    return headers
                }
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }
            }
        // 0 ms initial timeout with the default retry count and backoff.
        val socketTimeout = 0
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        jsonObjectRequest.retryPolicy = policy
        val requestQueue = Volley.newRequestQueue(activity)
        requestQueue.add(jsonObjectRequest)
    }

    /**
     * Asks the server to send a withdrawal code to the user. It runs no checks of its own:
     * onSendCodeClick validates first, while a resend calls it directly. The reply's "message" is
     * toasted, and the loader is closed on replies and errors.
     */
    private fun sendCode() {
        commonclass!!.loaderViewdd(requireContext())
        val jsonBody = JSONObject()
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("type", "withdraw")
        jsonBody.put("status", "1")

        val requestBody = jsonBody.toString()
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(Method.POST, Api.WITHDRAW_OTP, JSONObject(), Response.Listener { response ->
            print(response)
            if (response != null) {
                commonclass!!.clossDialogue(requireActivity())
                try {
                    // getString, unlike the optString calls elsewhere, throws when "message" is
                    // missing; the catch then only closes the loader again.
                    val string = response.getString("message")

                    Toast.makeText(activity, string, Toast.LENGTH_LONG).show()
                } catch (e: java.lang.Exception) {
                    commonclass!!.clossDialogue(requireContext())
                }
            }
        }, Response.ErrorListener { volleyError ->

            commonclass!!.clossDialogue(requireContext())
        }) {
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                val getstatus = sharedPref!!.getPreferenz("an_jt_status")
                if (getstatus!!.isNotEmpty() ){
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        val getJTToken = sharedPref!!.getPreferenz("an_ex_t")
                        if (getJTToken != null && getJTToken.isNotEmpty()) {
                            var totalDifference = sharedPref!!.getPreferenz("an_ex_t")
                            val serverToken = commonclass!!.getJToken(totalDifference!!.toInt())
                            headers["kb-token"] = serverToken
                            headers["kb-type"] = "android"
                        } else {
                            val serverToken = commonclass!!.getJToken(50000)
                            headers["kb-token"] = serverToken
                            headers["kb-type"] = "android"
                        }
                    } else {
                        headers["kb-type"] = "android"
                    }
                }else{
                    headers["kb-type"] = "android"
                }
                return headers
            }
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        val socketTimeout = 0
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        jsonObjectRequest.retryPolicy = policy
        val requestQueue = Volley.newRequestQueue(requireContext())
        requestQueue.add(jsonObjectRequest)
    }

    // Works out the withdraw fee and final amount from the entered amount, shows them,
    // and runs the address check once an address has been typed.
    fun withdrawCalculation() {
        // An empty amount sets the final amount to "0.00000000". Any parse failure, such as an
        // amount of ".", ends in the empty catch and skips the address check at the end.
        try {
            if (mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().length != 0) {
                // While address_status is still null, neither status branch runs, so only the
                // address check at the end can bring new figures.
                if (address_status.equals("false")) {
                    // Example: with minwithdraw "0.01", an amount of "0.005" shows only the fee
                    // setting and a final amount of "0.00000000".
                    if ((mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble() < minwithdraw!!.toDouble())) {
                        val formattedwithdrawfee: String = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())!!

                        if (!withdrawfeestype.equals("Amount")) {
                            if (withdraw_fixed_fees!!.toDouble() > 0) {
                                // Debug log of the fee label before it is rewritten, with the raw
                                // fee and fixed fee, under the tag "CheckonTextChanged".
                                Log.d("CheckonTextChanged", "if " + mview?.findViewById<TextView>(R.id.withdrawfee)?.text + "  " + withdrawfee + "  " + withdraw_fixed_fees)
                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text = withdrawfee + "%" + " + " + withdraw_fixed_fees
                            } else {
                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text = withdrawfee + "%"
                            }
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text  = formattedwithdrawfee
                        }
                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                            "0.00000000"
                    } else if ((mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble() > maxwithdraw!!.toDouble())) {
                        val formattedwithdrawfee: String = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())!!
                        if (!withdrawfeestype.equals("Amount")) {
                            if (withdraw_fixed_fees!!.toDouble() > 0) {
                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text = withdrawfee + "%" + " + " + withdraw_fixed_fees
                            } else {
                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text = withdrawfee + "%"
                            }
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text = formattedwithdrawfee
                        }

                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                            "0.00000000"
                    } else {

                        amount =
                            mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                        // BASIC Withdraw

                        if (mType.equals("basic")) {
                            if (withdrawfeestype!! != "Amount") {
                                val feeResult =
                                    ((withdrawfee!!.toDouble()) * amount!!.toDouble()) / 100
                                val withdraw_fee: String =
                                    commonclass!!.changeCryptoFormat(feeResult)!!

                                if (withdraw_fixed_fees!!.toDouble() > 0) {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%" + " + " + withdraw_fixed_fees
                                } else {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%"
                                }

                                val withoutfeeresult = amount!!.toDouble() - feeResult
                                // The amount after the percentage fee is rounded to eight decimals
                                // before the fixed fee comes off, so the fixed fee and TDS work on
                                // the rounded figure. Example: amount 100, fee 1.5, fixed 0.5
                                // gives 98.5, then "98.50000000", then 98.0.
                                val formatter =
                                    DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                                val formationtoupto8 =
                                    formatter.format(withoutfeeresult)
                                var finalfeeresult = formationtoupto8.toDouble()
                                finalfeeresult -= withdraw_fixed_fees!!.toDouble()

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalfeeresult
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalfeeresult -= tds_amount!!
                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()

                                    }else{

                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                        }

                                }else{

                                    mview!!.findViewById<TextView>(R.id.finalamount).text =
                                        BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                    }

                            } else {
                                amount =
                                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                                // Flat-fee path: example, amount 5 with withdrawfee 0.01 gives
                                // 4.99; with tds_fee 1 the TDS is 0.0499 and the final amount
                                // 4.9401. withdraw_fixed_fees is not subtracted here.
                                var finalamount =
                                    amount!!.toDouble() - withdrawfee!!.toDouble()
                                val formatter =
                                    DecimalFormat("0.00000000")
                                val formationtoupto12 =
                                    formatter.format(finalamount)

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalamount
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalamount -= tds_amount!!.toDouble()
                                        val totalamount = formatter.format(finalamount)

                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(totalamount).toPlainString()

                                        // On the flat-fee path the label shows the flat withdrawfee
                                        // in crypto format, the fee subtracted above, whether or
                                        // not a fixed fee is set.
                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0 ) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }else{
                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }
                                }else{

                                    mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                            commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                    } else {
                                        if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        }
                                    }

                                }
                            }
                        }

                        // BEP20 Withdraw

                        if (mType.equals("bep20")) {
                            // Same steps and rounding as "basic", with the percentage fee written
                            // as amount times (rate / 100).
                            if (withdrawfeestype!! != "Amount") {
                                val feeResult =
                                    (amount!!.toDouble()) * (withdrawfee!!.toDouble() / 100)

                                if (withdraw_fixed_fees!!.toDouble() > 0) {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%" + " + " + withdraw_fixed_fees
                                } else {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%"
                                }

                                val withoutfeeresult = amount!!.toDouble() - feeResult
                                val formatter =
                                    DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                                val formationtoupto8 =
                                    formatter.format(withoutfeeresult)
                                var finalfeeresult = formationtoupto8.toDouble()
                                finalfeeresult -= withdraw_fixed_fees!!.toDouble()

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalfeeresult
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalfeeresult -= tds_amount!!
                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()

                                    }else{

                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                        }

                                }else{

                                    mview!!.findViewById<TextView>(R.id.finalamount).text =
                                        BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                    }

                            } else {
                                amount =
                                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                                var finalamount =
                                    amount!!.toDouble() - withdrawfee!!.toDouble()
                                val formatter =
                                    DecimalFormat("0.00000000")
                                val formationtoupto12 =
                                    formatter.format(finalamount)

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalamount
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalamount -= tds_amount!!.toDouble()
                                        val totalamount = formatter.format(finalamount)

                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(totalamount).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0 ) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }else{
                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }
                                }else{

                                    mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                            commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                    } else {
                                        if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        }
                                    }

                                }
                            }
                        }

                        // Other withdraw types
                        if (!mType.equals("basic") && !mType.equals("bep20")) {
                            // This branch also takes an empty or null mType, since equals on null
                            // is false in both tests above.
                            if (withdrawfeestype!! != "Amount") {
                                val feeResult =
                                    ((withdrawfee!!.toDouble()) * amount!!.toDouble()) / 100

                                if (withdraw_fixed_fees!!.toDouble() > 0) {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%" + " + " + withdraw_fixed_fees
                                } else {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%"
                                }

                                val withoutfeeresult = amount!!.toDouble() - feeResult
                                val formatter =
                                    DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                                val formationtoupto8 =
                                    formatter.format(withoutfeeresult)
                                var finalfeeresult = formationtoupto8.toDouble()
                                finalfeeresult -= withdraw_fixed_fees!!.toDouble()

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalfeeresult
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalfeeresult -= tds_amount!!
                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()

                                    }else{

                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                        }

                                }else{

                                    mview!!.findViewById<TextView>(R.id.finalamount).text =
                                        BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                    }

                            } else {
                                amount =
                                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                                var finalamount =
                                    amount!!.toDouble() - withdrawfee!!.toDouble()
                                val formatter =
                                    DecimalFormat("0.00000000")
                                val formationtoupto12 =
                                    formatter.format(finalamount)

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalamount
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalamount -= tds_amount!!.toDouble()
                                        val totalamount = formatter.format(finalamount)

                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(totalamount).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0 ) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }else{
                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }
                                }else{

                                    mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                            commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                    } else {
                                        if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        }
                                    }

                                }
                            }
                        }

                    }
                }

                // Address status "1": no withdraw fee
                if (address_status.equals("1")) {
                    // Example: amount 20 with tds_fee 1 gives a TDS of 0.2 and 19.8; with TDS off
                    // or a zero rate the typed amount is shown unchanged.
                    mview!!.findViewById<TextView>(R.id.withdrawfee).text = "0 Fee"

                    if (tds_status!! == "on" && tds_checkbox_status == "on") {
                        if (tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            val amount =
                                view!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble()

                            tds_amount = (tds_fee!!.toDouble() / 100) * amount
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                BigDecimal(tds_amount.toString()).toPlainString()
                            val finalfeeresult: Double = amount - tds_amount!!

                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                BigDecimal(finalfeeresult.toString()).toPlainString()
                        } else {
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                BigDecimal(mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()).toPlainString()
                        }
                    } else {
                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                            BigDecimal(mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()).toPlainString()
                    }
                }

            } else {
                mview!!.findViewById<TextView>(R.id.finalamount).text = "0.00000000"
            }
            // After every recompute with a non-empty address the server check runs again, and its
            // reply can overwrite the figures just shown, through the "0 Fee" path or
            // address_calculation.
            if (mview!!.findViewById<EditText>(R.id.addresstext).text.toString().isNotEmpty() && mview!!.findViewById<EditText>(R.id.addresstext).text.toString().isNotEmpty() && mview!!.findViewById<EditText>(R.id.addresstext).text.toString().isNotEmpty()) {
                Address_Check_Api()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Turns the inputs back on after a real network is chosen; unlike disableLayouts it clears
     * nothing.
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

        // Clearing the amount and address also passes through their watchers.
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
     * Applies BottomSheetDialogTheme to the dialog built in onCreateDialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * Stops the shared address queue and drops it before the fragment goes, so no further address
     * check is dispatched from it; queues built per request elsewhere are not touched here.
     */
    override fun onDestroy() {
        addressQueue?.stop()
        addressQueue = null
        super.onDestroy()
    }
}
