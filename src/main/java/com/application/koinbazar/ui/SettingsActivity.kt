/*
 * Shows the account settings screen: a header filled from stored user info, a column of rows that
 * each open another screen with a slide-in animation, and status labels for KYC and bank that the
 * server refreshes on every resume. The status response fills the fields country,
 * kycAdhaar_status, kycVerifiedText and bank_counts, which the verify and add-bank handlers later
 * read to pick a destination. Until the first response arrives those fields are null, so taps fall
 * through to their non-matching branches. Logout and account deletion go through a confirmation
 * dialog, post the user id and token, wipe local data while keeping remember-me credentials, and
 * then open the login screen.
 */
package com.application.koinbazar.ui

import android.app.ActivityOptions
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.text.format.Formatter
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.MarketDatabase
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.UserProfile
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.ServerMaintanence_BottomFragment

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import java.io.UnsupportedEncodingException

/**
 * One activity holds both the view wiring and the network calls. Most state lives in mutable
 * fields that onCreate, onResume and the Volley callbacks fill at different times.
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * Created in onCreate and dereferenced with !! everywhere, so any use before onCreate throws.
     * The loader and network checks used by the request methods go through it.
     */
    var commonclass: Commonclass? = null
    /**
     * Holds the remember-me password only between reading it and writing it back around the
     * preferences wipe in the logout and delete handlers.
     */
    var password: String = ""
    lateinit var userProfile: UserProfile
    /**
     * Set from the status response to "0" or "1"; on the India path "0" opens IndianKYC_Old and
     * "1" opens IndianKYC. Any other value, including null before the first response, opens
     * neither.
     */
    var kycAdhaar_status: String? = null
    /**
     * Shown in the version label as "Version - " followed by this value.
     */
    val versionName: String = "3.0.20"
    /**
     * Taken from security.kycVerifiedText. The exact text "Verified" hides the KYC arrow and lets
     * the add-bank row reach the bank screens.
     */
    var kycVerifiedText: String? = null
    /**
     * Server value read as a string; "0" sends the add-bank tap to AddBankActivity, and anything
     * else sends it to BankListingActivity.
     */
    var bank_counts: String? = null
    /**
     * Recomputed on each successful logout or delete from the stored RememberMe flag, so no
     * earlier value carries over.
     */
    var isRemember: Boolean = false
    /**
     * Remember-me email held across the preferences wipe, like password.
     */
    var useremail: String = ""
    /**
     * Obtained in onCreate; clearAllTables is called on it only after a successful logout or
     * delete.
     */
    lateinit var database: MarketDatabase
    /**
     * Read from the stored "u_country" only inside a successful status response, so it stays null
     * until one arrives. A null value fails every equals("India") test and takes the non-India
     * branches.
     */
    var country: String? = null
    var bankStatus: String? = null
    var ipAddress: String? = null
    /**
     * "1" marks a complete profile for the verify row and "0" blocks the add-bank row. It is read
     * in onCreate and read again in onResume before the status call.
     */
    var profileStatus: String? = null
    var popup = ServerMaintanence_BottomFragment()
    var tag = 0
    var backround_service: Boolean? = false


    /**
     * Applies the theme, fills the header and binds every row. The status request is not started
     * here; onResume starts it, so it also runs on the first launch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unspecified orientation leaves rotation to the system and the device settings.
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_settings)


        // Assigns the companion-object field, so this instance replaces whatever any earlier
        // SettingsActivity stored there.
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)


        /*Theme setting*/
        if (!sharedPref!!.getthme("theme")
                .isNullOrEmpty()
        ) {
            // A stored "light" theme gets dark status-bar icons. Any other non-empty value keeps
            // the default icons.
            if (sharedPref!!.getthme("theme").equals("light")) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            // With no stored theme the screen is treated as light, so dark status-bar icons are
            // set as well.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        /*Theme setting*/


        database = MarketDatabase.getInstance(this)




        // Read here so the verify and add-bank handlers have a value before onResume refreshes it.
        profileStatus = sharedPref!!.getuserinfo("u_profileStatus")
        /*Assign Reference*/
        try {
            // Any exception while filling the three header views is swallowed, which leaves the
            // remaining labels with their layout text.
            findViewById<TextView>(R.id.settings_name).setText(
                sharedPref!!.getuserinfo(
                    "u_firstname"
                )
            )

            findViewById<TextView>(R.id.settings_email).setText(
                sharedPref!!.getuserinfo(
                    "u_email"
                )
            )
            findViewById<TextView>(R.id.settings_mobile).setText(
                sharedPref!!.getuserinfo(
                    "u_phone"
                )
            )
        } catch (e: Exception) {
        }

        // The label text is built from the hard-coded versionName field rather than read from the
        // package.
        findViewById<TextView>(R.id.version).setText("Version - " + versionName)
        //Get wifi IP address
        val wifiManager =
            applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        ipAddress = Formatter.formatIpAddress(wifiInfo.ipAddress)
        // Routing for the verify row. An incomplete profile gets a toast and the profile screen. A
        // complete profile in India goes to the KYC screen that matches kycAdhaar_status, and any
        // other country, including a still-null one, goes to KYC_VerificationActivity.
        findViewById<ConstraintLayout>(R.id.verify_acc_cons).setOnClickListener {

            /*case profileverfied*/
            findViewById<ConstraintLayout>(R.id.verify_acc_cons).isEnabled = false
            // The row is disabled just above; delayClick turns it back on after one second, so a
            // quick double tap cannot start two activities. Every row except follow uses this
            // pair.
            delayClick(findViewById<ConstraintLayout>(R.id.verify_acc_cons))
            // String?.equals returns false on null, so before onResume sets profileStatus this
            // takes the else branch and opens the profile screen.
            if (profileStatus.equals("1")) {
                if (country.equals("India")) {
                    // Both ifs are tested independently. A value that is neither "0" nor "1"
                    // starts nothing, and the tap only disables the row for a second.
                    if (kycAdhaar_status.equals("0")) {
                        val intent = Intent(this, IndianKYC_Old::class.java)
                        //performing ActivityOptions to add transition instead of flags
                        val options = ActivityOptions.makeCustomAnimation(
                            this,
                            R.anim.slide_in_right, R.anim.slide_out_left
                        )
                        //pass the KYC Status
                        intent.putExtra("kycVerifiedText", kycVerifiedText)
                        // passing the ActivityOptions to the Bundle and use
                        startActivity(intent, options.toBundle())
                    }
                    if (kycAdhaar_status.equals("1")) {
                        val intent = Intent(this, IndianKYC::class.java)
                        //performing ActivityOptions to add transition instead of flags
                        val options = ActivityOptions.makeCustomAnimation(
                            this,
                            R.anim.slide_in_right, R.anim.slide_out_left
                        )
                        //pass the KYC Status
                        intent.putExtra("kycVerifiedText", kycVerifiedText)
                        // passing the ActivityOptions to the Bundle and use
                        startActivity(intent, options.toBundle())

                    }
                } else {
                    val intent = Intent(this, KYC_VerificationActivity::class.java)
                    //performing ActivityOptions to add transition instead of flags
                    val options = ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    )
                    //pass the KYC Status
                    intent.putExtra("kycVerifiedText", kycVerifiedText)
                    // passing the ActivityOptions to the Bundle and use
                    startActivity(intent, options.toBundle())
                }

            } else {
                Toast.makeText(
                    this,
                    "Complete your profile to Verify KYC",
                    Toast.LENGTH_LONG
                ).show()
                val intent = Intent(this, ProfileActivity::class.java)
                //performing ActivityOptions to add transition instead of flags
                val options = ActivityOptions.makeCustomAnimation(
                    this,
                    R.anim.slide_in_right, R.anim.slide_out_left
                )
                // passing the ActivityOptions to the Bundle and use

                startActivity(intent, options.toBundle())

            }
        }

        //clickListerner of reference
       findViewById<ConstraintLayout>(R.id.coin_list_cons).setOnClickListener {
            // Webviewjava receives "list" in the page extra; the support row sends "create" to the
            // same activity.
            findViewById<ConstraintLayout>(R.id.coin_list_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.coin_list_cons))
                val intent = Intent(this@SettingsActivity, Webviewjava::class.java)
                intent.putExtra("page", "list")
                val options = ActivityOptions.makeCustomAnimation(
                    this,
                    R.anim.slide_in_right, R.anim.slide_out_left
                )
                // passing the ActivityOptions to the Bundle and use
                startActivity(intent, options.toBundle())


        }
        findViewById<ConstraintLayout>(R.id.security_cons).setOnClickListener {


            findViewById<ConstraintLayout>(R.id.security_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.security_cons))
                startActivity(
                    Intent(
                        this@SettingsActivity,
                        SecurityActivity::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )




        }


        // Despite the row id, this opens NotificationActivity.
        findViewById<ConstraintLayout>(R.id.pro_trade_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.pro_trade_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.pro_trade_cons))
            startActivity(
                Intent(this@SettingsActivity, NotificationActivity::class.java),
                ActivityOptions.makeCustomAnimation(
                    this,
                    R.anim.slide_in_right, R.anim.slide_out_left
                ).toBundle()
            )


        }
        findViewById<ConstraintLayout>(R.id.appear_cons).setOnClickListener {


            findViewById<ConstraintLayout>(R.id.appear_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.appear_cons))
                startActivity(
                    Intent(this@SettingsActivity, ThemeActivity::class.java),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )
                // Settings finishes after the theme screen starts, so it is not left on the back
                // stack.
                finish()
        }
        findViewById<ConstraintLayout>(R.id.down_trade_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.down_trade_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.down_trade_cons))
            startActivity(
                Intent(this@SettingsActivity, DownloadTradeActivity::class.java),
                ActivityOptions.makeCustomAnimation(
                    this,
                    R.anim.slide_in_right, R.anim.slide_out_left
                ).toBundle()
            )
        }

        /*Activity History*/
        findViewById<ConstraintLayout>(R.id.activty_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.activty_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.activty_cons))
                startActivity(
                    Intent(this@SettingsActivity, ActivityLogs::class.java),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )
        }

        findViewById<ConstraintLayout>(R.id.lang_cons).setOnClickListener {

            findViewById<ConstraintLayout>(R.id.lang_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.lang_cons))
                startActivity(
                    Intent(this@SettingsActivity, LanguageActivity::class.java),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )


        }

        // Does the same as onBackPressed: starts HomeActivity with theme set to "home_page" and
        // finishes this screen.
        findViewById<ImageView>(R.id.settingsback).setOnClickListener {
            val intent = Intent(this@SettingsActivity, HomeActivity::class.java)
            intent.putExtra("theme", "home_page")

            // performing ActivityOptions to add a transition instead of flags
            val options = ActivityOptions.makeCustomAnimation(
                this,
                R.anim.slide_in_right, R.anim.slide_out_left
            )

            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // passing the ActivityOptions to the Bundle
            startActivity(intent, options.toBundle())
            finish()

        }
        // This row starts its screen without the slide animation and finishes settings, unlike
        // most rows.
        findViewById<ConstraintLayout>(R.id.corporate_kyc_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.corporate_kyc_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.corporate_kyc_cons))
            startActivity(
                Intent(
                    this@SettingsActivity,
                    IndianCorporate::class.java
                )
            )
            finish()
        }
        findViewById<ConstraintLayout>(R.id.trade_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.trade_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.trade_cons))
                startActivity(
                    Intent(this@SettingsActivity, TradeSettingsActivity::class.java),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )
        }
        findViewById<ConstraintLayout>(R.id.tradecontest_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.tradecontest_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.tradecontest_cons))
                startActivity(
                    Intent(this@SettingsActivity, TradeContest::class.java),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )


        }
        findViewById<ConstraintLayout>(R.id.support_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.support_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.support_cons))
                val intent = Intent(this@SettingsActivity, Webviewjava::class.java)
                intent.putExtra("page", "create")
                val options = ActivityOptions.makeCustomAnimation(
                    this,
                    R.anim.slide_in_right, R.anim.slide_out_left
                )
                // passing the ActivityOptions to the Bundle and use
                startActivity(intent, options.toBundle())
        }

        findViewById<ConstraintLayout>(R.id.fee_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.fee_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.fee_cons))
                startActivity(
                    Intent(
                        this@SettingsActivity,
                        FeesActivity::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )
        }

        findViewById<ConstraintLayout>(R.id.logout_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.logout_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.logout_cons))
            // The logout request only runs after confirmation in the dialog this opens.
            lougoutPopup()
        }

        findViewById<TextView>(R.id.inr_txt).setOnClickListener {
            findViewById<TextView>(R.id.inr_txt).isEnabled = false
            delayClick(findViewById<TextView>(R.id.inr_txt))
            // The label refreshes from the stored currency in onResume when the user comes back
            // from this screen.
            startActivity(Intent(this, CurrencyPreferenceActivity::class.java))
        }

        findViewById<TextView>(R.id.add_kyc).setOnClickListener {
            findViewById<TextView>(R.id.add_kyc).isEnabled = false
            delayClick(findViewById<TextView>(R.id.add_kyc))
            val intent = Intent(this, KYC_VerificationActivity::class.java)
            // Sends the companion field mobile under the extra key "phone".
            intent.putExtra("phone", mobile)
            startActivity(intent)
        }
        // Routing for the add-bank row. Profile status "0" goes to the profile screen, unverified
        // KYC goes to a KYC screen, and a verified account goes to the bank screens. Example:
        // profileStatus "1", kycVerifiedText "Pending", country "India", kycAdhaar_status "1"
        // opens IndianKYC and then shows the verifykyc toast.
        findViewById<ConstraintLayout>(R.id.add_bank).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.add_bank).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.add_bank))

            // Only the exact "0" blocks here. A null profileStatus passes on to the KYC check
            // below.
            if (profileStatus.equals("0")) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.verifyprofile),
                    Toast.LENGTH_LONG
                ).show()
                startActivity(
                    Intent(
                        this,
                        ProfileActivity::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )
            } else if (!kycVerifiedText.equals("Verified")) {
                if (country.equals("India")) {
                    if (kycAdhaar_status.equals("1")) {


                        startActivity(
                            Intent(this, com.application.koinbazar.ui.IndianKYC::class.java),
                            ActivityOptions.makeCustomAnimation(
                                this,
                                R.anim.slide_in_right, R.anim.slide_out_left
                            ).toBundle()
                        )


                    }

                    if (kycAdhaar_status.equals("0")) {
                        startActivity(
                            Intent(this, IndianKYC_Old::class.java),
                            ActivityOptions.makeCustomAnimation(
                                this,
                                R.anim.slide_in_right, R.anim.slide_out_left
                            ).toBundle()
                        )
                    }

                } else {
                    startActivity(
                        Intent(
                            this,
                            KYC_VerificationActivity::class.java
                        ),
                        ActivityOptions.makeCustomAnimation(
                            this,
                            R.anim.slide_in_right, R.anim.slide_out_left
                        ).toBundle()
                    )
                }
                // The toast is shown after the KYC activity has been started, so it appears over
                // the new screen.
                Toast.makeText(
                    this,
                    resources.getString(R.string.verifykyc),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // bank_counts "0" means there are no saved accounts, so the add form opens with
                // type "bank". Example: bank_counts "2" opens BankListingActivity without an
                // animation.
                if (bank_counts.equals("0")) {
                    val intent = Intent(this, AddBankActivity::class.java)
                    intent.putExtra("type", "bank")
                    //performing ActivityOptions to add transition instead of flags
                    val options = ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    )

                    startActivity(intent, options.toBundle())

                } else {
                    startActivity(
                        Intent(
                            this@SettingsActivity,
                            BankListingActivity::class.java
                        )
                    )
                }
            }

        }


        findViewById<ConstraintLayout>(R.id.referral_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.referral_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.referral_cons))
                startActivity(
                    Intent(
                        this@SettingsActivity,
                        ReferralLinkActivity::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )


        }


        // This row does not disable itself, and the bottom sheet is shown under the tag "popup".
        findViewById<ConstraintLayout>(R.id.follow_cons).setOnClickListener {

            val dialog = Follow_Bottom()
            dialog.show(
                supportFragmentManager,
                "popup"
            )


        }

        findViewById<ConstraintLayout>(R.id.about_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.about_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.about_cons))
                startActivity(
                    Intent(
                        this@SettingsActivity,
                        AboutusActivity::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )


        }
        findViewById<ConstraintLayout>(R.id.profile_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.profile_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.profile_cons))
                startActivity(
                    Intent(
                        this,
                        ProfileActivity::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )
        }
        findViewById<ConstraintLayout>(R.id.downloadtrae_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.downloadtrae_cons).isEnabled = false
            delayClick(findViewById<ConstraintLayout>(R.id.downloadtrae_cons))
                startActivity(
                    Intent(
                        this,
                        DownloadTradeActivity::class.java
                    ),
                    ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_right, R.anim.slide_out_left
                    ).toBundle()
                )
        }

        findViewById<ConstraintLayout>(R.id.rateus_cons).setOnClickListener {


            // Opens the store listing with ACTION_VIEW. The listing address is fixed in the code.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.application.koinbazar"
                        )
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.application.koinbazar"
                        )
                    )
                )
            }
        }


    }

    /**
     * Runs on every return to this screen. It rebuilds the preference wrapper, reloads
     * profileStatus, sends the status request, updates the currency label and registers the
     * network check. All of this is inside one try, so an exception skips the remaining steps
     * without any message.
     */
    override fun onResume() {
        super.onResume()
        try {
            sharedPref = SharedPreference(this)

            profileStatus = sharedPref!!.getuserinfo("u_profileStatus")

            // The request is asynchronous; only disabling the three rows happens before the method
            // returns, and the labels change later in the Volley listener.
            profile_Status()

            // A missing or empty stored currency shows "INR"; otherwise the stored code is shown
            // as it is.
            if (sharedPref!!.getCurrency("currency").isNullOrEmpty())
                findViewById<TextView>(R.id.inr_txt).text = "INR"
            else
                findViewById<TextView>(R.id.inr_txt).text =
                    sharedPref!!.getCurrency("currency")
            commonclass!!.networkCheck(this).register()
        } catch (ex: Exception) {
        }
    }

    /**
     * Back does not return to the previous activity. It starts HomeActivity with theme set to
     * "home_page" and the clear-top and clear-task flags, then finishes settings.
     */
    override fun onBackPressed() {
        val intent = Intent(this@SettingsActivity, HomeActivity::class.java)
        intent.putExtra("theme", "home_page")

        // performing ActivityOptions to add a transition instead of flags
        val options = ActivityOptions.makeCustomAnimation(
            this,
            R.anim.slide_in_right, R.anim.slide_out_left
        )

        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // passing the ActivityOptions to the Bundle
        startActivity(intent, options.toBundle())
        finish()
    }

    /**
     * Styles the header by the stored loginstatus. Only the exact string "true" gives black text.
     * Any other value or a missing value turns all three fields grey and replaces their text with
     * "Login".
     */
    fun checkValues() {
        if (!sharedPref!!.getloginstatus("loginstatus")
                .isNullOrEmpty() && sharedPref!!.getloginstatus("loginstatus").equals("true")
        ) {
            findViewById<TextView>(R.id.settings_name).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.settings_email).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.settings_mobile).setTextColor(resources.getColor(R.color.black))
        } else {
            findViewById<TextView>(R.id.settings_name).setTextColor(resources.getColor(R.color.grey))
            findViewById<TextView>(R.id.settings_email).setTextColor(resources.getColor(R.color.grey))
            findViewById<TextView>(R.id.settings_mobile).setTextColor(resources.getColor(R.color.grey))

            findViewById<TextView>(R.id.settings_name).setText("Login")
            findViewById<TextView>(R.id.settings_email).setText("Login")
            findViewById<TextView>(R.id.settings_mobile).setText("Login")
        }
    }

    /**
     * Posts user_id, token and deviceType "android" to STATUS_CHECK and applies the result to the
     * KYC and bank views and fields. The profile, verify and add-bank rows are made non-clickable
     * for the duration, and the listeners restore them.
     */
    @Throws(JSONException::class)
    fun profile_Status() {

        // setOnClickListener made these rows clickable, so this is what actually blocks taps until
        // the response or error arrives.
        findViewById<ConstraintLayout>(R.id.profile_cons).isClickable = false
        findViewById<ConstraintLayout>(R.id.verify_acc_cons).isClickable = false
        findViewById<ConstraintLayout>(R.id.add_bank).isClickable = false


        val params = JSONObject()
        val user_id: String? = sharedPref!!.getID("loginId")
        val token: String? = sharedPref!!.getToken("token")

        println("user_id---" + user_id)

        params.put("user_id", user_id)
        params.put("token", token)
        params.put("deviceType", "android")

        // The serialized params are what getBody sends; the JSONObject passed to the constructor
        // is not the payload.
        val requestBody = params.toString()
        val endpoint = Api.STATUS_CHECK
        val requestBody_: JSONObject? = JSONObject()
        // Volley's two-argument JsonObjectRequest uses POST whenever the body object is non-null.
        // The empty object passed here therefore selects POST, and getBody supplies the real
        // content.
        val jsonObjectRequest = object : JsonObjectRequest(
            endpoint, requestBody_,
            Response.Listener<JSONObject> { response ->
                print(response)

                if (response != null) {
                    // Profile and add-bank are re-enabled on any non-null response. The verify row
                    // stays non-clickable until the KYC branch below decides.
                    findViewById<ConstraintLayout>(R.id.profile_cons).isClickable = true
                    findViewById<ConstraintLayout>(R.id.add_bank).isClickable = true
                    var responseCode = response.optString("status")
                    // Only status "1" is a valid session. Any other value shows "Session
                    // Expired!", opens LoginActivity and finishes settings.
                    if (responseCode == "1") {
                        var data = response.getJSONObject("data")
                        var security = data.getJSONObject("security")
                        // optString returns "" for a missing key, never null, so the !! on this
                        // value and on the others below cannot throw.
                        kycVerifiedText = security.optString("kycVerifiedText")
                        sharedPref!!.setuserinfo("u_kycVerifiedText", kycVerifiedText!!)
                        var securityType = security.optString("securityType")
                        sharedPref!!.setuserinfo("u_main_securityType", securityType)
                        bankStatus = security.optString("bankStatus")
                        var upiStatus = security.optString("upiStatus")
                        bank_counts = security.optString("bank_counts")
                        kycAdhaar_status = security.optString("kycAdhaar_status")
                        sharedPref!!.setuserinfo("u_kycAdhaar_status", kycAdhaar_status!!)

                        sharedPref!!.setuserinfo("u_bank_counts", bank_counts!!)

                        // Green only when both bank and UPI are "Verified". Example: bankStatus
                        // "Verified" with upiStatus "Pending" gives red text that still reads
                        // "Verified", since the label shows bankStatus alone.
                        if (bankStatus.equals("Verified") && upiStatus.equals("Verified")) {
                            findViewById<TextView>(R.id.tv_bankstatus).setTextColor(resources.getColor(R.color.green))
                        } else {
                            findViewById<TextView>(R.id.tv_bankstatus).setTextColor(resources.getColor(R.color.red))
                        }
                        findViewById<TextView>(R.id.tv_bankstatus).setText(bankStatus)
                        findViewById<TextView>(R.id.kycstat_result).setText(kycVerifiedText)
                        // country is only ever set here, from storage, so both routing handlers
                        // depend on at least one successful response.
                        country = sharedPref!!.getuserinfo("u_country")
                        // The add-bank row is visible only for India; elsewhere it is GONE.
                        if (country.equals("India")) {
                            findViewById<ConstraintLayout>(R.id.add_bank).setVisibility(View.VISIBLE)
                        } else {
                            findViewById<ConstraintLayout>(R.id.add_bank).setVisibility(View.GONE)
                        }
                        if (kycVerifiedText.equals("Verified")) {
                            findViewById<ImageView>(R.id.kyc_arrow).setVisibility(View.GONE)

                            // Verified KYC leaves the verify row non-clickable and hides its
                            // arrow, so it only reports the status.
                            findViewById<ConstraintLayout>(R.id.verify_acc_cons).isClickable =
                                false
                            findViewById<TextView>(R.id.kycstat_result).setTextColor(
                                resources.getColor(
                                    R.color.green
                                )
                            )


                        } else {
                            findViewById<ConstraintLayout>(R.id.verify_acc_cons).isClickable =
                                true
                            findViewById<TextView>(R.id.kycstat_result).setTextColor(
                                resources.getColor(
                                    R.color.red
                                )
                            )
                        }
                    } else {
                        Toast.makeText(
                            this@SettingsActivity,
                            "Session Expired!",
                            Toast.LENGTH_LONG
                        ).show()
                        val intent =
                            Intent(this@SettingsActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            },
            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this@SettingsActivity)
                Toast.makeText(this@SettingsActivity, "Connection in progress", Toast.LENGTH_LONG).show()
                findViewById<ConstraintLayout>(R.id.profile_cons).isClickable = true
                findViewById<ConstraintLayout>(R.id.verify_acc_cons).isClickable = true
                findViewById<ConstraintLayout>(R.id.add_bank).isClickable = true

            }
        ) {
            // Declares a JSON body for the params string that getBody encodes.
            override fun getBodyContentType(): String {
                return "application/json"
            }

            // Encodes the params as UTF-8 bytes; if the charset is unavailable it returns null,
            // and the request goes out with no body.
            override fun getBody(): ByteArray? {
                return try {
                    requestBody?.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    null
                }
            }
        }
        // Sets the initial timeout to 0, with Volley's default retry count and backoff multiplier.
        val retryPolicy: DefaultRetryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        jsonObjectRequest.setRetryPolicy(retryPolicy)
        // A new request queue is built on every call, so each resume creates another queue.
        var requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(jsonObjectRequest)
    }





    /**
     * Builds a non-cancelable dialog, so back and outside taps do nothing and only its two buttons
     * close it. The confirm button dismisses the dialog before Successlogout runs, which lets that
     * method show its own loader.
     */
    fun lougoutPopup() {
        var alertDialog: Dialog = Dialog(this)
        var window: Window = alertDialog.window!!
        // Setting the animation style on the window before show makes the dialog slide in.
        window.attributes.windowAnimations = R.style.SlideDialogAnimation
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog?.setCancelable(false)
        alertDialog.setContentView(R.layout.logout_popup)
        if (alertDialog.window != null) {
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        alertDialog?.show()

        val submit = alertDialog.findViewById<TextView>(R.id.logout_btn)
        if (submit != null) {
            submit.setOnClickListener() {
                alertDialog.dismiss()
                try {
                    Successlogout()
                } catch (e: ActivityNotFoundException) {

                }
            }
        }
        val cancel = alertDialog.findViewById<TextView>(R.id.cancel_btn)
        if (cancel != null) {
            cancel.setOnClickListener() {
                alertDialog.dismiss()
                try {
                    alertDialog.dismiss()
                } catch (e: ActivityNotFoundException) {
                }


            }
        }
    }


    /**
     * Same dialog setup as lougoutPopup but with delete_layout. Its Button views are named
     * delete_btn and cancel_btn_d, and confirming calls deleteAccount.
     */
    fun deletePopup() {
        var alertDialog: Dialog = Dialog(this)
        var window: Window = alertDialog.window!!
        window.attributes.windowAnimations = R.style.SlideDialogAnimation
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog?.setCancelable(false)
        alertDialog.setContentView(R.layout.delete_layout)
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        alertDialog?.show()

        val submit = alertDialog.findViewById<Button>(R.id.delete_btn)
        if (submit != null) {
            submit.setOnClickListener() {
                alertDialog.dismiss()
                try {
                    deleteAccount()
                } catch (e: ActivityNotFoundException) {

                }
            }
        }
        val cancel = alertDialog.findViewById<Button>(R.id.cancel_btn_d)
        if (cancel != null) {
            cancel.setOnClickListener() {
                alertDialog.dismiss()
                try {
                    alertDialog.dismiss()
                } catch (e: ActivityNotFoundException) {
                }


            }
        }
    }

    /**
     * Shows the loader and posts user_id and token to LOGOUT. Only responseCode "success" clears
     * local state and opens the login screen. The messages "Invalid User" and "Sorry, Please Try
     * again!" open login without clearing, and any other reply just closes the loader.
     */
    private fun Successlogout() {
        commonclass!!.loaderViewdd(this)
        val params = JSONObject()
        params.put("user_id", sharedPref!!.getID("loginId"))
        params.put("token", sharedPref!!.getToken("token"))
        val requestBody = params.toString()
        val endpoint = Api.LOGOUT

        val registerRequest = object : StringRequest(Request.Method.POST, endpoint,
            Response.Listener<String> { response ->
                print(response)
                try {
                    if (response != null) {
                        // The loader closes before parsing. If the response is not valid JSON, the
                        // catch below closes it a second time.
                        commonclass!!.clossDialogue(this)
                        var jsonObject = JSONObject(response)
                        var responseCode = jsonObject.optString("responseCode")
                        var message = jsonObject.optString("message")
                        if (message.equals("Invalid User")) {
                            val intent = Intent(this, LoginActivity::class.java)
                            startActivity(intent)
                            finish()

                        }
                        if (message.equals("Sorry, Please Try again!")) {
                            val intent = Intent(this, LoginActivity::class.java)
                            startActivity(intent)
                            finish()

                        }
                        if (responseCode.equals("success")) {
                            // clearAllTables runs on a GlobalScope coroutine and is not awaited,
                            // so the preferences cleanup and the move to login happen while it
                            // runs.
                            GlobalScope.launch {
                                database.clearAllTables()
                            }

                            // loginstatus is set to "false" first. Each remove below is applied on
                            // its own, through a fresh editor call.
                            sharedPref!!.setloginstatus("loginstatus", "false")
                            sharedPref!!.getEditor().remove("pinstatus").apply()
                            sharedPref!!.getEditor().remove("fingerstatus").apply()
                            sharedPref!!.getEditor().remove("fingerpin").apply()
                            sharedPref!!.getEditor().remove("isCheckedFinger").apply()

                            sharedPref!!.getEditor().remove("pin").apply()
                            sharedPref!!.getEditor().remove("pins").apply()
                            sharedPref!!.getEditor().remove("pin_starts").apply()
                            sharedPref!!.getEditor().remove("currency").apply()
                            sharedPref!!.getEditor().remove("p_username").apply()
                            sharedPref!!.getEditor().remove("p_firstname").apply()
                            sharedPref!!.getEditor().remove("p_middlename").apply()

                            sharedPref!!.getEditor().remove("p_lastname").apply()
                            sharedPref!!.getEditor().remove("p_dob").apply()
                            sharedPref!!.getEditor().remove("p_mobile").apply()
                            sharedPref!!.getEditor().remove("p_zipcode").apply()
                            sharedPref!!.getEditor().remove("p_address").apply()
                            sharedPref!!.getEditor().remove("gender").apply()
                            sharedPref!!.getEditor().remove("u_firstname").apply()
                            sharedPref!!.getEditor().remove("u_lastname").apply()
                            sharedPref!!.getEditor().remove("u_address").apply()
                            sharedPref!!.getEditor().remove("u_img").apply()
                            sharedPref!!.getEditor().remove("u_country").apply()
                            sharedPref!!.getEditor().remove("askpin").apply()
                            sharedPref!!.getEditor().remove("isChecked").apply()
                            sharedPref!!.getEditor().remove("loginId").apply()
                            sharedPref!!.getEditor().remove("token").apply()

                            // The remember-me values have to be read before the file is cleared on
                            // the next lines, or they would be lost. If RememberMe is "on" but the
                            // email or password is missing, the !! throws, the catch only closes
                            // the loader, and the clear and the navigation never happen.
                            if (sharedPref!!.getStringData("RememberMe").equals("on")) {
                                isRemember = true
                                useremail = sharedPref!!.getStringData("RememberMeemail")!!
                                password =
                                    sharedPref!!.getStringData("RememberMepassword")!!
                            } else
                                isRemember = false

                            // Clears every key in this preferences file, mode 0 being
                            // MODE_PRIVATE. Remember-me is then written back through sharedPref:
                            // "on" with email and password, or just "off".
                            var preferences = getSharedPreferences("koinbazr", 0)
                            preferences.edit().clear().apply()
                            if (isRemember) {
                                sharedPref!!.setStringData("RememberMe", "on")
                                sharedPref!!.setStringData("RememberMeemail", useremail)
                                sharedPref!!.setStringData("RememberMepassword", password)
                            } else {
                                sharedPref!!.setStringData("RememberMe", "off")
                            }

                            // isLogout and loginback are both stored as true after the wipe, so
                            // they survive it and are present for the next screen to read.
                            sharedPref!!.setIsloggedout("isLogout", true)
                            sharedPref!!.setIsloggedout("loginback", true)
                            Toast.makeText(this, "Logged Out Successfully", Toast.LENGTH_LONG).show()
                            // Login is opened without clear flags; finishing settings removes only
                            // this screen from the stack.
                            val intent = Intent(this, LoginActivity::class.java)
                            startActivity(intent)
                            finish()
                            if (message.equals("Invalid User")) {
                                val intent = Intent(this, LoginActivity::class.java)
                                startActivity(intent)
                                finish()

                            }



                        }

                    }

                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this)

                }

            }, Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)
            }
        ) {
            override fun getBodyContentType(): String {
                return "application/json"
            }

            // Sends the params string as UTF-8, the same way as the status request.
            override fun getBody(): ByteArray? {
                return try {
                    requestBody?.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    null
                }
            }
        }
        Volley.newRequestQueue(this).add(registerRequest)
    }

    /**
     * Opens the given address in any app that handles ACTION_VIEW; any failure, including no
     * handler being installed, is swallowed.
     */
    fun openWebPage(url: String) {
        try {
            val webpage: Uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, webpage)
            startActivity(intent)
        } catch (e: Exception) {

        }
    }

    /**
     * Static fields shared by every instance of this activity. sharedPref is replaced in each
     * onCreate and onResume and dereferenced with !! throughout, so it must be set before any
     * handler or request method runs.
     */
    companion object {
        var mobile: String? = null
        var sharedPref: SharedPreference? = null
    }

    /**
     * Follows the same flow as Successlogout, posting to DELETE_ACCOUNT instead. A "success" reply
     * clears the database and preferences, keeps remember-me, sets the logout flags and shows a
     * deactivation toast before opening login.
     */
    private fun deleteAccount() {
        commonclass!!.loaderViewdd(this)
        val params = JSONObject()
        params.put("user_id", sharedPref!!.getID("loginId"))
        params.put("token", sharedPref!!.getToken("token"))
        val requestBody = params.toString()
        val endpoint = Api.DELETE_ACCOUNT

        val registerRequest = object : StringRequest(Request.Method.POST, endpoint,
            Response.Listener<String> { response ->
                print(response)
                try {
                    if (response != null) {
                        commonclass!!.clossDialogue(this)
                        var jsonObject = JSONObject(response)
                        var responseCode = jsonObject.optString("responseCode")
                        var message = jsonObject.optString("message")
                        if (message.equals("Invalid User")) {
                            val intent = Intent(this, LoginActivity::class.java)
                            startActivity(intent)
                            finish()

                        }
                        if (message.equals("Sorry, Please Try again!")) {
                            val intent = Intent(this, LoginActivity::class.java)
                            startActivity(intent)
                            finish()

                        }
                        // Success is recognised only by responseCode "success"; other replies
                        // leave every stored key in place.
                        if (responseCode.equals("success")) {
                            GlobalScope.launch {
                                database.clearAllTables()
                            }
                            sharedPref!!.setloginstatus("loginstatus", "false")
                            sharedPref!!.getEditor().remove("fingerstatus").apply()
                            sharedPref!!.getEditor().remove("fingerpin").apply()
                            sharedPref!!.getEditor().remove("isCheckedFinger").apply()
                            sharedPref!!.getEditor().remove("pinstatus").apply()

                            sharedPref!!.getEditor().remove("pin").apply()
                            sharedPref!!.getEditor().remove("pins").apply()
                            sharedPref!!.getEditor().remove("pin_starts").apply()
                            sharedPref!!.getEditor().remove("currency").apply()
                            sharedPref!!.getEditor().remove("p_username").apply()
                            sharedPref!!.getEditor().remove("p_firstname").apply()
                            sharedPref!!.getEditor().remove("p_middlename").apply()

                            sharedPref!!.getEditor().remove("p_lastname").apply()
                            sharedPref!!.getEditor().remove("p_dob").apply()
                            sharedPref!!.getEditor().remove("p_mobile").apply()
                            sharedPref!!.getEditor().remove("p_zipcode").apply()
                            sharedPref!!.getEditor().remove("p_address").apply()
                            sharedPref!!.getEditor().remove("gender").apply()
                            sharedPref!!.getEditor().remove("u_firstname").apply()
                            sharedPref!!.getEditor().remove("u_lastname").apply()
                            sharedPref!!.getEditor().remove("u_address").apply()
                            sharedPref!!.getEditor().remove("u_img").apply()
                            sharedPref!!.getEditor().remove("u_country").apply()
                            sharedPref!!.getEditor().remove("askpin").apply()
                            sharedPref!!.getEditor().remove("isChecked").apply()
                            sharedPref!!.getEditor().remove("loginId").apply()
                            sharedPref!!.getEditor().remove("token").apply()
                            // As in logout, the remember-me values are read before the wipe below
                            // and written back after it.
                            if (sharedPref!!.getStringData("RememberMe").equals("on")) {
                                isRemember = true
                                useremail = sharedPref!!.getStringData("RememberMeemail")!!
                                password =
                                    sharedPref!!.getStringData("RememberMepassword")!!
                            } else
                                isRemember = false

                            var preferences = getSharedPreferences("koinbazr", 0)
                            preferences.edit().clear().apply()
                            if (isRemember) {
                                sharedPref!!.setStringData("RememberMe", "on")
                                sharedPref!!.setStringData("RememberMeemail", useremail)
                                sharedPref!!.setStringData("RememberMepassword", password)
                            } else {
                                sharedPref!!.setStringData("RememberMe", "off")
                            }

                            // The same two logout flags as in Successlogout are set, so the login
                            // screen cannot tell a deletion from a logout by these keys.
                            sharedPref!!.setIsloggedout("isLogout", true)
                            sharedPref!!.setIsloggedout("loginback", true)
                            Toast.makeText(this,"Your account has been deactivated",
                                Toast.LENGTH_LONG).show()
                            val intent = Intent(this, LoginActivity::class.java)
                            startActivity(intent)
                            finish()
                            if (message.equals("Invalid User")) {
                                val intent = Intent(this, LoginActivity::class.java)
                                startActivity(intent)
                                finish()

                            }


                        }

                    }

                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this)

                }

            }, Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)
            }
        ) {
            override fun getBodyContentType(): String {
                return "application/json"
            }

            override fun getBody(): ByteArray? {
                return try {
                    requestBody?.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    null
                }
            }
        }
        Volley.newRequestQueue(this).add(registerRequest)
    }

    /**
     * Pairs with the isEnabled = false placed before each call. It re-enables the given view 1000
     * ms later through a Handler on the calling thread's looper, which here is the main thread.
     */
    fun delayClick(view: View) {
        Handler().postDelayed({
            view.isEnabled = true
        }, 1000) // 1000 is delay time in milliseconds.
    }


}
