/*
 * Suspends while userDao().delAll runs on the activity's database, from a coroutine.
 */
package com.application.koinbazar.ui

suspend fun deleteAllUsersAfterLogout(activity: SettingsActivity) {
    activity.database.userDao().delAll()
}
