/*
 * Adds one auto-cycling, infinitely looping slider to the Epoxy controller, with one banner model
 * per entry in fragment.banners and ids 0, 1, 2… equal to their indices.
 */
package com.application.koinbazar.ui

import android.graphics.Color
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.ModelCollector
import com.application.koinbazar.BannerViewModel_
import com.selrelin.slider.SliderModelBuilder
import com.selrelin.slider.SliderModel_

class BannerModelsBuilder(val fragment: HomeFragment) : (EpoxyController) -> Unit {
  override fun invoke(p1: EpoxyController) {
    val sliderModel = SliderModel_()
    // Setters called through this interface change sliderModel itself, which is why that same
    // object is added at the end.
    val builder: SliderModelBuilder = sliderModel
    // Each banner's click reads redirection_link at its own index, so that list needs at least as
    // many entries as banners.
    builder
    .id("slider")
    .cycleDelay(3000L)
    .indicatorVisible(false)
    .indicatorSelectedDotColor(Color.YELLOW)
    .indicatorDotColor(Color.BLACK)
    .models(fragment.banners
      .mapIndexed { index, banner ->
        BannerViewModel_()
          .id(index.toLong())
          .bindImage(banner)
          .listener(BannerLinkClick(fragment, index))
      }
    ) 
    .infinite(true)
    .copier(BannerModelCopier(fragment))
    (p1 as ModelCollector).add(sliderModel)
  }
}
