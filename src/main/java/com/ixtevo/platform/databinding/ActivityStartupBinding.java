/*
 * Typed entry points for the startup layout, which exposes no views beyond its root. Each inflate
 * and bind variant ends in a ViewDataBinding call with R.layout.activity_startup and casts the
 * result to this type. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(); the deprecated ones take the component as a plain Object.
 */
package com.ixtevo.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtevo.platform.R;

public abstract class ActivityStartupBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent and no attaching, so layout parameters declared on the root in XML are not
    // applied.
    return (ActivityStartupBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_startup, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // root supplies layout parameters; when attachToRoot is true, the inflated view is also added
    // to it.
    return (ActivityStartupBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_startup, root, attachToRoot, bindingComponent);
  }

  public static ActivityStartupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStartupBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds a view of this layout that is already inflated, instead of inflating a new one.
    return (ActivityStartupBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_startup);
  }

  public ActivityStartupBinding(Object bindingComponent, View root,
      int localFieldCount) {
    // localFieldCount is the number of observed local fields; the startup implementation passes 0.
    super(bindingComponent, root, localFieldCount);
  }
}
