/*
 * Suspends while the activity database's userDao runs delAll; call it from a coroutine.
 */
package com.application.koinbazar.ui

suspend fun deleteAllUsersAfterDeleteAccount(activity: SettingsActivity) {
    activity.database.userDao().delAll()
}
