/*
 * One FAQ entry: a fixed question, a changeable answer and sno.
 */
package com.application.koinbazar.model

data class FaqModel(
        val questions: String,
        var answers: String,
        var sno: Int
)
