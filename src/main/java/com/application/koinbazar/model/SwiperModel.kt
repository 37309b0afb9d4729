/*
 * Mutable data holder pairing an Int image with two strings, tittle and des.
 */
package com.application.koinbazar.model

data class SwiperModel(var image: Int, var tittle: String, var des: String) {

}
