/*
 * Typed view of the canvas toolbar layout: three ImageViews, three FrameLayouts and one TextView,
 * handed in by a subclass constructor after it has mapped them. Static inflate and bind helpers
 * load R.layout.canvas_toolbar through ViewDataBinding and cast the result to this type. The
 * overloads without a component use DataBindingUtil.getDefaultComponent(); the deprecated ones
 * take it as a plain Object.
 */
package com.ixtevo.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtevo.platform.R;

public abstract class CanvasToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backward;

  @NonNull
  public final FrameLayout canvasBlue;

  @NonNull
  public final FrameLayout canvasRed;

  @NonNull
  public final FrameLayout canvasYellow;

  @NonNull
  public final ImageView close;

  /**
   * A TextView, unlike the other fields, which are ImageViews or FrameLayouts.
   */
  @NonNull
  public final TextView clean;

  @NonNull
  public final ImageView forward;

  /**
   * The parameter order, with clean before close, differs from the field order; callers must
   * follow the parameters, as the subclass does when it casts its bindings slots.
   */
  public CanvasToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backward, FrameLayout canvasBlue, FrameLayout canvasRed, FrameLayout canvasYellow,
      TextView clean, ImageView close, ImageView forward) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backward = backward;
    this.canvasBlue = canvasBlue;
    this.canvasRed = canvasRed;
    this.canvasYellow = canvasYellow;
    this.clean = clean;
    this.close = close;
    this.forward = forward;
  }

  @NonNull
  public static CanvasToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CanvasToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CanvasToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // parent supplies layout parameters; with attachToParent true, the view is also added to it.
    return (CanvasToolbarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.canvas_toolbar, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static CanvasToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so layout parameters declared on the root in XML are not
    // applied.
    return (CanvasToolbarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.canvas_toolbar, null, false, component);
  }

  public static CanvasToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CanvasToolbarBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view of this layout that is already inflated, instead of inflating one.
    return (CanvasToolbarBinding)ViewDataBinding.bind(component, view, R.layout.canvas_toolbar);
  }
}
