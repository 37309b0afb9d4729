package com.application.koinbazar.controller

import android.content.Context
import android.os.AsyncTask
import org.json.JSONObject
import java.net.URL

/**
 * Asks Api.PROXY for this device's public address in the background; the answer lands in
 * publicIP, where the screens read it later (SplashActivity, LoginActivity store it as "IP").
 */
class GetPublicIP(context: Context) : AsyncTask<Void, Void, String?>() {

    override fun doInBackground(vararg params: Void?): String? {
        return try {
            val body = URL(Api.PROXY).readText().trim()
            // The endpoint may answer with JSON holding "ip" or with the bare address; both end up
            // as the same string.
            if (body.startsWith("{")) JSONObject(body).optString("ip") else body
        } catch (e: Exception) {
            // Any failure yields null, which onPostExecute ignores.
            null
        }
    }

    override fun onPostExecute(result: String?) {
        // A null or empty result keeps the last address found.
        if (!result.isNullOrEmpty()) {
            publicIP = result
        }
    }

    companion object {
        var publicIP: String? = null
    }
}
