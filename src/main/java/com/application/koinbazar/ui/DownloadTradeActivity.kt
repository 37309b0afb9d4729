/*
 * Lets the user pick a "from" and a "to" date and download a trade report PDF for that span into
 * the public Downloads folder. The two Calendar fields hold the chosen dates. Each date picker
 * writes into one of them and then redraws both labels, and downloadReport later reads both to
 * build the period string. A loader dialog is shown before the request is enqueued and is closed
 * in both Retrofit callbacks. onCreate must run first, since it sets up the lateinit helpers that
 * onResume and downloadReport use.
 */
package com.application.koinbazar.ui

import android.app.DatePickerDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.os.Environment
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.UserData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DownloadTradeActivity : AppCompatActivity() {

    lateinit var sharedPref: SharedPreference
    lateinit var commonclass: Commonclass
    /**
     * Starts at the moment the activity is created. Only its year, month and day are shown or
     * sent.
     */
    var cal = Calendar.getInstance()
    var tocal = Calendar.getInstance()
    /**
     * Plays the exit animation as the screen closes; the explicit finish follows the default back
     * handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        setContentView(R.layout.activity_download_trade)
        commonclass = Commonclass()
        sharedPref = SharedPreference(this)
        commonclass.networkCheck(this)
        // The status bar gets dark icons when no theme is stored or the stored theme is "light";
        // any other value leaves the flags as they are.
        if (sharedPref.getthme("theme").isNullOrEmpty()) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        else{
            if (sharedPref.getthme("theme").equals("light")){
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

        }
        findViewById<ImageView>(R.id.downloadtrade_back).setOnClickListener {
            overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
            finish()
        }
        // Both listeners call updateDateInView, which rewrites both labels, so picking either date
        // refreshes the two of them.
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }

        val todateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            tocal.set(Calendar.YEAR, year)
            tocal.set(Calendar.MONTH, monthOfYear)
            tocal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }
        findViewById<LinearLayout>(R.id.fromdate_lay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DatePickerDialog(this@DownloadTradeActivity, dateSetListener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
            }

        })
        findViewById<LinearLayout>(R.id.todate_lay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DatePickerDialog(this@DownloadTradeActivity, todateSetListener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
            }

        })
        findViewById<TextView>(R.id.download_report).setOnClickListener { downloadReport() }
    }

    /**
     * Asks for the PDF report of the user's trades from the "from" date to the "to" date (export-pdf,
     * the period as transaction_id "yyyy-MM-dd_yyyy-MM-dd", type "Trade") and saves it in Downloads.
     */
    private fun downloadReport() {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Example: a from date of 5 March and a to date of 10 April in one year give
        // yyyy-03-05_yyyy-04-10 with that year filled in. Locale.US keeps the format fixed
        // whatever the device locale is.
        val period = day.format(cal.time) + "_" + day.format(tocal.time)
        commonclass.loaderViewdd(this)
        // The !! operators throw if no login ID or token is stored, so no request is made in that
        // case.
        val sentData = UserData(sharedPref.getID("loginId")!!, sharedPref.getToken("token")!!, period, "Trade")
        // The network call goes through a fresh Commonclass instance, while the loader is opened
        // and closed through the commonclass field.
        Commonclass().streaming()!!.download(sentData).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                commonclass.clossDialogue(this@DownloadTradeActivity)
                // The file is written only for a successful response whose content subtype is pdf,
                // such as application/pdf. Any other response just closes the loader without a
                // message.
                if (response.isSuccessful && response.body()!!.contentType()?.subtype == "pdf") {
                    val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    // The name is Trade_, then the period, then the current time in milliseconds,
                    // so two downloads of the same period land in different files. The whole body
                    // is read into memory and written inside the callback.
                    File(downloads, "Trade_" + period + "_" + System.currentTimeMillis() + ".pdf").writeBytes(response.body()!!.bytes())
                    Toast.makeText(this@DownloadTradeActivity, "Download Completed", Toast.LENGTH_LONG).show()
                }
            }

            // On a network failure only the loader is closed; nothing is shown to the user.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                commonclass.clossDialogue(this@DownloadTradeActivity)
            }
        })
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // The network check is registered each time the screen returns to the front, not only
        // once.
        commonclass.networkCheck(this).register()
    }

    /**
     * Both labels are formatted like "Mar 05, yyyy" with the year filled in, from cal and tocal
     * respectively.
     */
    private fun updateDateInView() {
        val myFormat = "MMM dd, yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        findViewById<TextView>(R.id.fromdate).setText(sdf.format(cal.time).toString())
        findViewById<TextView>(R.id.todate).setText(sdf.format(tocal.time).toString())
    }
}
