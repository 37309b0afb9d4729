/*
 * Drives the KYC screens for Indian users, for older Indian accounts, for users abroad and for
 * corporates, all against Backend.server's accounts and kyc stores. Small Activity extensions type
 * into fields, tap views, read text and feed a picture back as an activity result. Another helper
 * collects every snackbar text by walking the window's view tree after the main looper idles. Each
 * test signs in a user of a given country, steps through a screen, and checks both what it shows
 * and what the server recorded. Where a real picture upload cannot run, the test sets the
 * activity's stored image names before submitting.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.stub.Accounts
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KycTest {
    /**
     * These are getters rather than stored values, so each access reads the current application
     * and server instead of capturing them when the test class is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val accounts get() = Backend.server.accounts
    private val kyc get() = Backend.server.kyc

    /** A signed-in user of [country], with no kb-token sent (the withheld key would stop the calls). */
    private fun signedIn(email: String, country: String): Accounts.User = Backend.signedIn(email).also { it.country = country }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.shown(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps [id], which asks for a picture, and hands [data] back as the picker's (the camera's) result. */
    private fun Activity.picked(id: Int, data: Intent = Intent().setData(Uri.fromFile(File("src/main/res/drawable/kyc_picture.png")))) {
        // The tap must come first so the activity starts a picker for result. The shadow then
        // answers exactly that started intent with RESULT_OK.
        click(id)
        shadowOf(this).apply { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, data) }
    }

    private fun Activity.snackbars(): List<String> {
        // Idling first lets any pending snackbar posts run, so the walk sees snackbars shown by
        // the preceding tap.
        shadowOf(Looper.getMainLooper()).idle()
        val texts = ArrayList<String>()
        // The depth-first walk collects every snackbar_text view it finds. Two snackbars showing
        // at once would give two entries, and the tests compare against one-element lists.
        fun walk(v: View) {
            if (v.id == R.id.snackbar_text) texts += (v as TextView).text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(window.decorView)
        return texts
    }

    /**
     * Reads data.security.kycVerifiedText from the STATUS_CHECK answer. getJSONObject and
     * getString throw if a level is missing.
     */
    private fun kycStatus(user: Accounts.User) = Backend.call(Api.STATUS_CHECK, JSONObject().put("user_id", user.id)
        .put("token", SharedPreference(app).getToken("token"))).getJSONObject("data").getJSONObject("security").getString("kycVerifiedText")

    @Test
    fun anIndianUserSubmitsPanAadhaarAndSelfieAndTheKycTurnsPending() {
        val user = signedIn("kyc@example.com", "India")
        val screen = Robolectric.buildActivity(IndianKYC::class.java).setup().get()
        // Waiting for the first status load keeps later taps from racing it.
        Backend.await { screen.shown(R.id.kyc_status) == "Unverified" }
        // Submitting a PAN number with no picture yields only the upload_pan snackbar, and nothing
        // reaches the status.
        screen.type(R.id.pan_number, "abcde1234f")
        screen.click(R.id.pan_submit)
        assertEquals(listOf(app.getString(R.string.upload_pan)), screen.snackbars())
        screen.picked(R.id.pan_image)
        screen.click(R.id.pan_submit)
        Backend.await { screen.shown(R.id.pan_status) == "Pending" }

        screen.type(R.id.aadhaar_number, "123412341234")
        screen.click(R.id.aadhaar_send)
        // The server stores the Aadhaar code under "aadhaar:<user id>"; the wait lasts until it
        // has been issued.
        val code = Backend.await { accounts.codes["aadhaar:${user.id}"] }
        // This picks a six-digit code that always differs from the issued one, so the refusal is
        // certain.
        screen.type(R.id.aadhaar_otp, if (code == "000000") "111111" else "000000")
        screen.click(R.id.aadhaar_verify)
        Backend.await { "Invalid OTP" in screen.snackbars() }
        // A refused code leaves the Aadhaar status as it was.
        assertEquals("Unverified", screen.shown(R.id.aadhaar_status))
        screen.type(R.id.aadhaar_otp, code)
        screen.click(R.id.aadhaar_verify)
        Backend.await { screen.shown(R.id.aadhaar_status) == "Verified" }

        // The selfie comes back as a bitmap in the "data" extra, the form a camera result takes,
        // rather than as a file URI.
        screen.picked(R.id.selfie_image, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        screen.click(R.id.selfie_submit)
        Backend.await { screen.shown(R.id.kyc_status) == "Pending" }
        // The server's own status check agrees with the screen.
        assertEquals("Pending", kycStatus(user))
    }

    @Test
    fun withoutTheAadhaarOtpTheAadhaarGoesAsPicturesOfBothSides() {
        signedIn("old@example.com", "India")
        // Here the Aadhaar goes without the OTP step, as pictures of the front and back.
        val screen = Robolectric.buildActivity(IndianKYC_Old::class.java).setup().get()
        Backend.await { screen.shown(R.id.aadhaar_status) == "Unverified" }
        screen.type(R.id.aadhaar_number, "123412341234")
        screen.picked(R.id.aadhaar_front)
        screen.click(R.id.aadhaar_submit)
        // With only the front picked, the screen asks for the back instead of submitting.
        assertEquals(listOf(app.getString(R.string.upload_aadhaar_back)), screen.snackbars())
        screen.picked(R.id.aadhaar_back)
        screen.click(R.id.aadhaar_submit)
        Backend.await { screen.shown(R.id.aadhaar_status) == "Pending" }
        // Once submitted, the Aadhaar input block is hidden.
        assertTrue(screen.findViewById<View>(R.id.aadhaar_lay).visibility == View.GONE)
    }

    @Test
    fun aUserOutsideIndiaIsAskedForTheDocumentsPictures() {
        signedIn("abroad@example.com", "France")
        // The controller is kept so the screen can be destroyed at the end.
        val controller = Robolectric.buildActivity(KYC_VerificationActivity::class.java).setup()
        val screen = controller.get()
        // The mobile step is submitted first, and the document step follows.
        screen.type(R.id.kyc_mobil, "5550100")
        screen.click(R.id.profile_submit)
        screen.type(R.id.readhaar_edit, "X1234567")
        screen.click(R.id.submit)
        // With no pictures picked, submit stops at the request for the document's front.
        assertEquals(listOf(app.getString(R.string.adhaar_front)), screen.snackbars())
        controller.destroy()
    }

    @Test
    fun anIndianUsersPanNumberAndPictureGoWithTheDocuments() {
        val user = signedIn("pan@example.com", "India")
        // The local profile country is set as well, since the screen reads it for the PAN field.
        SharedPreference(app).setuserinfo("u_country", "India")
        // The document spinner reports a change of selection, as on a device, not every setSelection (its listener sets one);
        // the pick of a type is handed to its listener below.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            val controller = Robolectric.buildActivity(KYC_VerificationActivity::class.java).setup()
            val screen = controller.get()
            // The PAN field only becomes visible once the screen has taken the user's country into
            // account.
            Backend.await { screen.findViewById<View>(R.id.repancard_edt).visibility == View.VISIBLE }
            screen.type(R.id.kyc_mobil, "9876543210")
            screen.click(R.id.profile_submit)
            // Position 0 of the document spinner is passed straight to its listener.
            screen.findViewById<Spinner>(R.id.doc_type_spinner).apply { onItemSelectedListener!!.onItemSelected(this, null, 0, 0) }
            screen.type(R.id.readhaar_edit, "123412341234")
            screen.type(R.id.repancard_edt, "ABCDE1234F")
            // What callUploadImage keeps of each picture; the uploads themselves need the withheld key.
            screen.apply {
                adhaarfront_image = "front.jpg"; adhaarfront_image_hash = "front-hash"
                adhaarback_image = "back.jpg"; adhaarback_image_hash = "back-hash"
                selfieimage = "selfie.jpg"; selfieimage_hash = "selfie-hash"
                panimage = "pan.jpg"; panimage_hash = "pan-hash"
            }
            screen.click(R.id.submit)
            // The wait lasts until the server's record holds a non-empty PAN.
            assertEquals("ABCDE1234F", Backend.await { kyc.records[user.id]?.pan?.takeIf { it.isNotEmpty() } })
            // The server keeps the picture's hash, not its file name.
            assertEquals("pan-hash", kyc.records.getValue(user.id).panImage)
            controller.destroy()
        } finally {
            // The property is cleared even on failure, so later tests keep Robolectric's default
            // spinner behaviour.
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }

    @Test
    fun aCorporatesPersonalDetailsAndPanPicturesReachTheExchange() {
        val user = signedIn("corporate@example.com", "India")
        val screen = Robolectric.buildActivity(IndianCorporate::class.java).setup().get()
        screen.type(R.id.firstname_edt, "Asha")
        // Tapping opens a DatePickerDialog, which the next line sets and confirms. Its month is
        // zero-based, so (2001, 2, 5) reaches the server as 2001-03-05.
        screen.click(R.id.dob_edt)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2001, 2, 5); onClick(this, DialogInterface.BUTTON_POSITIVE) }
        screen.type(R.id.address_edt, "1 MG Road, Pune")
        screen.click(R.id.personal_submit_btn)
        // Corporate steps are stored under separate keys of the record's corporate map, and
        // personal_details is the first of them.
        val personal = Backend.await { kyc.records[user.id]?.corporate?.get("personal_details") }
        assertEquals(listOf("Asha", "2001-03-05", "1 MG Road, Pune"), listOf("personal_first_name", "personal_dob", "personal_address").map { personal[it] })

        // Moves the screen on to the PAN step.
        screen.click(R.id.step_two)
        // What callUploadImage keeps of each PAN picture; the uploads themselves need the withheld key.
        screen.apply { companyPanImage = "company.jpg"; panLLPImage = "llp.jpg"; panPartnerImage = "partner.jpg"; panHufImage = "huf.jpg" }
        screen.click(R.id.pan_submit)
        val pan = Backend.await { kyc.records[user.id]?.corporate?.get("pan_details") }
        assertEquals(listOf("company.jpg", "llp.jpg", "partner.jpg", "huf.jpg"),
            listOf("pan_company_img", "pan_llp_img", "pan_partnership_img", "pan_huf_img").map { pan[it] })
        // The PAN step sends only its own fields, with none of the personal step's values.
        assertTrue("1 MG Road, Pune" !in pan.values && "2001-03-05" !in pan.values)
    }
}
