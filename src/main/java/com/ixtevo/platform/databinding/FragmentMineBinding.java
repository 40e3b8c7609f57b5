/*
 * Typed view of the mine fragment layout: an avatar ImageView, a copy ImageView, two TextViews and
 * eight LinearLayout rows, passed in by a subclass constructor after it has mapped them. Static
 * inflate and bind helpers load R.layout.fragment_mine through ViewDataBinding and cast the
 * result. The overloads without a component pass DataBindingUtil.getDefaultComponent(); the
 * deprecated ones take it as a plain Object.
 */
package com.ixtevo.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtevo.platform.R;

public abstract class FragmentMineBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout about;

  /**
   * An ImageView, while the rows such as about and feedback are LinearLayouts.
   */
  @NonNull
  public final ImageView copy;

  @NonNull
  public final LinearLayout feedback;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout logoff;

  @NonNull
  public final LinearLayout logout;

  @NonNull
  public final LinearLayout myCollect;

  @NonNull
  public final LinearLayout myCourse;

  @NonNull
  public final LinearLayout myOrder;

  @NonNull
  public final LinearLayout service;

  @NonNull
  public final TextView tvMaxim;

  @NonNull
  public final TextView tvName;

  /**
   * The twelve views come in alphabetical parameter order, not the order of the layout; the
   * subclass casts each from its own bindings slot to match.
   */
  public FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout about, ImageView copy, LinearLayout feedback, ImageView ivAvatar,
      LinearLayout logoff, LinearLayout logout, LinearLayout myCollect, LinearLayout myCourse,
      LinearLayout myOrder, LinearLayout service, TextView tvMaxim, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.about = about;
    this.copy = copy;
    this.feedback = feedback;
    this.ivAvatar = ivAvatar;
    this.logoff = logoff;
    this.logout = logout;
    this.myCollect = myCollect;
    this.myCourse = myCourse;
    this.myOrder = myOrder;
    this.service = service;
    this.tvMaxim = tvMaxim;
    this.tvName = tvName;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // parent supplies layout parameters; with attachToParent true, the view is also added to it.
    return (FragmentMineBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_mine, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so layout parameters declared on the root in XML are not
    // applied.
    return (FragmentMineBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
  }

  public static FragmentMineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view of this layout that is already inflated, instead of inflating one.
    return (FragmentMineBinding)ViewDataBinding.bind(component, view, R.layout.fragment_mine);
  }
}
