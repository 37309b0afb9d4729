/*
 * Rebuilds a banner model with the same id, and that id doubles as the index into banners, so id 2
 * binds banners[2]; the copy's clicks do nothing.
 */
package com.application.koinbazar.ui

import com.airbnb.epoxy.EpoxyModel
import com.application.koinbazar.BannerViewModel_

class BannerModelCopier(private val fragment: HomeFragment) : (EpoxyModel<*>) -> EpoxyModel<*> {
  override fun invoke(p1: EpoxyModel<*>): EpoxyModel<*> {
    val bannerModel = p1 as BannerViewModel_
    return BannerViewModel_()
      .id(bannerModel.id())
      .bindImage(fragment.banners[bannerModel.id().toInt()])
      .listener(BannerIgnoreClick)
  }
}
