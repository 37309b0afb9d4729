/*
 * Describes an Epoxy list model that builds a Slider view in code, stores the slider's settings,
 * and copies them onto the view when it is bound. Callers set values through chained setters, each
 * of which calls onMutation before storing the value. Only the models setting is required: it sets
 * bit 4 of the attribute bitset, and addTo checks that bit. Binding against a previous
 * SliderModel_ reapplies only the values that differ, and equals and hashCode compare the same
 * values in the same way. After binding, the view's setModelsToController runs; unbinding clears
 * the copier and calls viewRecycled.
 */
package com.selrelin.slider;

import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.BitSet;
import java.util.List;

import kotlin.jvm.functions.Function1;

@SuppressWarnings("unchecked")
public class SliderModel_ extends EpoxyModel<Slider> implements GeneratedModel<Slider>, SliderModelBuilder {
  private OnModelBoundListener<SliderModel_, Slider> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<SliderModel_, Slider> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<SliderModel_, Slider> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<SliderModel_, Slider> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * One bit per setting, eight in all, but only bit 4 (models) is ever set or read. reset clears
   * it, so after a reset the model must be given models again before addTo succeeds.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(8);
  private int indicatorDotColor_Int;

  private int indicatorSelectedDotColor_Int;

  private AsyncSimpleController controller_AsyncSimpleController;
  private long cycleDelay_Long;
  private List<? extends EpoxyModel<?>> models_List;
  private boolean infinite_Boolean;
  private boolean indicatorVisible_Boolean;
  private Function1<? super EpoxyModel<?>, ? extends EpoxyModel<?>> copier_Function1;

  @Override
  public void addTo(EpoxyController controller) {
    // The base add runs first, then debug validation, then the required-attribute check. A model
    // added without models therefore fails here, not later when it is bound.
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!assignedAttributes_epoxyGeneratedModel.get(4)) {
      throw new IllegalStateException("A value is required for setModels");
    }
  }

  @Override
  public Slider buildView(ViewGroup parent) {
    // The view is built in code rather than inflated, so it uses margin layout params with full
    // width and a height that wraps its content.
    Slider slider = new Slider(parent.getContext());
    slider.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return slider;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final Slider object, final int position) {
    // Throws if any setter ran after the model was added, because a changed model would no longer
    // match the diff the controller computed.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);}

  @Override
  public void bind(Slider slider) {
    // Every stored value is pushed here, including null and zero defaults. A recycled Slider
    // therefore keeps nothing set by the model it showed before.
    super.bind(slider);
    slider.controller(controller_AsyncSimpleController);
    slider.setInfinite(infinite_Boolean);
    slider.cycleDelay(cycleDelay_Long);
    slider.indicatorDotColor(indicatorDotColor_Int);
    slider.setCopier(copier_Function1);
    slider.setIndicatorVisible(indicatorVisible_Boolean);
    slider.setModels(models_List);
    slider.indicatorSelectedDotColor(indicatorSelectedDotColor_Int);
  }

  @Override
  public void bind(final Slider slider, EpoxyModel previousModel) {
    // A previous model of another class has nothing to compare against, so the full bind runs.
    if (!(previousModel instanceof SliderModel_)) {
      bind(slider);
      return;
    }
    SliderModel_ that = (SliderModel_) previousModel;
    // This calls super.bind rather than bind(slider) so the base bind still runs but the
    // unconditional setters are skipped. Each setter below runs only when its value differs from
    // the previous model's.
    super.bind(slider);

    // The controller is compared only by whether it is null, so replacing one non-null controller
    // with another does not call slider.controller here.
    if ((controller_AsyncSimpleController == null) != (that.controller_AsyncSimpleController == null)) {
         slider.controller(controller_AsyncSimpleController);
    }
    if (infinite_Boolean != that.infinite_Boolean) {
      slider.setInfinite(infinite_Boolean);
    }
    if (cycleDelay_Long != that.cycleDelay_Long) {
      slider.cycleDelay(cycleDelay_Long);
    }
    if (indicatorDotColor_Int != that.indicatorDotColor_Int) {
      slider.indicatorDotColor(indicatorDotColor_Int);
    }
    // The copier is also compared only by null or non-null, the same way as the controller.
    if ((copier_Function1 == null) != (that.copier_Function1 == null)) {
      slider.setCopier(copier_Function1);
    }
    if (indicatorVisible_Boolean != that.indicatorVisible_Boolean) {
      slider.setIndicatorVisible(indicatorVisible_Boolean);
    }
    // The models are compared with List.equals. A new list whose elements are equal skips
    // setModels, while going from null to a list, or the reverse, calls it.
    if ((models_List != null ? !models_List.equals(that.models_List) : that.models_List != null)) {
      slider.setModels(models_List);
    }
    if (indicatorSelectedDotColor_Int != that.indicatorSelectedDotColor_Int) {
      slider.indicatorSelectedDotColor(indicatorSelectedDotColor_Int);
    }
  }

  @Override
  public void handlePostBind(final Slider object, int position) {
    // The bound listener runs before the validation. If the listener mutates the model, the
    // validation check that follows throws.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
      validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
      // This runs after every setter in bind has applied, so the slider hands its models over with
      // its controller, copier and flags already in place.
      object.setModelsToController();
  }

  @Override
  public SliderModel_ onBind(
      OnModelBoundListener<SliderModel_, Slider> listener) {
    // onMutation comes before the assignment so the base class can reject a change to a model that
    // is already added. The other listener and attribute setters follow the same order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(Slider object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Clearing the copier means a recycled view holds no function from this model. The cast gives
    // the null argument the copier's parameter type.
    object.setCopier((Function1<EpoxyModel<?>,EpoxyModel<?>>) null);
      object.viewRecycled();
  }

  @Override
  public SliderModel_ onUnbind(
      OnModelUnboundListener<SliderModel_, Slider> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, Slider object) {
    // The user listener sees the new visibility state before the base class handles it. The same
    // order is used for onVisibilityChanged below.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public SliderModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SliderModel_, Slider> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, Slider object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public SliderModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<SliderModel_, Slider> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SliderModel_ indicatorDotColor(int indicatorDotColor) {
    onMutation();
    this.indicatorDotColor_Int = indicatorDotColor;
    return this;
  }

  public int indicatorDotColor() {
    return indicatorDotColor_Int;
  }

  @Override
  public SliderModel_ indicatorSelectedDotColor(int indicatorSelectedDotColor) {
    onMutation();
    this.indicatorSelectedDotColor_Int = indicatorSelectedDotColor;
    return this;
  }

  public int indicatorSelectedDotColor() {
    return indicatorSelectedDotColor_Int;
  }

  @Override
  public SliderModel_ controller(AsyncSimpleController controller) {
    onMutation();
    this.controller_AsyncSimpleController = controller;
    return this;
  }

  public AsyncSimpleController controller() {
    return controller_AsyncSimpleController;
  }

  @Override
  public SliderModel_ cycleDelay(long cycleDelay) {
    onMutation();
    this.cycleDelay_Long = cycleDelay;
    return this;
  }

  public long cycleDelay() {
    return cycleDelay_Long;
  }

  @Override
  public SliderModel_ models(List<? extends EpoxyModel<?>> models) {
    // Null is rejected before the required bit is set, so a failed call leaves the model counted
    // as having no models.
    if (models == null) {
      throw new IllegalArgumentException("models cannot be null");
    }
    // Setting bit 4 is what lets addTo accept the model.
    assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    this.models_List = models;
    return this;
  }

  public List<? extends EpoxyModel<?>> models() {
    return models_List;
  }

  @Override
  public SliderModel_ infinite(boolean infinite) {
    onMutation();
    this.infinite_Boolean = infinite;
    return this;
  }

  public boolean infinite() {
    return infinite_Boolean;
  }

  @Override
  public SliderModel_ indicatorVisible(boolean indicatorVisible) {
    onMutation();
    this.indicatorVisible_Boolean = indicatorVisible;
    return this;
  }

  public boolean indicatorVisible() {
    return indicatorVisible_Boolean;
  }

  @Override
  public SliderModel_ copier(Function1<? super EpoxyModel<?>, ? extends EpoxyModel<?>> copier) {
    onMutation();
    this.copier_Function1 = copier;
    return this;
  }

  public Function1<? super EpoxyModel<?>, ? extends EpoxyModel<?>> copier() {
    return copier_Function1;
  }

  @Override
  public SliderModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SliderModel_ id(@org.jetbrains.annotations.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SliderModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SliderModel_ id(@org.jetbrains.annotations.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SliderModel_ id(@org.jetbrains.annotations.Nullable CharSequence key1,
      @org.jetbrains.annotations.Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public SliderModel_ id(@org.jetbrains.annotations.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SliderModel_ layout(int layoutRes) {
    // The view comes from buildView, so a layout resource id has nothing to inflate and is refused
    // outright.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public SliderModel_ spanSizeOverride(@org.jetbrains.annotations.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public SliderModel_ show() {
    super.show();
    return this;
  }

  @Override
  public SliderModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SliderModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // The default layout is refused for the same reason as layout(int).
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public SliderModel_ reset() {
    // Every field returns to its Java default and the bitset is cleared before the base reset. A
    // reset model behaves like a fresh one and again needs models.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    indicatorDotColor_Int = 0;
    indicatorSelectedDotColor_Int = 0;
    controller_AsyncSimpleController = null;
    cycleDelay_Long = 0;
    models_List = null;
    infinite_Boolean = false;
    indicatorVisible_Boolean = false;
    copier_Function1 = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof SliderModel_)) return false;
    // The base equality, which covers id and other base state, must hold before any slider setting
    // is compared.
    if (!super.equals(o)) return false;
    SliderModel_ that = (SliderModel_) o;
    // Listeners count only by whether one is set. Two models with different non-null listeners
    // compare equal, so swapping a listener alone does not count as a change.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }if (indicatorDotColor_Int != that.indicatorDotColor_Int) {
      return false;
    }
    if (indicatorSelectedDotColor_Int != that.indicatorSelectedDotColor_Int) {
      return false;
    }
    // The controller, and the copier further down, are compared by presence only, matching the
    // partial bind above.
    if ((controller_AsyncSimpleController == null) != (that.controller_AsyncSimpleController == null)) {
      return false;
    }
    if (cycleDelay_Long != that.cycleDelay_Long) {
      return false;
    }
    if ((models_List != null ? !models_List.equals(that.models_List) : that.models_List != null)) {
      return false;
    }
    if (infinite_Boolean != that.infinite_Boolean) {
      return false;
    }
    if (indicatorVisible_Boolean != that.indicatorVisible_Boolean) {
      return false;
    }
    if ((copier_Function1 == null) != (that.copier_Function1 == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each term mirrors a check in equals, so models that are equal get the same hash. Present or
    // absent objects add 1 or 0.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + indicatorDotColor_Int;
    result = 31 * result + indicatorSelectedDotColor_Int;
    result = 31 * result + (controller_AsyncSimpleController != null ? 1 : 0);
    // The long is folded by XORing its high 32 bits into its low 32 bits. For example, a
    // cycleDelay of 3000 has zero high bits, so it contributes 3000.
    result = 31 * result + (int) (cycleDelay_Long ^ (cycleDelay_Long >>> 32));
    // A null list contributes 0; otherwise the list's own hashCode is used, which agrees with the
    // List.equals check.
    result = 31 * result + (models_List != null ? models_List.hashCode() : 0);
    result = 31 * result + (infinite_Boolean ? 1 : 0);
    result = 31 * result + (indicatorVisible_Boolean ? 1 : 0);
    result = 31 * result + (copier_Function1 != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners and the copier are left out of the text. The base model's description is appended
    // after the closing brace.
    return "SliderModel_{" +
        "indicatorDotColor_Int=" + indicatorDotColor_Int +
        ", indicatorSelectedDotColor_Int=" + indicatorSelectedDotColor_Int +
        ", controller_AsyncSimpleController=" + controller_AsyncSimpleController +
        ", cycleDelay_Long=" + cycleDelay_Long +
        ", models_List=" + models_List +
        ", infinite_Boolean=" + infinite_Boolean +
        ", indicatorVisible_Boolean=" + indicatorVisible_Boolean +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int spanCount, int position, int totalSpanCount) {
    // Returns the first argument, which Epoxy passes as the grid's total span count, so the slider
    // always fills a whole row. For example, with 3 spans it takes all 3.
    return spanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public boolean shouldSaveViewState() {
    // Epoxy saves and restores this view's state across recycling, so a slider that scrolls off
    // screen and back keeps its state.
    return true;
  }
}
