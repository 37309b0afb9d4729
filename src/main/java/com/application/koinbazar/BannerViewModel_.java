/*
 * Describes one banner row in an Epoxy-driven list: the caller sets an id, a required image string
 * and an optional callback, then adds the model to a controller, which builds a BannerView in
 * code, binds both values into it and later unbinds it. Setters call onMutation before writing a
 * field, and the pre-bind and post-bind hooks call validateStateHasNotChangedSinceAdded, so
 * changes made after the model was added are reported by the library. equals and hashCode drive
 * diffing and count callbacks only by whether they are set, so the image string is the only value
 * whose content affects them.
 */
package com.application.koinbazar;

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

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BannerViewModel_ extends EpoxyModel<BannerView> implements GeneratedModel<BannerView>, BannerViewModelBuilder {
  private OnModelBoundListener<BannerViewModel_, BannerView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<BannerViewModel_, BannerView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<BannerViewModel_, BannerView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<BannerViewModel_, BannerView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Bit 0 records whether bindImage was called since construction or the last reset; addTo checks
   * this bit rather than the field.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(2);

  private String bindImage_String;
  /**
   * Optional; stays null unless listener is called, and a null value is passed to the view as is
   * on bind.
   */
  private Function1<? super String, Unit> listener_Function1 = null;

  public BannerViewModel_() {
  }

  @Override
  public void addTo(EpoxyController controller) {
    // The model is handed to the controller before the required-value check, so a model without an
    // image fails here with IllegalStateException rather than later at bind time.
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Fails for a fresh model or one that was reset and not given a new image.
    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for bindImage");
    }
  }

  @Override
  public BannerView buildView(ViewGroup parent) {
    BannerView banner = new BannerView(parent.getContext());
    // Full parent width and content height; MarginLayoutParams lets margins be applied to the
    // view.
    banner.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return banner;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final BannerView banner,
      final int position) {
    // Runs before bind, so any setter call made after the model was added is reported here with
    // this message.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(BannerView object) {
    super.bind(object);
    // The callback reaches the view before the image does, and a null callback is passed
    // unchanged.
    object.listener(listener_Function1);
    object.bindImage(bindImage_String);
  }

  @Override
  public void bind(BannerView object, EpoxyModel previousModel) {
    // With no previous model of this type to compare against, both values are bound in full.
    if (!(previousModel instanceof BannerViewModel_)) {
      bind(object);
      return;
    }
    BannerViewModel_ that = (BannerViewModel_) previousModel;
    super.bind(object);
    // The callback is re-applied only when one side is null and the other is not; replacing one
    // non-null callback with another leaves the view's current callback in place, matching equals,
    // which compares only presence.
    if ((listener_Function1 == null) != (that.listener_Function1 == null)) {
      object.listener(listener_Function1);
    }
    // Null-safe comparison: previous "a.png" and current "a.png" skip the call, while "a.png" to
    // "b.png", or null to "a.png", rebinds the image.
    if (bindImage_String != null ? !bindImage_String.equals(that.bindImage_String) : that.bindImage_String != null) {
      object.bindImage(bindImage_String);
    }
  }

  @Override
  public void handlePostBind(final BannerView object, int position) {
    // The bound callback runs first and the state is checked after it, so a callback that changes
    // the model is caught with the "during the bind call" message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public BannerViewModel_ onBind(
      OnModelBoundListener<BannerViewModel_, BannerView> onModelBoundListener) {
    // Every setter calls this before writing its field, so the library sees the change while the
    // model still holds its old values.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public void unbind(BannerView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Clears the view's callback so a recycled BannerView no longer calls this model's listener
    // once it shows another item.
    object.listener(null);
  }

  @Override
  public BannerViewModel_ onUnbind(
      OnModelUnboundListener<BannerViewModel_, BannerView> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, BannerView object) {
    // The user callback runs before the base class handling; onVisibilityChanged below keeps the
    // same order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public BannerViewModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<BannerViewModel_, BannerView> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, BannerView object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public BannerViewModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<BannerViewModel_, BannerView> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  public BannerViewModel_ bindImage(String bindImage) {
    // Null is rejected before any state changes, so a failed call leaves the model as it was.
    if (bindImage == null) {
      throw new IllegalArgumentException("bindImage cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.bindImage_String = bindImage;
    return this;
  }

  public String bindImage() {
    return bindImage_String;
  }

  public BannerViewModel_ listener(Function1<? super String, Unit> listener) {
    onMutation();
    this.listener_Function1 = listener;
    return this;
  }

  public Function1<? super String, Unit> listener() {
    return listener_Function1;
  }

  @Override
  public BannerViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public BannerViewModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public BannerViewModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public BannerViewModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public BannerViewModel_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public BannerViewModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public BannerViewModel_ layout(
      int arg0) {
    // Views are built in buildView, so both layout-resource entry points throw instead of
    // returning a value.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public BannerViewModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public BannerViewModel_ show() {
    super.show();
    return this;
  }

  @Override
  public BannerViewModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public BannerViewModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public BannerViewModel_ reset() {
    // Clears every field, including the assigned bit, so after reset addTo throws again until
    // bindImage is called.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    bindImage_String = null;
    listener_Function1 = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BannerViewModel_)) {
      return false;
    }
    // The base class comparison runs first; after it, the four listeners are compared by presence
    // only and the image by content.
    if (!super.equals(o)) {
      return false;
    }
    BannerViewModel_ that = (BannerViewModel_) o;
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
    }
    if (bindImage_String != null ? !bindImage_String.equals(that.bindImage_String) : that.bindImage_String != null) {
      return false;
    }
    if ((listener_Function1 == null) != (that.listener_Function1 == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: each callback adds 1 when set and 0 otherwise, so from a base value r a set
    // bound listener gives 31*r+1 and an unset one gives 31*r, and two models with the same image
    // and different non-null listeners hash the same.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (bindImage_String != null ? bindImage_String.hashCode() : 0);
    result = 31 * result + (listener_Function1 != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BannerViewModel_{" +
        "bindImage_String=" + bindImage_String +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // The banner takes the whole row in a grid; with a span count of 3 this returns 3 at every
    // position.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public boolean shouldSaveViewState() {
    // Returning true tells the adapter to save and restore this view's state across recycling.
    return true;
  }

}
