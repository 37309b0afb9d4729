/*
 * Shows a from-date picker and a to-date picker and echoes each chosen date into its own label;
 * nothing else in this code reads the dates. cal and to_cal start at the current moment and change
 * only through their listeners, so reopening a picker shows the last date chosen for it. Both
 * pickers are capped at the current time when opened.
 */
package com.application.koinbazar.ui

import android.app.DatePickerDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.application.koinbazar.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DownloadTradeReport :AppCompatActivity(){

    var cal = Calendar.getInstance()
    var to_cal = Calendar.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_download_trade_report)
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }
        // Unlike the from listener, this one refreshes only the to label, through to_DateInView.
        val to_dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            to_cal.set(Calendar.YEAR, year)
            to_cal.set(Calendar.MONTH, monthOfYear)
            to_cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            to_DateInView()
        }

        findViewById<ConstraintLayout>(R.id.fromdate_cons).setOnClickListener {
            val compare_date = DatePickerDialog(
                this,
                dateSetListener,

                cal[Calendar.YEAR],
                cal[Calendar.MONTH],
                cal[Calendar.DAY_OF_MONTH]
            )
            // The current date is the upper limit every time the picker is opened, and cal is
            // not moved here; a date set in the picker replaces cal's year, month and day.
            compare_date.datePicker.maxDate = System.currentTimeMillis()
            compare_date.show()
        }

        findViewById<ConstraintLayout>(R.id.todate_cons).setOnClickListener {
            // Adding zero days leaves to_cal unchanged, so the picker opens at to_cal's current
            // date.
            to_cal.add(Calendar.DATE, 0)
            val compare_date = DatePickerDialog(
                this, to_dateSetListener,
                to_cal[Calendar.YEAR],
                to_cal[Calendar.MONTH],
                to_cal[Calendar.DATE]
            )
            // The "to" date cannot go past the current date.
            compare_date.datePicker.maxDate = System.currentTimeMillis()
            compare_date.show()
        }
    }

    /**
     * Uses MM-dd-yyyy with Locale.US, so 5 March shows as 03-05 followed by the year; only the
     * from label is touched.
     */
    private fun updateDateInView() {
        val myFormat = "MM-dd-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        findViewById<TextView>(R.id.sel_fromdate).setText(sdf.format(cal.time).toString())
    }
    /**
     * Uses the same format as updateDateInView, applied to to_cal and the to label only.
     */
    private fun to_DateInView() {
        val Format = "MM-dd-yyyy"
        val tdf = SimpleDateFormat(Format, Locale.US)
        findViewById<TextView>(R.id.sel_todate).setText(tdf.format(to_cal.time).toString())
    }
}
