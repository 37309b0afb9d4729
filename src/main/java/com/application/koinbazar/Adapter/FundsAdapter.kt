/*
 * Shows one row per fund balance and turns each row's Deposit and Withdraw taps into a chain of
 * account checks that ends in a deposit or withdraw screen, a message, or a redirect.
 * onCreateViewHolder copies user status strings from Funds_unsigned's static fields and
 * SharedPreference into adapter fields. The click listeners set in onBindViewHolder then read
 * those copies, the tapped row's own flags, and Funds_unsigned's main deposit and withdraw
 * switches at tap time. Both listeners share one debounce timestamp, the status and types fields,
 * and the companion's symbol. Binding any row also dismisses the loader dialog that loaderViewdd
 * shows.
 */
package com.application.koinbazar.Adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.fundsrow
import com.application.koinbazar.ui.AddBankActivity
import com.application.koinbazar.ui.BankListingActivity
import com.application.koinbazar.ui.Funds_unsigned
import com.application.koinbazar.ui.IndianKYC
import com.application.koinbazar.ui.IndianKYC_Old
import com.application.koinbazar.ui.KYC_VerificationActivity
import com.application.koinbazar.ui.Payment_Type_BottomFragment
import com.application.koinbazar.ui.ProfileActivity
import com.application.koinbazar.ui.SecurityTFA
import com.application.koinbazar.ui.WthdrawFiat
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.Deposit_Notes_Bottom
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.WithdrawBottomFragment
import com.bumptech.glide.Glide
import com.thekhaeng.pushdownanim.PushDownAnim

/**
 * The Context must be an AppCompatActivity. The click paths cast it to Activity, FragmentActivity
 * and AppCompatActivity to reach the content view and the support FragmentManager, and with any
 * other Context those casts throw ClassCastException. The status fields below start as null. They
 * get values only in onCreateViewHolder or in the listeners, so code that reads them before the
 * first holder is created sees null.
 */
class FundsAdapter(var pairlist: ArrayList<fundsrow>, var positiondata: FundsAdapter.getPosition, var context: Context) :
    RecyclerView.Adapter<FundsAdapter.ViewHolder>() {
    /**
     * Host callback that takes the bound row's adapter position and the tapped view. Both button
     * listeners call it, but only for taps that pass the one-second debounce.
     */
    interface getPosition {
        fun getClickPosition(position: Int, view: View?)
    }

    /**
     * Created anew in each onCreateViewHolder. The bind and click code dereferences it with !!,
     * which depends on RecyclerView creating a holder before it binds any.
     */
    var commonclass: Commonclass? = null
    /**
     * Copied from Funds_unsigned.bankstatus when a holder is created. The India bank checks treat
     * an empty string as no usable bank. A null value matches none of the compared strings, so it
     * falls through to the deposit or withdraw switches.
     */
    var bankstatus: String? = null
    /**
     * The loader made by loaderViewdd and dismissed by clossDialogue. Each show replaces it with a
     * new Dialog, and the boolean flag below decides whether it may be touched.
     */
    var dialog: Dialog? = null
    lateinit var fragmentManager: FragmentManager
    /**
     * Type of the row from the most recent accepted tap. "fiat" takes the bank and KYC paths, and
     * any other value, including null, takes the coin paths.
     */
    var types: String? = null
    /**
     * Holds the same value as bankstatus, because both are read from Funds_unsigned.bankstatus.
     * The checks test it for "Pending", "Rejected" and "Unverified" only after bankstatus has been
     * tested for the empty string.
     */
    var addbankStatus: String? = null
    var upiStatus: String? = null
    /**
     * The tapped row's withdrawStatus, set on every withdraw tap before the debounce test, so an
     * ignored tap still updates it. With "1", a withdraw goes ahead when the main switch is also
     * "1". With "0", the row's own withdraw_text is shown.
     */
    var coinwithdrawstatus: String? = null
    /**
     * Index of the last row whose tap passed the debounce. Both listeners write it.
     */
    var selectedPosition = 0
    /**
     * The tapped row's depositStatus. Only the deposit listener writes it, before its debounce
     * test, so between deposit taps it keeps the value from the last deposit tap on any row.
     */
    var coindepositstatus: String? = null
    var securetype: String? = null
    /**
     * Main security setting copied from Funds_unsigned. The exact string "None" sends the user to
     * SecurityTFA before a withdraw. Null or any other value lets the checks go on.
     */
    var main_securityType: String? = null
    /**
     * Which button was last accepted: "withdraw" or "deposit". The nested branches in both
     * listeners compare it to pick the deposit or the withdraw sub-path.
     */
    var status: String? = null
    /**
     * Fiat deposit notes sheet. It is rebuilt as non-cancelable in every onCreateViewHolder, and
     * because this is one adapter field, every row shows the instance from the most recently
     * created holder.
     */
    lateinit var popup: Deposit_Notes_Bottom
    /**
     * Time of the last accepted tap on either button, in SystemClock.elapsedRealtime milliseconds.
     * Both listeners read and write it, so a deposit tap within one second of an accepted withdraw
     * tap on any row is ignored as well.
     */
    private var lastClickTime: Long = 0
    var sharedPref: SharedPreference? = null
    /**
     * An exact "0" blocks withdraws, and fiat deposits in India, with a toast and opens
     * ProfileActivity. Null or any other value passes.
     */
    var profileStatus: String? = null
    var userTFAStatus: String? = null
    var kycverified: String? = null
    var kycstatus: String? = null
    /**
     * Anything other than exactly "Verified", null included, counts as unverified and opens a KYC
     * screen.
     */
    var kycVerifiedText: String? = null
    /**
     * Works with corporate_type to gate withdraws. When the type is "1" and this is not "1",
     * corporate_verified_text is shown and the tap stops. corporate_type is read with !!, so it
     * throws NullPointerException if it is null when that check runs. This field is read only when
     * the type is "1".
     */
    var corporate_verified: String? = null
    /**
     * Message for the corporate check, passed as it is to Toast.makeText.
     */
    var corporate_verified_text: String? = null
    var corporate_type: String? = null
    /**
     * For users who need KYC and whose country is "India": "1" opens IndianKYC and "0" opens
     * IndianKYC_Old. Any other value opens neither screen, but the verify-KYC toast still shows.
     */
    var kycAdhaar_status: String? = null
    /**
     * Only the exact string "India" selects the bank-account checks and, for fiat deposits, the
     * profile and KYC checks. Any other value, null included, skips them.
     */
    var country: String? = null
    lateinit var appCompatActivity: AppCompatActivity
    /**
     * Read from the "u_bank_counts" preference. When a bank check fails, "0" sends the user to
     * AddBankActivity, and any other value, null included, sends them to BankListingActivity.
     */
    var bank_counts: String? = null
    /**
     * The adapter's copy of Funds_unsigned.withdrawstatuss. "disable" blocks coin withdraws with a
     * message after the two-factor check. The fiat withdraw path never reads it.
     */
    var withdrawstatuss: String? = null


    /**
     * Besides inflating the row, this refreshes every status field from Funds_unsigned and
     * SharedPreference. RecyclerView calls it only when it needs a new holder, not on every bind.
     * Once enough holders exist, the listeners keep the copies made at the last creation until a
     * new holder is made or the adapter is rebuilt. The main deposit and withdraw switches are the
     * exception: they are read from Funds_unsigned at tap time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemview =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_fundsrow, parent, false)
        withdrawstatuss = Funds_unsigned.withdrawstatuss
        commonclass = Commonclass()
        sharedPref = SharedPreference(context)
        commonclass!!.networkCheck(context)
        // Unlike most fields here, bank_counts comes only from preferences and has no
        // Funds_unsigned copy.
        bank_counts = sharedPref!!.getuserinfo("u_bank_counts")
        corporate_type = Funds_unsigned.corporate_type
        corporate_verified = Funds_unsigned.corporate_verified
        corporate_verified_text = Funds_unsigned.corporate_verified_text
        userTFAStatus = Funds_unsigned.userTFAStatus
        profileStatus = Funds_unsigned.profileStatus
        kycverified = Funds_unsigned.kycverified
        kycstatus = Funds_unsigned.kycstatus
        securetype = Funds_unsigned.securetype
        country = Funds_unsigned.country
        // The preference wins: this replaces the Funds_unsigned value assigned on the line before.
        // The same pattern follows for kycVerifiedText and kycAdhaar_status.
        country = sharedPref!!.getuserinfo("u_country")
        kycVerifiedText = Funds_unsigned.kycVerifiedText
        kycVerifiedText = sharedPref!!.getuserinfo("u_kycVerifiedText")
        kycAdhaar_status = Funds_unsigned.kycAdhaar_status
        kycAdhaar_status = sharedPref!!.getuserinfo("u_kycAdhaar_status")
        bankstatus = Funds_unsigned.bankstatus
        // addbankStatus takes the same source as bankstatus, not upiStatus, so the two bank fields
        // always agree after a holder is created.
        addbankStatus = Funds_unsigned.bankstatus
        upiStatus = Funds_unsigned.upiStatus
        main_securityType = Funds_unsigned.main_securityType
        // A fresh notes sheet replaces the previous one. Because it is non-cancelable, the user
        // cannot close it with Back or with a tap outside it.
        popup = Deposit_Notes_Bottom()
        popup.setCancelable(false)
        return ViewHolder(itemview)
    }

    /**
     * Swaps in the new list and redraws every row. The listeners capture their row model at bind
     * time, so they act on new items only after this rebind. The list is kept by reference, so
     * later changes the caller makes to it show up on the next bind.
     */
    fun notify(list: ArrayList<fundsrow>) {
        pairlist = list

        notifyDataSetChanged()
    }

    /**
     * Fills one row and replaces both click listeners. Each listener closes over this bind's
     * position and row model, so a recycled holder acts on the row it was last bound to, not the
     * one it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both buttons are reset on every bind, so a recycled holder starts clickable whatever
        // state its previous row left them in.
        holder.deposit.isClickable = true
        holder.withdraw.isClickable = true
        holder.deposit.isEnabled = true
        val tradepairsModel = pairlist[position]
        // getTime shows the currency code from funds_cointype.
        holder.getTime.text = tradepairsModel.funds_cointype
        try {
            if (tradepairsModel.type=="coin"){
                holder.getVolume.text = commonclass!!.cutDown8(tradepairsModel.funds_amt.toDouble())
            }else if (tradepairsModel.type=="fiat"){
                holder.getVolume.text = commonclass!!.cutDown2(tradepairsModel.funds_amt.toDouble())
            }else if (tradepairsModel.funds_cointype=="SHIB") {
                holder.getVolume.text = Math.round(tradepairsModel.funds_amt.toDouble()).toString()
            }else{
                holder.getVolume.text = commonclass!!.cutDown8(tradepairsModel.funds_amt.toDouble())
            }
        } catch (e: Exception) {
        }
        pairlist[position].funds_coinname
        // An empty theme value and any value other than "dark" both load the light icon. Only
        // "dark" loads darkIcon, and Glide crops either one to a circle.
        if (sharedPref!!.getthme("theme") == "") {
            Glide.with(context).load(tradepairsModel.lightIcon).circleCrop()
                .into(holder.currency_image)
        } else {
            if (sharedPref!!.getthme("theme") == "dark") {
                Glide.with(context).load(tradepairsModel.darkIcon).circleCrop()
                    .into(holder.currency_image)
            } else {
                Glide.with(context).load(tradepairsModel.lightIcon).circleCrop()
                    .into(holder.currency_image)
            }
        }
        // Withdraw button: a press-down animation (50 ms press, 125 ms release) plus the withdraw
        // flow.
        PushDownAnim.setPushDownAnimTo(holder.withdraw).setScale(
            1,
            15.0f
        ).setDurationPush(50L).setDurationRelease(125L)
            .setOnClickListener(object : View.OnClickListener {
                // The steps run in this order. The row's symbol, balance and withdraw flag are
                // stored before the debounce test. Only accepted taps then set status, call the
                // host and run the checks.
                override fun onClick(view: View?) {
                    try {
                        // Closes the soft keyboard. A null view or a failed lookup throws inside
                        // the try and is ignored, so the tap still goes on.
                        val imm =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                    } catch (e: Exception) {
                    }

                    // These are companion fields, so they are shared by every adapter instance and
                    // outlive this one.
                    symbol = tradepairsModel.funds_cointype
                    totalblnc = tradepairsModel.funds_amt
                    coinwithdrawstatus = tradepairsModel.withdrawStatus
                    // ignore taps within one second of the previous one
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        // Debounce example: a tap at 5000 ms is accepted and stored. A tap at 5600
                        // ms differs by 600 and returns here. A tap at 6000 ms differs by exactly
                        // 1000, fails the < test and is accepted.
                        return
                    }
                    // Only accepted taps move the timestamp, so a rapid series of taps is measured
                    // from the first accepted tap, not from the latest one.
                    lastClickTime = SystemClock.elapsedRealtime()
                    status = "withdraw"
                    // The host hears about the tap before any check runs, and still hears about it
                    // if a later check blocks the withdraw. status is already "withdraw" during
                    // this callback.
                    positiondata.getClickPosition(position, view!!)
                    selectedPosition = position
                    types = tradepairsModel.type
                    // Fiat withdraws run these checks in order: profile, KYC, corporate,
                    // two-factor, then bank state (India only) and the withdraw switches. The
                    // first check that fails shows its message or opens its screen, and the rest
                    // are skipped.
                    if (types == "fiat") {
                        // The toast uses the application context, then ProfileActivity opens.
                        if (profileStatus == "0") {
                            Toast.makeText(
                                context.applicationContext,
                                context.resources.getString(R.string.verifyprofile),
                                Toast.LENGTH_LONG
                            ).show()
                            context.startActivity(Intent(context, ProfileActivity::class.java))
                        } else if (kycVerifiedText != "Verified") {
                            // The KYC screen depends on country. Indian users go to one of two
                            // screens chosen by kycAdhaar_status, and everyone else goes to
                            // KYC_VerificationActivity.
                            if (country == "India") {
                                // These are two separate ifs rather than else-if. A value cannot
                                // equal both "1" and "0", so at most one screen opens.
                                if (kycAdhaar_status == "1") {
                                    context.startActivity(Intent(context, IndianKYC::class.java))
                                }
                                if (kycAdhaar_status == "0") {
                                    context.startActivity(
                                        Intent(
                                            context,
                                            IndianKYC_Old::class.java
                                        )
                                    )
                                }
                            } else {
                                context.startActivity(
                                    Intent(
                                        context,
                                        KYC_VerificationActivity::class.java
                                    )
                                )
                            }
                            // Shown after the screen is started, whichever KYC screen opened, or
                            // if none did.
                            Toast.makeText(
                                context.applicationContext,
                                context.resources.getString(R.string.verifykyc),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // The && short-circuits, so corporate_verified!! is evaluated only
                            // when corporate_type is "1". Example: type "1" with verified "0"
                            // shows the text and stops. Type "0" goes on to the security check.
                            if (corporate_type!! == "1" && corporate_verified!! != "1") {
                                Toast.makeText(
                                    context.applicationContext,
                                    corporate_verified_text,
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                // status was set to "withdraw" at the top of this listener. With
                                // "None", the deposit test below therefore fails, and control
                                // reaches the SecurityTFA redirect in its else.
                                if (main_securityType == "None") {
                                    if (status == "deposit") {
                                        if (country == "India") {
                                            if (bankstatus == "") {
                                                if (bank_counts == "0") {
                                                    context.startActivity(
                                                        Intent(
                                                            context,
                                                            AddBankActivity::class.java
                                                        )
                                                    )
                                                    Toast.makeText(
                                                        context.applicationContext,
                                                        context.resources.getString(R.string.pleaseaddbank),
                                                        Toast.LENGTH_LONG
                                                    ).show()
                                                } else {
                                                    context.startActivity(
                                                        Intent(
                                                            context,
                                                            BankListingActivity::class.java
                                                        )
                                                    )
                                                    Toast.makeText(
                                                        context.applicationContext,
                                                        context.resources.getString(R.string.pleaseverifybank),
                                                        Toast.LENGTH_LONG
                                                    ).show()
                                                }
                                            } else if (addbankStatus == "Pending") {
                                                commonclass!!.onSNACK1(
                                                    (context as Activity).findViewById(
                                                        android.R.id.content
                                                    ),
                                                    context.getString(R.string.pleaseverifybankpending),
                                                    context.resources.getColor(R.color.rose)
                                                )
                                            } else if (addbankStatus == "Rejected") {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        BankListingActivity::class.java
                                                    )
                                                )
                                                Toast.makeText(
                                                    context.applicationContext,
                                                    context.resources.getString(R.string.pleaseverifybank),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            } else if (addbankStatus == "Unverified") {
                                                if (bank_counts == "0") {
                                                    context.startActivity(
                                                        Intent(
                                                            context,
                                                            AddBankActivity::class.java
                                                        )
                                                    )
                                                    Toast.makeText(
                                                        context.applicationContext,
                                                        context.resources.getString(R.string.pleaseaddbank),
                                                        Toast.LENGTH_LONG
                                                    ).show()
                                                } else {
                                                    context.startActivity(
                                                        Intent(
                                                            context,
                                                            BankListingActivity::class.java
                                                        )
                                                    )
                                                    Toast.makeText(
                                                        context.applicationContext,
                                                        context.resources.getString(R.string.pleaseverifybank),
                                                        Toast.LENGTH_LONG
                                                    ).show()
                                                }
                                            } else if (coindepositstatus == "1" && Funds_unsigned.main_deposit_status == "1") {
                                                popup.show(
                                                    (context as FragmentActivity).supportFragmentManager,
                                                    "popup"
                                                )
                                            } else if (coindepositstatus == "0") {
                                                commonclass!!.onSNACK1(
                                                    (context as Activity).findViewById(
                                                        android.R.id.content
                                                    ),
                                                    tradepairsModel.deposit_text!!,
                                                    context.resources.getColor(R.color.rose)
                                                )
                                            } else if (Funds_unsigned.main_deposit_status == "0") {
                                                commonclass!!.onSNACK1(
                                                    (context as Activity).findViewById(
                                                        android.R.id.content
                                                    ),
                                                    Funds_unsigned.main_deposit_text!!,
                                                    context.resources.getColor(R.color.rose)
                                                )
                                            }
                                        } else {
                                            if (coindepositstatus == "1" && Funds_unsigned.main_deposit_status == "1") {
                                                popup.show(
                                                    (context as FragmentActivity).supportFragmentManager,
                                                    "popup"
                                                )
                                            } else if (coindepositstatus == "0") {
                                                commonclass!!.onSNACK1(
                                                    (context as Activity).findViewById(
                                                        android.R.id.content
                                                    ),
                                                    tradepairsModel.deposit_text!!,
                                                    context.resources.getColor(R.color.rose)
                                                )
                                            } else if (Funds_unsigned.main_deposit_status == "0") {
                                                commonclass!!.onSNACK1(
                                                    (context as Activity).findViewById(
                                                        android.R.id.content
                                                    ),
                                                    Funds_unsigned.main_deposit_text!!,
                                                    context.resources.getColor(R.color.rose)
                                                )
                                            }
                                        }
                                    } else {
                                        // Redirect for users with no security method: starts
                                        // SecurityTFA with two fixed string extras, then asks in a
                                        // toast for two-factor to be enabled.
                                        val intent = Intent(context, SecurityTFA::class.java)
                                        intent.putExtra("tfachange", "1")
                                        intent.putExtra("shownone", "123")
                                        context.startActivity(intent)
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.enabletfa),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                } else if (status == "withdraw") {
                                    // Reached for fiat withdraws once a security type other than
                                    // "None" is set. Only Indian users go through the bank checks,
                                    // and others go straight to the withdraw switches below.
                                    if (country == "India") {
                                        // Bank state chain. An empty bankstatus means no usable
                                        // bank, and bank_counts decides between adding one ("0")
                                        // and listing the existing ones. "Pending", "Rejected" and
                                        // "Unverified" each have their own response. Any other
                                        // value, such as "Verified" or null, falls through to the
                                        // withdraw switches.
                                        if (bankstatus == "") {
                                            if (bank_counts == "0") {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        AddBankActivity::class.java
                                                    )
                                                )
                                                Toast.makeText(
                                                    context.applicationContext,
                                                    context.resources.getString(R.string.pleaseaddbank),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            } else {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        BankListingActivity::class.java
                                                    )
                                                )
                                                Toast.makeText(
                                                    context.applicationContext,
                                                    context.resources.getString(R.string.pleaseverifybank),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            }
                                        } else if (addbankStatus == "Pending") {
                                            // Pending only informs. onSNACK1 gets the activity's
                                            // content view, the pending message and the rose
                                            // color, and no screen opens.
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                context.getString(R.string.pleaseverifybankpending),
                                                context.resources.getColor(R.color.rose)
                                            )
                                        } else if (addbankStatus == "Rejected") {
                                            // Rejected opens the bank list whatever bank_counts
                                            // holds, unlike the empty and Unverified cases, which
                                            // look at it.
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    BankListingActivity::class.java
                                                )
                                            )
                                            Toast.makeText(
                                                context.applicationContext,
                                                context.resources.getString(R.string.pleaseverifybank),
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } else if (addbankStatus == "Unverified") {
                                            // Unverified gets the same response as an empty
                                            // status: "0" banks opens AddBankActivity, and any
                                            // other count opens BankListingActivity, each with its
                                            // own toast.
                                            if (bank_counts == "0") {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        AddBankActivity::class.java
                                                    )
                                                )
                                                Toast.makeText(
                                                    context.applicationContext,
                                                    context.resources.getString(R.string.pleaseaddbank),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            } else {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        BankListingActivity::class.java
                                                    )
                                                )
                                                Toast.makeText(
                                                    context.applicationContext,
                                                    context.resources.getString(R.string.pleaseverifybank),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            }
                                        } else if (coinwithdrawstatus == "1" && Funds_unsigned.main_withdraw_status == "1") {
                                            // Both the row's flag and
                                            // Funds_unsigned.main_withdraw_status must be "1", and
                                            // fiat withdraws then open the WthdrawFiat activity
                                            // rather than a bottom sheet. With row "1" and main
                                            // "0", the next test fails and the main_withdraw_text
                                            // message shows. If the main flag is something else,
                                            // such as null, no branch matches and the tap does
                                            // nothing.
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    WthdrawFiat::class.java
                                                )
                                            )
                                        } else if (coinwithdrawstatus == "0") {
                                            // When both flags are "0", the row's own message wins
                                            // over the main one because this test comes first.
                                            // withdraw_text!! throws if the row has no message.
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                tradepairsModel.withdraw_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        } else if (Funds_unsigned.main_withdraw_status == "0") {
                                            // Reached with a row flag other than "0" and a main
                                            // switch of "0". main_withdraw_text is read live from
                                            // Funds_unsigned and dereferenced with !!.
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                Funds_unsigned.main_withdraw_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        }
                                    } else {
                                        // Outside India the bank chain is skipped entirely, and
                                        // only the two withdraw switches are tested, in the same
                                        // order as the India branch.
                                        if (coinwithdrawstatus == "1" && Funds_unsigned.main_withdraw_status == "1") {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    WthdrawFiat::class.java
                                                )
                                            )
                                        } else if (coinwithdrawstatus == "0") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                tradepairsModel.withdraw_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        } else if (Funds_unsigned.main_withdraw_status == "0") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                Funds_unsigned.main_withdraw_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        }
                                    }
                                } else {
                                    if (country == "India") {
                                        if (bankstatus == "") {
                                            if (bank_counts == "0") {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        AddBankActivity::class.java
                                                    )
                                                )
                                                Toast.makeText(
                                                    context.applicationContext,
                                                    context.resources.getString(R.string.pleaseaddbank),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            } else {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        BankListingActivity::class.java
                                                    )
                                                )
                                                Toast.makeText(
                                                    context.applicationContext,
                                                    context.resources.getString(R.string.pleaseverifybank),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            }
                                        } else if (addbankStatus == "Pending") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                context.getString(R.string.pleaseverifybankpending),
                                                context.resources.getColor(R.color.rose)
                                            )
                                        } else if (addbankStatus == "Rejected") {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    BankListingActivity::class.java
                                                )
                                            )
                                            Toast.makeText(
                                                context.applicationContext,
                                                context.resources.getString(R.string.pleaseverifybank),
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } else if (addbankStatus == "Unverified") {
                                            if (bank_counts == "0") {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        AddBankActivity::class.java
                                                    )
                                                )
                                                Toast.makeText(
                                                    context.applicationContext,
                                                    context.resources.getString(R.string.pleaseaddbank),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            } else {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        BankListingActivity::class.java
                                                    )
                                                )
                                                Toast.makeText(
                                                    context.applicationContext,
                                                    context.resources.getString(R.string.pleaseverifybank),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            }
                                        } else if (coindepositstatus == "1" && Funds_unsigned.main_deposit_status == "1") {
                                            popup.show(
                                                (context as FragmentActivity).supportFragmentManager,
                                                "popup"
                                            )
                                        } else if (coindepositstatus == "0") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                tradepairsModel.deposit_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        } else if (Funds_unsigned.main_deposit_status == "0") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                Funds_unsigned.main_deposit_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        }
                                    } else {
                                        if (coindepositstatus == "1" && Funds_unsigned.main_deposit_status == "1") {
                                            popup.show(
                                                (context as FragmentActivity).supportFragmentManager,
                                                "popup"
                                            )
                                        } else if (coindepositstatus == "0") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                tradepairsModel.deposit_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        } else if (Funds_unsigned.main_deposit_status == "0") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                Funds_unsigned.main_deposit_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Non-fiat rows. status is "withdraw" at this point, so control goes to
                        // the else below. That branch runs the profile, KYC and corporate checks
                        // before the two-factor test and the coin withdraw switches.
                        if (status == "deposit") {
                            if (coindepositstatus == "1") {
                                val deposit_Notes_Bottom = Payment_Type_BottomFragment()
                                deposit_Notes_Bottom.show(
                                    (context as AppCompatActivity).supportFragmentManager,
                                    "popup"
                                )
                                deposit_Notes_Bottom.setCancelable(true)
                            } else {
                                commonclass!!.onSNACK1(
                                    (context as Activity).findViewById(android.R.id.content),
                                    tradepairsModel.deposit_text!!,
                                    context.resources.getColor(R.color.rose)
                                )
                            }
                        } else {
                            // Same profile and KYC sequence as the fiat path. After those come the
                            // corporate, two-factor and disable checks, with no country or bank
                            // gate.
                            if (profileStatus == "0") {
                                Toast.makeText(
                                    context.applicationContext,
                                    context.resources.getString(R.string.verifyprofile),
                                    Toast.LENGTH_LONG
                                ).show()
                                context.startActivity(
                                    Intent(
                                        context,
                                        ProfileActivity::class.java
                                    )
                                )
                            } else if (kycVerifiedText != "Verified") {
                                // As in the fiat path, only the exact country "India" picks
                                // between the two kycAdhaar_status screens. Every other country
                                // opens KYC_VerificationActivity.
                                if (country == "India") {
                                    if (kycAdhaar_status == "1") {
                                        context.startActivity(Intent(context, IndianKYC::class.java))
                                    }
                                    if (kycAdhaar_status == "0") {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                IndianKYC_Old::class.java
                                            )
                                        )
                                    }
                                } else {
                                    context.startActivity(
                                        Intent(
                                            context,
                                            KYC_VerificationActivity::class.java
                                        )
                                    )
                                }
                                Toast.makeText(
                                    context.applicationContext,
                                    context.resources.getString(R.string.verifykyc),
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                // Same corporate rule as the fiat path: corporate_type!! is always
                                // evaluated here, and corporate_verified!! only when the type is
                                // "1".
                                if (corporate_type!! == "1" && corporate_verified!! != "1") {
                                    Toast.makeText(
                                        context.applicationContext,
                                        corporate_verified_text,
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    var intent: Intent
                                    // After the identity checks, "None" redirects to SecurityTFA,
                                    // then withdrawstatuss "disable" blocks the tap. Only after
                                    // both are the per-coin and main switches tested.
                                    if (main_securityType == "None") {
                                        intent = Intent(context, SecurityTFA::class.java)
                                        intent.putExtra("tfachange", "1")
                                        intent.putExtra("shownone", "123")
                                        context.startActivity(intent)
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.enabletfa),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else if (withdrawstatuss == "disable") {
                                        // withdrawstatuss is the copy taken at holder creation,
                                        // while main_withdraw_status below is read from
                                        // Funds_unsigned at tap time.
                                        commonclass!!.onSNACK1(
                                            (context as Activity).findViewById(android.R.id.content),
                                            context.getString(R.string.withdrawdisable),
                                            context.resources.getColor(R.color.rose)
                                        )
                                    } else {
                                        if (coinwithdrawstatus == "1" && Funds_unsigned.main_withdraw_status == "1") {
                                            // A new WithdrawBottomFragment is built for each
                                            // accepted tap and added to the activity's support
                                            // FragmentManager under the tag "popup".
                                            val fragment = WithdrawBottomFragment()
                                            fragment.show(
                                                (context as AppCompatActivity).supportFragmentManager,
                                                "popup"
                                            )
                                            // setCancelable after show still takes effect, because
                                            // show only commits a fragment transaction and the
                                            // dialog is built later. Back and outside taps then do
                                            // not close the sheet.
                                            fragment.setCancelable(false)
                                        } else if (coinwithdrawstatus == "0") {
                                            // Same fallthrough as the fiat path. With row "1" and
                                            // main "0", the next branch shows the main message.
                                            // With row "1" and any other main value, nothing
                                            // happens.
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                tradepairsModel.withdraw_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        } else if (Funds_unsigned.main_withdraw_status == "0") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                Funds_unsigned.main_withdraw_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        // Deposit button, with the same press animation as withdraw. Unlike the withdraw listener,
        // it stores the deposit flag but not the balance, so totalblnc keeps its last value.
        PushDownAnim.setPushDownAnimTo(holder.deposit).setScale(
            1,
            15.0f
        ).setDurationPush(50L).setDurationRelease(125L)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    try {
                        val imm =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                    } catch (e: Exception) {
                    }
                    // As in the withdraw listener, symbol and the deposit flag are written before
                    // the debounce test, so an ignored tap still updates them.
                    symbol = tradepairsModel.funds_cointype
                    coindepositstatus = tradepairsModel.depositStatus
                    // ignore taps within one second of the previous one
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return
                    }
                    // Shared with the withdraw listener, so accepting this tap also makes withdraw
                    // taps on any row wait one second.
                    lastClickTime = SystemClock.elapsedRealtime()
                    positiondata.getClickPosition(position, view!!)
                    selectedPosition = position
                    // Here status is set after getClickPosition, whereas the withdraw listener
                    // sets it before. During this callback, status still holds the previous
                    // accepted tap's value.
                    status = "deposit"
                    types = tradepairsModel.type
                    // A fiat deposit needs no security method (only withdrawals do), but in India it
                    // always checks profile and KYC. Outside India, profile and KYC are not checked
                    // at all before the deposit flags.
                    if (types == "fiat") {
                        // status was just set to "deposit", so this test passes whatever
                        // main_securityType is, and so does the inner test below.
                        if (main_securityType == "None" || status == "deposit") {
                            if (status == "deposit") {
                                if (country == "India") {
                                    // India order: profile, then KYC, then bank state, then the
                                    // deposit switches. A null profileStatus passes the profile
                                    // test.
                                    if (profileStatus == "0") {
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.verifyprofile),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        context.startActivity(
                                            Intent(
                                                context,
                                                ProfileActivity::class.java
                                            )
                                        )
                                    } else if (kycVerifiedText != "Verified") {
                                        if (country == "India") {
                                            // Same two-screen choice as the withdraw path. A
                                            // kycAdhaar_status other than "1" or "0" opens
                                            // nothing, but the toast below still asks for KYC.
                                            if (kycAdhaar_status == "1") {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        IndianKYC::class.java
                                                    )
                                                )
                                            }
                                            if (kycAdhaar_status == "0") {
                                                context.startActivity(
                                                    Intent(
                                                        context,
                                                        IndianKYC_Old::class.java
                                                    )
                                                )
                                            }
                                        } else {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    KYC_VerificationActivity::class.java
                                                )
                                            )
                                        }
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.verifykyc),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else if (bankstatus == "") {
                                        // Same bank chain as the withdraw path. A user who passes
                                        // it goes on to the deposit switches, and fiat deposits
                                        // have no corporate check.
                                        if (bank_counts == "0") {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    AddBankActivity::class.java
                                                )
                                            )
                                            Toast.makeText(
                                                context.applicationContext,
                                                context.resources.getString(R.string.pleaseaddbank),
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } else {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    BankListingActivity::class.java
                                                )
                                            )
                                            Toast.makeText(
                                                context.applicationContext,
                                                context.resources.getString(R.string.pleaseverifybank),
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    } else if (addbankStatus == "Pending") {
                                        // Pending bank status only shows the rose message and
                                        // stops, so the deposit switches are not tested.
                                        commonclass!!.onSNACK1(
                                            (context as Activity).findViewById(android.R.id.content),
                                            context.getString(R.string.pleaseverifybankpending),
                                            context.resources.getColor(R.color.rose)
                                        )
                                    } else if (addbankStatus == "Rejected") {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                BankListingActivity::class.java
                                            )
                                        )
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.pleaseverifybank),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else if (addbankStatus == "Unverified") {
                                        if (bank_counts == "0") {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    AddBankActivity::class.java
                                                )
                                            )
                                            Toast.makeText(
                                                context.applicationContext,
                                                context.resources.getString(R.string.pleaseaddbank),
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } else {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    BankListingActivity::class.java
                                                )
                                            )
                                            Toast.makeText(
                                                context.applicationContext,
                                                context.resources.getString(R.string.pleaseverifybank),
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    } else if (coindepositstatus == "1" && Funds_unsigned.main_deposit_status == "1") {
                                        // Both coindepositstatus and
                                        // Funds_unsigned.main_deposit_status must be "1" to show
                                        // the shared non-cancelable notes sheet from
                                        // onCreateViewHolder. With row "1" and main "0", the
                                        // main_deposit_text message shows instead. With any other
                                        // main value, nothing happens.
                                        popup.show(
                                            (context as FragmentActivity).supportFragmentManager,
                                            "popup"
                                        )
                                    } else if (coindepositstatus == "0") {
                                        // The row's message takes priority when both flags are
                                        // "0". deposit_text!! throws if the row has no message.
                                        commonclass!!.onSNACK1(
                                            (context as Activity).findViewById(android.R.id.content),
                                            tradepairsModel.deposit_text!!,
                                            context.resources.getColor(R.color.rose)
                                        )
                                    } else if (Funds_unsigned.main_deposit_status == "0") {
                                        // main_deposit_text is read from Funds_unsigned at tap
                                        // time and dereferenced with !!.
                                        commonclass!!.onSNACK1(
                                            (context as Activity).findViewById(android.R.id.content),
                                            Funds_unsigned.main_deposit_text!!,
                                            context.resources.getColor(R.color.rose)
                                        )
                                    }
                                } else {
                                    // Bank state is not checked here either, so only the two
                                    // deposit switches decide the outcome.
                                    if (coindepositstatus == "1" && Funds_unsigned.main_deposit_status == "1") {
                                        popup.show(
                                            (context as FragmentActivity).supportFragmentManager,
                                            "popup"
                                        )
                                    } else if (coindepositstatus == "0") {
                                        commonclass!!.onSNACK1(
                                            (context as Activity).findViewById(android.R.id.content),
                                            tradepairsModel.deposit_text!!,
                                            context.resources.getColor(R.color.rose)
                                        )
                                    } else if (Funds_unsigned.main_deposit_status == "0") {
                                        commonclass!!.onSNACK1(
                                            (context as Activity).findViewById(android.R.id.content),
                                            Funds_unsigned.main_deposit_text!!,
                                            context.resources.getColor(R.color.rose)
                                        )
                                    }
                                }
                            } else {
                                val intent = Intent(context, SecurityTFA::class.java)
                                intent.putExtra("tfachange", "1")
                                intent.putExtra("shownone", "123")
                                context.startActivity(intent)
                                Toast.makeText(
                                    context.applicationContext,
                                    context.resources.getString(R.string.enabletfa),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else if (status == "withdraw") {
                            if (country == "India") {
                                if (bankstatus == "") {
                                    if (bank_counts == "0") {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                AddBankActivity::class.java
                                            )
                                        )
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.pleaseaddbank),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                BankListingActivity::class.java
                                            )
                                        )
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.pleaseverifybank),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                } else if (addbankStatus == "Pending") {
                                    commonclass!!.onSNACK1(
                                        (context as Activity).findViewById(android.R.id.content),
                                        context.getString(R.string.pleaseverifybankpending),
                                        context.resources.getColor(R.color.rose)
                                    )
                                } else if (addbankStatus == "Rejected") {
                                    context.startActivity(
                                        Intent(
                                            context,
                                            BankListingActivity::class.java
                                        )
                                    )
                                    Toast.makeText(
                                        context.applicationContext,
                                        context.resources.getString(R.string.pleaseverifybank),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    if (corporate_type!! == "1" && corporate_verified!! != "1") {
                                        Toast.makeText(
                                            context.applicationContext,
                                            corporate_verified_text,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else if (addbankStatus == "Unverified") {
                                        if (bank_counts == "0") {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    AddBankActivity::class.java
                                                )
                                            )
                                            Toast.makeText(
                                                context.applicationContext,
                                                context.resources.getString(R.string.pleaseaddbank),
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } else {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    BankListingActivity::class.java
                                                )
                                            )
                                            Toast.makeText(
                                                context.applicationContext,
                                                context.resources.getString(R.string.pleaseverifybank),
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    } else if (coinwithdrawstatus == "1" && Funds_unsigned.main_withdraw_status == "1") {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                WthdrawFiat::class.java
                                            )
                                        )
                                    } else if (coinwithdrawstatus == "0") {
                                        commonclass!!.onSNACK1(
                                            (context as Activity).findViewById(android.R.id.content),
                                            tradepairsModel.withdraw_text!!,
                                            context.resources.getColor(R.color.rose)
                                        )
                                    } else if (Funds_unsigned.main_withdraw_status == "0") {
                                        commonclass!!.onSNACK1(
                                            (context as Activity).findViewById(android.R.id.content),
                                            Funds_unsigned.main_withdraw_text!!,
                                            context.resources.getColor(R.color.rose)
                                        )
                                    }
                                }
                            } else {
                                if (coinwithdrawstatus == "1" && Funds_unsigned.main_withdraw_status == "1") {
                                    context.startActivity(Intent(context, WthdrawFiat::class.java))
                                } else if (coinwithdrawstatus == "0") {
                                    commonclass!!.onSNACK1(
                                        (context as Activity).findViewById(android.R.id.content),
                                        tradepairsModel.withdraw_text!!,
                                        context.resources.getColor(R.color.rose)
                                    )
                                } else if (Funds_unsigned.main_withdraw_status == "0") {
                                    commonclass!!.onSNACK1(
                                        (context as Activity).findViewById(android.R.id.content),
                                        Funds_unsigned.main_withdraw_text!!,
                                        context.resources.getColor(R.color.rose)
                                    )
                                }
                            }
                        } else {
                            if (country == "India") {
                                if (bankstatus == "") {
                                    if (bank_counts == "0") {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                AddBankActivity::class.java
                                            )
                                        )
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.pleaseaddbank),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                BankListingActivity::class.java
                                            )
                                        )
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.pleaseverifybank),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                } else if (addbankStatus == "Pending") {
                                    commonclass!!.onSNACK1(
                                        (context as Activity).findViewById(android.R.id.content),
                                        context.getString(R.string.pleaseverifybankpending),
                                        context.resources.getColor(R.color.rose)
                                    )
                                } else if (addbankStatus == "Rejected") {
                                    context.startActivity(
                                        Intent(
                                            context,
                                            BankListingActivity::class.java
                                        )
                                    )
                                    Toast.makeText(
                                        context.applicationContext,
                                        context.resources.getString(R.string.pleaseverifybank),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (addbankStatus == "Unverified") {
                                    if (bank_counts == "0") {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                AddBankActivity::class.java
                                            )
                                        )
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.pleaseaddbank),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                BankListingActivity::class.java
                                            )
                                        )
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.pleaseverifybank),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                } else if (coindepositstatus == "1" && Funds_unsigned.main_deposit_status == "1") {
                                    popup.show(
                                        (context as FragmentActivity).supportFragmentManager,
                                        "popup"
                                    )
                                } else if (coindepositstatus == "0") {
                                    commonclass!!.onSNACK1(
                                        (context as Activity).findViewById(android.R.id.content),
                                        tradepairsModel.deposit_text!!,
                                        context.resources.getColor(R.color.rose)
                                    )
                                } else if (Funds_unsigned.main_deposit_status == "0") {
                                    commonclass!!.onSNACK1(
                                        (context as Activity).findViewById(android.R.id.content),
                                        Funds_unsigned.main_deposit_text!!,
                                        context.resources.getColor(R.color.rose)
                                    )
                                }
                            } else {
                                if (coindepositstatus == "1" && Funds_unsigned.main_deposit_status == "1") {
                                    popup.show(
                                        (context as FragmentActivity).supportFragmentManager,
                                        "popup"
                                    )
                                } else if (coindepositstatus == "0") {
                                    commonclass!!.onSNACK1(
                                        (context as Activity).findViewById(android.R.id.content),
                                        tradepairsModel.deposit_text!!,
                                        context.resources.getColor(R.color.rose)
                                    )
                                } else if (Funds_unsigned.main_deposit_status == "0") {
                                    commonclass!!.onSNACK1(
                                        (context as Activity).findViewById(android.R.id.content),
                                        Funds_unsigned.main_deposit_text!!,
                                        context.resources.getColor(R.color.rose)
                                    )
                                }
                            }
                        }
                    } else {
                        if (status == "deposit") {
                            // Coin deposits check only the row's flag, and
                            // Funds_unsigned.main_deposit_status is not read here. Any value other
                            // than "1", null included, shows the row's deposit_text.
                            if (coindepositstatus == "1") {
                                // A new Payment_Type_BottomFragment is built for each tap under
                                // the tag "popup".
                                val deposit_Notes_Bottom = Payment_Type_BottomFragment()
                                deposit_Notes_Bottom.show(
                                    (context as AppCompatActivity).supportFragmentManager,
                                    "popup"
                                )
                                // Left cancelable, so Back or an outside tap closes it, unlike the
                                // fiat notes sheet and the withdraw sheet.
                                deposit_Notes_Bottom.setCancelable(true)
                            } else {
                                commonclass!!.onSNACK1(
                                    (context as Activity).findViewById(android.R.id.content),
                                    tradepairsModel.deposit_text!!,
                                    context.resources.getColor(R.color.rose)
                                )
                            }
                        } else {
                            if (profileStatus == "0") {
                                Toast.makeText(
                                    context.applicationContext,
                                    context.resources.getString(R.string.verifyprofile),
                                    Toast.LENGTH_LONG
                                ).show()
                                context.startActivity(
                                    Intent(
                                        context,
                                        ProfileActivity::class.java
                                    )
                                )
                            } else if (kycVerifiedText != "Verified") {
                                if (country == "India") {
                                    if (kycAdhaar_status == "1") {
                                        context.startActivity(Intent(context, IndianKYC::class.java))
                                    }
                                    if (kycAdhaar_status == "0") {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                IndianKYC_Old::class.java
                                            )
                                        )
                                    }
                                } else {
                                    context.startActivity(
                                        Intent(
                                            context,
                                            KYC_VerificationActivity::class.java
                                        )
                                    )
                                }
                                Toast.makeText(
                                    context.applicationContext,
                                    context.resources.getString(R.string.verifykyc),
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                if (corporate_type!! == "1" && corporate_verified!! != "1") {
                                    Toast.makeText(
                                        context.applicationContext,
                                        corporate_verified_text,
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    if (main_securityType == "None") {
                                        val intent = Intent(context, SecurityTFA::class.java)
                                        intent.putExtra("tfachange", "1")
                                        intent.putExtra("shownone", "123")
                                        context.startActivity(intent)
                                        Toast.makeText(
                                            context.applicationContext,
                                            context.resources.getString(R.string.enabletfa),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else if (withdrawstatuss == "disable") {
                                        commonclass!!.onSNACK1(
                                            (context as Activity).findViewById(android.R.id.content),
                                            context.getString(R.string.withdrawdisable),
                                            context.resources.getColor(R.color.rose)
                                        )
                                    } else {
                                        if (coinwithdrawstatus == "1" && Funds_unsigned.main_withdraw_status == "1") {
                                            val fragment = WithdrawBottomFragment()
                                            fragment.show(
                                                (context as AppCompatActivity).supportFragmentManager,
                                                "popup"
                                            )
                                            fragment.setCancelable(false)
                                        } else if (coinwithdrawstatus == "0") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                tradepairsModel.withdraw_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        } else if (Funds_unsigned.main_withdraw_status == "0") {
                                            commonclass!!.onSNACK1(
                                                (context as Activity).findViewById(android.R.id.content),
                                                Funds_unsigned.main_withdraw_text!!,
                                                context.resources.getColor(R.color.rose)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        // Binding any row dismisses the loader if loaderViewdd left it showing. Any error from the
        // dismissal is ignored, so binding always finishes.
        try {
            clossDialogue(context)
        } catch (e: Exception) {
        }
    }

    // true while the loader dialog is showing
    var boolean = false
    /**
     * Shows a non-cancelable loader unless one is already up. The boolean flag makes repeated
     * calls produce a single dialog until clossDialogue clears it. Any exception thrown while
     * building or showing the dialog is swallowed.
     */
    fun loaderViewdd(context: Context) {
        try {
            // Example: two calls in a row show one dialog, because the second sees boolean already
            // true. After clossDialogue, a third call builds a new Dialog.
            if (!boolean) {
                boolean = true
                // Built on the Context passed in, not the adapter's own field, so the caller
                // chooses the window it attaches to.
                dialog = Dialog(context)
                dialog!!.setCancelable(false)
                dialog!!.setCanceledOnTouchOutside(false)
                dialog!!.setContentView(R.layout.loader)
                Glide.with(context).load(R.drawable.koin_loading_final_02)
                    .into(dialog!!.findViewById<ImageView>(R.id.binan_loader))
                val window = dialog!!.window
                if (window != null) {
                    // The transparent background means only the loader layout's content is
                    // visible, not the dialog's default window background.
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog!!.show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Dismisses the loader only when the flag says it is showing, then clears the flag. A call
     * with no loader showing does nothing.
     */
    fun clossDialogue(context: Context) {
        try {
            if (boolean) {
                dialog!!.dismiss()
                boolean = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Looks up the row's views once per holder, so each bind reuses them without searching the
     * layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var getTime: TextView
        var getVolume: TextView
        var deposit: TextView
        var withdraw: TextView
        var currency_image: ImageView

        init {
            // getTime is bound to the funds_coinname view, and onBindViewHolder fills it with the
            // currency code.
            getTime = itemView.findViewById(R.id.funds_coinname)
            getVolume = itemView.findViewById<View>(R.id.funds_amt) as TextView
            deposit = itemView.findViewById<View>(R.id.funds_deposit) as TextView
            withdraw = itemView.findViewById<View>(R.id.funds_withdraw) as TextView
            currency_image = itemView.findViewById<View>(R.id.funds_coinimg) as ImageView
        }
    }

    /**
     * Static and shared by all FundsAdapter instances, and kept after an adapter is gone. symbol
     * is set by both buttons, but totalblnc only by withdraw. After a deposit tap, totalblnc still
     * holds the balance from the last withdraw tap, or null.
     */
    companion object {
        var symbol: String? = null
        var totalblnc: String? = null
    }

    /**
     * Counts the current list. After a new list is assigned, notify is what tells RecyclerView the
     * size has changed.
     */
    override fun getItemCount(): Int {
        return pairlist.size
    }


}
