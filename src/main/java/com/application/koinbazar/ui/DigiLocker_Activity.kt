/*
 * Shows the activity_digi_locker layout as the screen's content and does nothing else when
 * created.
 */
package com.application.koinbazar.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.R

class DigiLocker_Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digi_locker)
    }

}
