// Stand-in for com.selrelin.slider.SliderModelBuilder (the slider library, which no registry
// serves): the builder interface of the Epoxy model SliderModel_, with the members it implements.
package com.selrelin.slider;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import java.util.List;
import kotlin.jvm.functions.Function1;

/**
 * Declares the chained setters of the slider's Epoxy model; every method returns the builder so
 * that calls can follow one another, and the interface holds no code of its own.
 */
public interface SliderModelBuilder {
    SliderModelBuilder onBind(OnModelBoundListener<SliderModel_, Slider> listener);

    SliderModelBuilder onUnbind(OnModelUnboundListener<SliderModel_, Slider> listener);

    SliderModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<SliderModel_, Slider> listener);

    SliderModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<SliderModel_, Slider> listener);

    SliderModelBuilder indicatorDotColor(int indicatorDotColor);

    SliderModelBuilder indicatorSelectedDotColor(int indicatorSelectedDotColor);

    SliderModelBuilder controller(AsyncSimpleController controller);

    SliderModelBuilder cycleDelay(long cycleDelay);

    SliderModelBuilder models(List<? extends EpoxyModel<?>> models);

    SliderModelBuilder infinite(boolean infinite);

    SliderModelBuilder indicatorVisible(boolean indicatorVisible);

    SliderModelBuilder copier(Function1<? super EpoxyModel<?>, ? extends EpoxyModel<?>> copier);

    SliderModelBuilder id(long id);

    SliderModelBuilder id(Number... ids);

    SliderModelBuilder id(long id1, long id2);

    SliderModelBuilder id(CharSequence key);

    SliderModelBuilder id(CharSequence key, CharSequence... keys);

    SliderModelBuilder id(CharSequence key, long id);

    SliderModelBuilder layout(int layoutRes);

    SliderModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    SliderModelBuilder show();

    SliderModelBuilder show(boolean show);

    SliderModelBuilder hide();
}
