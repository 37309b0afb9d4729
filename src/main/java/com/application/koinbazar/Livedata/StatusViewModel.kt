/*
 * Keeps the latest UserProfile in a MutableLiveData, so observers are notified whenever
 * checkProfileStatus stores one.
 */
package com.application.koinbazar.Livedata

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.application.koinbazar.model.UserProfile

class StatusViewModel : ViewModel() {
    var profileStatus = MutableLiveData<UserProfile>()

    fun checkProfileStatus(data: UserProfile) {
        profileStatus.value = data
    }
}
