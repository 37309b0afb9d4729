/*
 * Banner click listener that accepts the clicked string and does nothing.
 */
package com.application.koinbazar.ui

object BannerIgnoreClick : (String) -> Unit {
  override fun invoke(p1: String) {
  }
}
