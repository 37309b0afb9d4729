/*
 * A callback for refreshing a home UI, given the Context to use.
 */
package com.application.koinbazar.controller

import android.content.Context

interface HomeInterface {
    fun updateHomeUi(context:Context)
}
