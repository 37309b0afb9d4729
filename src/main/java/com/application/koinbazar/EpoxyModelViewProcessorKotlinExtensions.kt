/*
 * Kotlin DSL helper: it builds a BannerViewModel_, applies the initializer block, and adds the
 * model to the collector.
 */
package com.application.koinbazar

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.bannerView(modelInitializer: BannerViewModelBuilder.() -> Unit): Unit {
  val model = BannerViewModel_()
  model.modelInitializer()
  this.add(model)
}
