/*
 * Wraps one named SharedPreferences file in typed setters and getters, each keyed by a tag the
 * caller passes in. Every setter writes one value through the single shared editor and calls
 * apply, so the in-memory store changes at once while the disk write runs in the background. Every
 * getter reads straight from the preferences with a fixed default. Only the tag selects the entry,
 * so setters given the same tag overwrite each other. Reading a tag with a getter of another type
 * than the one that stored it throws ClassCastException.
 */
package com.application.koinbazar.controller

import android.content.Context
import android.content.SharedPreferences

/**
 * A null context fails here at construction, through the non-null assertion in init, rather than
 * later on first use.
 */
class SharedPreference(context: Context?) {
    /**
     * Opened once in init; every getter reads this same instance, which already holds values
     * passed to apply before they reach disk.
     */
    internal var sharePref: SharedPreferences
    /**
     * One editor is created and reused by every setter, so edits left pending on it through
     * getEditor are also written by the next setter's apply.
     */
    internal var editor: SharedPreferences.Editor
    internal var PRIVATE_MODE = 4

    init {
        // The file name comes from the companion constant, so every instance of this class reads
        // and writes the same store.
        sharePref = context!!.getSharedPreferences(PREFERENCE_NAME, PRIVATE_MODE)
        editor = sharePref.edit()
    }

    /**
     * Changes made on the returned editor stay pending until apply or commit is called on it,
     * either by the caller or by any setter here.
     */
    fun getEditor(): SharedPreferences.Editor = editor



    fun setischecked(tag: String, value: Boolean) {
        editor.putBoolean(tag, value)
        editor.apply()
    }

    /**
     * Never returns null in practice: a missing tag yields false from getBoolean, even though the
     * return type is nullable.
     */
    fun getischecked(data: String): Boolean? {
        return sharePref.getBoolean(data, false)
    }

    fun setotptag(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getotptag(data: String): String? {
        // Returns null when nothing was ever stored under the tag.
        return sharePref.getString(data, null)
    }


    fun setUserid(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getUserid(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setToken(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getToken(data: String): String? {
        return sharePref.getString(data, null)
    }


    fun setID(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getID(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setemail(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getemail(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setCurrency(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getCurrency(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setloginstatus(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getloginstatus(data: String): String? {
        return sharePref.getString(data, null)
    }

    /**
     * The four int setter and getter pairs behave identically; only the tag decides which entry is
     * touched.
     */
    fun setIntDatass(tag: String, value: Int) {
        editor.putInt(tag, value)
        editor.apply()
    }

    fun getIntDatass(data: String): Int {
        // An absent tag reads as 0, so a stored 0 and a missing entry cannot be told apart.
        return sharePref.getInt(data, 0)
    }

    fun setIntDatas(tag: String, value: Int) {
        editor.putInt(tag, value)
        editor.apply()
    }

    fun getIntDatas(data: String): Int {
        return sharePref.getInt(data, 0)
    }

    fun setIntDatasss(tag: String, value: Int) {
        editor.putInt(tag, value)
        editor.apply()
    }

    fun getIntDatasss(data: String): Int {
        return sharePref.getInt(data, 0)
    }

    fun setIntData(tag: String, value: Int) {
        editor.putInt(tag, value)
        editor.apply()
    }

    fun getIntData(data: String): Int {
        return sharePref.getInt(data, 0)
    }


    fun setStringData(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getStringData(data: String): String? {
        return sharePref.getString(data, null)
    }



    fun setSwitchData(tag: String, value: String) {
        // The value is already a String, so the stored text is exactly the argument.
        editor.putString(tag, value.toString())
        editor.apply()
    }

    fun getSwitchData(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setthme(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getthme(data: String): String? {
        // Unlike most string getters here, a missing tag yields an empty string instead of null.
        return sharePref.getString(data, "")
    }

    /**
     * setTheme stores an Int while setthme stores a String; if both use one tag, the later write
     * replaces the entry and the other getter then throws ClassCastException.
     */
    fun setTheme(tag: String, value: Int) {
        editor.putInt(tag, value)
        editor.apply()
    }

    fun getTheme(data: String): Int {
        return sharePref.getInt(data, 0)
    }








    fun setpaytype(tag: String, value: String) {
        editor.putString(tag, value.toString())
        editor.apply()
    }

    fun getpaytype(data: String): String? {
        return sharePref.getString(data, null)
    }

    /**
     * Accepts null; putString with a null value removes the tag, after which getIp returns null
     * again.
     */
    fun setIp(tag: String, value: String?) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getIp(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setfcmToken(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getfcmToken(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setupistatus(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getupistatus(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setintrostatus(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getintrostatus(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setIsloggedout(tag: String, value: Boolean) {
        editor.putBoolean(tag, value)
        editor.apply()
    }

    fun getIsloggedout(data: String): Boolean? {
        // As with getischecked, false covers both a stored false and a tag that was never set.
        return sharePref.getBoolean(data, false)
    }
    fun setprofile(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getprofile(data: String): String? {
        return sharePref.getString(data, null)
    }


    fun setserver(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getserver(data: String): String? {
        return sharePref.getString(data, null)
    }


    fun setFiatstatus(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getFiatstatus(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setPrefix(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getPrefix(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun settabs(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun gettabs(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setuserinfo(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getuserinfo(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setPreferenz(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getPreferenz(data: String): String? {
        // Defaults to an empty string, matching getthme rather than the null default used by the
        // other string getters.
        return sharePref.getString(data, "")
    }

    fun setChart(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getChart(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setFav(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getFav(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setPriceDot(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getPriceDot(data: String): String? {
        return sharePref.getString(data, null)
    }

    fun setNetwork(tag: String, value: String) {
        editor.putString(tag, value)
        editor.apply()
    }

    fun getNetwork(data: String): String? {
        return sharePref.getString(data, null)
    }

    companion object {
        /**
         * Single file name shared by all instances, so values written by one instance are visible
         * to every other.
         */
        private val PREFERENCE_NAME = "koinbazr" //SharePreference name
    }
}
