/*
 * Holds a Datas list that setPhone1 must fill before getpairs reads it.
 */
package com.application.koinbazar.model

import java.io.Serializable
import java.util.ArrayList

class UserInfo : Serializable {
    private var currency: String? = null

    private lateinit var pairs: ArrayList<Datas>

    fun getpairs(): ArrayList<Datas> {
        return pairs
    }

    fun setPhone1(pairs: ArrayList<Datas>?) {
        // Null input throws NullPointerException here.
        this.pairs = pairs!!
    }
}
