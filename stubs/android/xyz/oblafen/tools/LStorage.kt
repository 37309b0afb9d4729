// Stand-in for xyz.oblafen.tools.LStorage, a library that no registry serves: named key-value
// stores kept in SharedPreferences. Only the members that the project calls.
package xyz.oblafen.tools

import android.content.Context
import android.content.SharedPreferences

class LStorage(name: String) {
    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    companion object {
        private lateinit var context: Context

        /** Called once by the Application before any store is opened. */
        fun init(context: Context) {
            this.context = context.applicationContext
        }
    }
}
