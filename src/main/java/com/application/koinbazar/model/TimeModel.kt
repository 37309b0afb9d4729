/*
 * Single-String holder; unlike the other models, its val cannot be reassigned.
 */
package com.application.koinbazar.model

data class TimeModel(val time: String) {

}
