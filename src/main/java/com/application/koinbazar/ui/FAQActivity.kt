/*
 * Shows a fixed list of FAQ entries in a vertical RecyclerView and closes when the back icon is
 * tapped. The list is built in memory during onCreate and handed to Faq_Adapter once; nothing in
 * this code loads it from elsewhere. The network check is created in onCreate and registered on
 * every resume.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Adapter.Faq_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.FaqModel
import java.util.ArrayList

class FAQActivity : AppCompatActivity() {

    lateinit var faqlist: ArrayList<FaqModel>
    lateinit var sharedPref: SharedPreference
    lateinit var commonclass: Commonclass
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_f_a_q)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
         // Must exist before faQuestions runs, because faQuestions appends to it.
         faqlist = ArrayList()
        faQuestions()
        commonclass.networkCheck(this)
        findViewById<ImageView>(R.id.verifyback).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers the network check on every resume; the call in onCreate does not call
        // register.
        commonclass.networkCheck(this).register()
    }


    fun faQuestions() {
        // Adds six identical entries, each with the texts question and answer and the number 1.
        // The adapter receives the same list object after all six are added.
        faqlist.add(FaqModel("question", "answer",1))
        faqlist.add(FaqModel("question", "answer",1))
        faqlist.add(FaqModel("question", "answer",1))
        faqlist.add(FaqModel("question", "answer",1))
        faqlist.add(FaqModel("question", "answer",1))
        faqlist.add(FaqModel("question", "answer",1))
       findViewById<RecyclerView>(R.id.faq_recyclerview).setLayoutManager(LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false))
        val adapter = Faq_Adapter(faqlist, this)
        findViewById<RecyclerView>(R.id.faq_recyclerview).setAdapter(adapter)

    }
}
