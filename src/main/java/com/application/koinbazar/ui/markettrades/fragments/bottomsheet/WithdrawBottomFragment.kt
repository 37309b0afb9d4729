package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.NetworkModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.ArrayList
import java.util.Objects

// Bottom sheet fragment that handles coin withdrawals.
class WithdrawBottomFragment(): BottomSheetDialogFragment() {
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
    var mType: String? = null
    var fiocryptohandle: String? = null
    var sharedPref: SharedPreference? = null

    var cor_msg: String? = null
    var maxwithdraw: String? = null
    var minwithdraw: String? = null
    var maxdeposit: String? = null
    var mindeposit: String? = null
    var withdrawfee: String? = null
    var bankname: String? = null
    var securetype: String? = null
    var total: String? = null
    var withdrawfeestype: String? = null
    var tag_status: String? = "0"
    var address_status: String? = null
    var tds_status: String? = null
    var tds_notes: String? = null
    var tds_fee: String? = null
    var tds_amount: Double? = null
    var tds_internal_status: String? = null
    var userTFAStatus: String? = null
    var userSMSStatus: String? = null
    var xrpTagConfim: String? = null
    var mview: View? = null
    private var myClipboard: ClipboardManager? = null
    var fio_status_text: String? = null
    var clicktag: Int = 0
    var currencylist: ArrayList<String> = ArrayList<String>()
    var testlist: ArrayList<String> = ArrayList<String>()
    var withdrawaddress: String? = ""
    var bankname_spinnerlist: ArrayList<String> = ArrayList<String>()
    var content: String = ""
    var tds_checkbox_status: String = "on"
    var tds_api_request: String = "off"
    var firstText: String? = ""
    var secondText: String? = ""
    var domain_status: String = ""
    var selected_radio: String = ""
    private val CAMERA = 5
    val REQUESTCODE = 100
    var destinationTag: String = ""
    var network_list: ArrayList<String> = ArrayList()
    var selected_network_id: String? = null
    var selected_net_type: String? = null
    var network_list_model: ArrayList<NetworkModel> = ArrayList()
    /**
     * The permission request below uses this code, so the result has to be matched against 100.
     */
    val REQUEST_CODE: Int = 100
    /**
     * From API 33, image access uses READ_MEDIA_IMAGES instead of the external-storage pair.
     * CAMERA is requested on every version.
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

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // creating the fullscreen dialog

        val dialog = super.onCreateDialog(savedInstanceState)

        // The sheet container is looked up in the show listener, once the dialog's content is in
        // place.
        dialog.setOnShowListener { di ->
            // set transparent background
            (dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout)
                .setBackgroundResource(android.R.color.transparent)

            // Get the BottomSheet
            val bottomSheetDialog: BottomSheetDialog = di as BottomSheetDialog
            val bottomSheet: View? =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            // The container may not be found, and then the dialog keeps its default height and
            // state.
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)

                // Apply full screen height
                setupFullHeight(bottomSheet)

                // Start in expanded state
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }

            // The sheet can be dismissed with back or by touching outside.
            getDialog()!!.setCancelable(true)
        }

        return dialog
    }

    /**
     * MATCH_PARENT makes the sheet fill the window, so with STATE_EXPANDED it opens at full height
     * instead of the peek height.
     */
    private fun setupFullHeight(bottomSheet: View) {
        val layoutParams: ViewGroup.LayoutParams = bottomSheet.getLayoutParams()
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.setLayoutParams(layoutParams)
    }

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
        // The comparison is exact and case-sensitive. Only "India" turns the TDS request off, and
        // any other country turns it on. A missing u_country throws on the forced unwrap.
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
        calculateTotal(v)
        val address_text: EditText = v.findViewById(R.id.addresstext)

        // withdrawaddress starts as an empty string, so the field stays blank unless a call above
        // assigned it.
        address_text.setText(withdrawaddress)

        // A null security type does not match "Email" and falls into the 2FA branch. That branch
        // hides the OTP button and sets clicktag to 1.
        if (sharedPref!!.getuserinfo("u_main_securityType").equals("Email")) {
            v.findViewById<TextView?>(R.id.withdraw_otp).setVisibility(View.VISIBLE)
            v.findViewById<EditText?>(R.id.otp).setHint(getResources().getString(R.string.enter_otp))
        } else {
            v.findViewById<TextView?>(R.id.withdraw_otp).setVisibility(View.GONE)
            v.findViewById<EditText?>(R.id.otp).setHint(getResources().getString(R.string.enter_2fa))
            clicktag = 1
        }

        val iv_qr_scan: ImageView = v.findViewById(R.id.qrcode)
        val close_iv: ImageView = v.findViewById(R.id.withdrawclose)
        close_iv.setOnClickListener(View.OnClickListener { v1: View? -> dismiss() })
        var domain_submit: TextView = v.findViewById(R.id.domain_submit)
        // A missing address is reported before a missing amount, and setDomain runs only when both
        // are present.
        domain_submit.setOnClickListener(View.OnClickListener { view: View? ->
            if (Objects.requireNonNull<Editable?>(address_text.getText()).toString()
                    .isEmpty()
            ) {
                commonclass!!.alertError(
                    context,
                    resources.getString(R.string.type_address_alert)
                )
            } else {
                totalamount =
                    (v.findViewById<View?>(R.id.amounttext) as EditText).getText().toString()
                if (totalamount!!.isEmpty()) {
                    commonclass!!.alertError(context, resources.getString(R.string.enter_amount))
                } else {
                    setDomain()
                }
            }
        })
        val tfa_paste: ImageView = v.findViewById(R.id.tfa_paste)
        tfa_paste.setOnClickListener(View.OnClickListener { view: View? ->
            val clip = myClipboard!!.getPrimaryClip()
            // An empty clipboard leaves the field unchanged, and only the first clip item is
            // pasted.
            if (clip != null) {
                address_text.setText(clip.getItemAt(0).text.toString())
            }
        })
        val withdraw_back: ImageView = v.findViewById(R.id.withdraw_back)
        withdraw_back.setOnClickListener(View.OnClickListener { dismiss() })
        val withdrawall: TextView = v.findViewById(R.id.withdrawall)
        withdrawall.setOnClickListener(View.OnClickListener { view: View? ->
            val amount_edittext: EditText = v.findViewById(R.id.amounttext)
            if (amount_edittext.getText().toString().isEmpty()) {
                amount_edittext.setText(withdrawbalance)
            } else {
                amount_edittext.setText("")
                amount_edittext.setText(withdrawbalance)
                amount_edittext.setText("")
                amount_edittext.setText(withdrawbalance)
            }
        })

        val tds_note_imj: ImageView = v.findViewById(R.id.tds_note_imj)
        tds_note_imj.setOnClickListener(View.OnClickListener { view: View? ->
            val tds_note_content_tv =
                v.findViewById<View?>(R.id.tds_note_content_tv) as TextView
            // The note and its arrow icon are toggled together.
            if (tds_note_content_tv.getVisibility() == View.VISIBLE) {
                tds_note_content_tv.setVisibility(View.GONE)
                tds_note_imj.setImageResource(R.drawable.down_arrow_tds_triangle)
            } else {
                tds_note_content_tv.setVisibility(View.VISIBLE)
                tds_note_imj.setImageResource(R.drawable.up_arrow_tds_triangle)
            }
        })

        val fio_swt: Switch = v.findViewById(R.id.fio_switch)
        fio_swt.setOnCheckedChangeListener(OnCheckedChangeListener { button: CompoundButton?, checked: Boolean ->
            val fio_layout = v.findViewById<View?>(R.id.fio_layout) as LinearLayout
            if (checked) {
                fio_layout.setVisibility(View.VISIBLE)
            } else {
                fio_layout.setVisibility(View.GONE)
            }
        })

        val withdrawcrypto: TextView = v.findViewById(R.id.withdrawcrypto)
        // The checks run in order: amount, address, the Ledger block, then TDS. Only the first
        // failing check shows an alert.
        withdrawcrypto.setOnClickListener(View.OnClickListener { view: View? ->
            totalamount =
                (v.findViewById<View?>(R.id.amounttext) as EditText).getText().toString()
            // A non-empty domain takes precedence over whatever is typed in the address field.
            var address = ""
            if (domain != "") address = domain
            else address = address_text.getText().toString()

            if (amount!!.isEmpty()) {
                commonclass!!.alertError(context, resources.getString(R.string.enter_amount))
            } else if (address.isEmpty()) {
                commonclass!!.alertError(
                    context,
                    resources.getString(R.string.type_address_alert)
                )
            } else if (mType == "Ledger") {
                commonclass!!.alertError(
                    context,
                    "Unable to complete your request now. Withdrawals of your selected coin are currently disabled, activity can be continued in Online/Software Wallet for this Asset."
                )
            } else if (tds_status == "1") {
                // When tds_internal_status is "1", the fee becomes the number in feetext plus
                // tds_amount, stored as text. For example, 1.5 and 0.25 give "1.75". feetext must
                // parse as a Double and tds_amount must be set, or this throws.
                if (tds_internal_status == "1") {
                    withdrawfee = ((((v.findViewById<View?>(R.id.feetext) as EditText).getText())
                        .toString()).toDouble() + tds_amount!!).toString()
                }
                // tds_checkbox_status starts "on", so the request goes out unless the user
                // unticked the TDS box. When it is off and the note has no text, nothing is sent
                // and nothing is shown.
                if (tds_checkbox_status == "on") {
                    withdrawrequest()
                } else {
                    val tds_note_content_tv =
                        v.findViewById<View?>(R.id.tds_note_content_tv) as TextView

                    if (tds_note_content_tv.getText().toString().length > 0) {
                        // This reuses the note toggle's click listener, so the arrow icon stays in
                        // step with the note's visibility.
                        if (tds_note_content_tv.getVisibility() == View.GONE) tds_note_imj.performClick()

                        // The shake runs 100 ms later, after the note has just been made visible.
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                val animationShake: Animation =
                                    AnimationUtils.loadAnimation(
                                        context, R.anim.shake
                                    )
                                tds_note_content_tv.startAnimation(animationShake)
                            }
                        }, 100)
                    }
                }
            } else {
                withdrawrequest()
            }
        })

        val withdraw_otp: TextView = v.findViewById(R.id.withdraw_otp)
        withdraw_otp.setOnClickListener(View.OnClickListener { view: View? -> resendotp() })

        val withdraw_resendotp: TextView = v.findViewById(R.id.withdraw_resendotp)
        withdraw_resendotp.setOnClickListener(View.OnClickListener { view: View? -> resendotp() })

        val addresstext = v.findViewById<EditText?>(R.id.addresstext)
        // The lookup runs when the address field loses focus. For coin types other than the six
        // listed, fiolayout is hidden afterwards.
        addresstext.setOnFocusChangeListener(OnFocusChangeListener { view1: View?, hasFocus: Boolean ->
            if (!hasFocus) {
                if (Objects.requireNonNull<Editable?>(address_text.getText())
                        .toString() !== ""
                ) {
                    fio_lookup()
                    if (cointype == "BEP20" || cointype == "ERC20" || cointype == "BTC" || cointype == "XRP" || cointype == "XNO" || cointype == "DGB") {
                    } else {
                        v.findViewById<View?>(R.id.fiolayout).setVisibility(View.GONE)
                    }
                }
            }
        })

        val fio_mail_txt: EditText = v.findViewById(R.id.fio_mail_txt)
        fio_mail_txt.setOnFocusChangeListener { v1, hasFocus ->

            if (!hasFocus) {
                // Validation runs only on focus loss and only for non-blank text.
                if (!fio_mail_txt.text.toString().trim().equals("")) {
                    fio_validate()
                }
            }
            true
        }

        // Ask for the camera and storage permissions needed to scan a QR code
        iv_qr_scan.setOnClickListener(View.OnClickListener { view: View? ->
            requestPermissions(PERMISSIONS, REQUEST_CODE)
        })

        val chk: CheckBox = v.findViewById(R.id.tds_check)
        // The checkbox state is mirrored into tds_checkbox_status, which the withdraw click reads.
        chk.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                tds_checkbox_status = "on"
            } else {
                tds_checkbox_status = "off"
            }
        })
        return v
    }

}
