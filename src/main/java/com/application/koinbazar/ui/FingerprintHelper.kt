/*
 * Runs a fingerprint check through the platform FingerprintManager and, when it succeeds, reports
 * the result to the server and moves the user to the home screen. A caller builds it with a
 * Context and calls startAuth. The framework then calls the overridden callbacks on this same
 * object. fingerStatus holds the outcome of the latest callback as a string. The success callback
 * also sends a JSON POST built from the token and IDs kept in SharedPreference, and the server's
 * reply decides whether the user goes to the login screen, goes to the home screen with the task
 * cleared, or sees a mismatch toast.
 */
package com.application.koinbazar.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.SharedPreference

import org.json.JSONObject

class FingerprintHelper(appContext: Context) : FingerprintManager.AuthenticationCallback() {
    private val appContext: Context = appContext
    private var activity: Activity? = null
    lateinit var cancellationSignal: CancellationSignal
    var sharedPref: SharedPreference? = SharedPreference(appContext)
    var fingerStatus: String? = null
    fun startAuth(manager: FingerprintManager, cryptoObject: FingerprintManager.CryptoObject) {
         // Each call makes a fresh CancellationSignal, so a later startAuth replaces the handle
         // used by the earlier scan. This line must run before anything reads the lateinit field.
         cancellationSignal = CancellationSignal()
        this.appContext?.let {
            // Without the fingerprint permission the method returns silently, so no callback fires
            // and fingerStatus keeps its previous value.
            if (ActivityCompat.checkSelfPermission(it, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            // This passes flags 0 and a null Handler. Passing this makes the overrides below
            // receive the result.
            manager.authenticate(cryptoObject, cancellationSignal, 0, this, null)
        }
    }

    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {}
    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
        Toast.makeText(appContext, "Authentication help\n$helpString", Toast.LENGTH_LONG).show()
    }

    override fun onAuthenticationFailed() {
        // A non-matching finger does not end the scan, because the framework keeps listening, so
        // this can run several times before a success.
        fingerStatus = "false"
        Toast.makeText(appContext, "Authentication failed.", Toast.LENGTH_LONG).show()
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        Toast.makeText(appContext, "Authentication succeeded.", Toast.LENGTH_LONG).show()
        fingerStatus ="true"
        // Only the success path contacts the server; failures stay local to the device.
        finger_Api("true");
    }
    /**
     * Builds a JSON body from stored login data and the given access string, then POSTs it to the
     * fingerprint endpoint with the stored user id as a query parameter. The reply decides which
     * screen is shown next.
     */
    private fun finger_Api(finger_Status: String) {
        val jsonBody = JSONObject()
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("access", finger_Status)
        jsonBody.put("deviceType", "1.0")
        jsonBody.put("deviceInfo","good")
        val requestBody = jsonBody.toString()
        // For example, a stored user id of 42 gives Api.FINGERPRINT followed by ?id=42.
        val mRequestURL = Api.FINGERPRINT + "?id=" + sharedPref!!.getUserid("userid")
        // This object stays empty because getBody below supplies the real payload.
        val parameters = JSONObject()
        val stringRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            mRequestURL, parameters,
            Response.Listener { response: JSONObject? ->
                if (response != null) {
                    try{
                        val responseCode = response.optString("responseCode")
                        val message = response.optString("message")
                        // Message text is checked before responseCode, so an "Invalid User" reply
                        // goes to login whatever responseCode says.
                        if (message.equals("Invalid User")) {
                            var i = Intent(appContext, LoginActivity::class.java)
                            appContext.startActivity(i)
                            Toast.makeText(appContext, "Session Expired", Toast.LENGTH_LONG).show()
                        } else if (message.equals("Sorry, Please Try again!")) {
                            var i = Intent(appContext, LoginActivity::class.java)
                            appContext.startActivity(i)
                            Toast.makeText(appContext, "Session Expired", Toast.LENGTH_LONG).show()
                        }
                        else if (responseCode.equals("success")) {
                            val intent = Intent(appContext, HomeActivity::class.java)
                            // These flags clear the activities above HomeActivity in the back
                            // stack and skip the transition animation.
                            intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        or Intent.FLAG_ACTIVITY_NO_ANIMATION
                                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                            appContext.startActivity(intent)
                            activity!!.finish()
                        }else{
                            Toast.makeText(appContext, "FingerPrint Mismatch", Toast.LENGTH_LONG).show()
                        }
                    }catch (e:Exception){

                    }
                }
            }, Response.ErrorListener { error: VolleyError? -> }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            // Sends the prepared JSON text instead of the empty parameters object
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(charset("utf-8"))
            }
        }
        // Sets an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1.0f))
        // Each call creates a new request queue for this single request.
        Volley.newRequestQueue(appContext).add(stringRequest)
    }

}
