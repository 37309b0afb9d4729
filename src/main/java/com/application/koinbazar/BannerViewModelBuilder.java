/*
 * Declares the chainable setup calls for a banner list model: overloads for assigning an id, a
 * grid span override, the image string and the click callback, plus listeners for bind, unbind and
 * visibility events. Every method returns the builder, so calls chain, and BannerViewModel_
 * implements it with itself as the return type.
 */
package com.application.koinbazar;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface BannerViewModelBuilder {
 BannerViewModelBuilder id(long id) ;
 BannerViewModelBuilder id(long id1, long id2) ;
  BannerViewModelBuilder id(CharSequence key) ;
  BannerViewModelBuilder id(CharSequence key, long id) ;
  BannerViewModelBuilder id(CharSequence key, CharSequence... otherKeys) ;
  BannerViewModelBuilder id(Number... key) ;
  BannerViewModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback) ;
  /**
   * The implementation throws IllegalArgumentException on null, and a model added without this
   * value fails in addTo.
   */
  BannerViewModelBuilder bindImage(String bindImage) ;
  BannerViewModelBuilder listener(Function1<? super String,Unit> listener) ;
 BannerViewModelBuilder onBind(OnModelBoundListener<BannerViewModel_,BannerView> onModelBoundListener) ;
 BannerViewModelBuilder onUnbind(OnModelUnboundListener<BannerViewModel_,BannerView> onModelUnboundListener) ;
 BannerViewModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<BannerViewModel_,BannerView> onModelVisibilityStateChangedListener) ;
 BannerViewModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<BannerViewModel_,BannerView> onModelVisibilityChangedListener) ;
}
