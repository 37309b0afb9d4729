/*
 * Opens and logs the fragment's redirection link at this banner's index; the clicked string is
 * ignored.
 */
package com.application.koinbazar.ui

import android.util.Log

class BannerLinkClick(val fragment: HomeFragment, val index: Int) : (String) -> Unit {
  override fun invoke(p1: String) {
    fragment.redirecToWeb(fragment.redirection_link[index])
    Log.d("banner_ApiLink", fragment.redirection_link[index])
  }
}
