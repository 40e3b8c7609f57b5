/*
 * Holds typed references to the views of the about screen layout so callers reach them without
 * looking up ids. The title area is an included layout, so it is held as its own binding rather
 * than as a view. The static inflate methods create the layout from R.layout.activity_about, and
 * bind wraps a view that already exists. The concrete subclass fills every field once in its
 * constructor.
 */
package com.ixtevo.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtevo.platform.R;

public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final TextView companyText;

  /**
   * Reached as a nested binding, so the title's own views are read through this object, not
   * directly.
   */
  @NonNull
  public final LayoutTitleBinding layoutTitle;

  @NonNull
  public final LinearLayout feedbackItem;

  @NonNull
  public final LinearLayout privacyPolicyItem;

  @NonNull
  public final LinearLayout userAgreementItem;

  @NonNull
  public final TextView versionText;

  /**
   * Takes views that the subclass has already found, in this exact order. The local field count is
   * handed to the base class unchanged; the subclass passes 1, for the title binding.
   */
  public ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView companyText, LayoutTitleBinding layoutTitle, LinearLayout feedbackItem,
      LinearLayout privacyPolicyItem, LinearLayout userAgreementItem, TextView versionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyText = companyText;
    this.layoutTitle = layoutTitle;
    this.feedbackItem = feedbackItem;
    this.privacyPolicyItem = privacyPolicyItem;
    this.userAgreementItem = userAgreementItem;
    this.versionText = versionText;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component argument pass the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated detached, so parent-dependent layout parameters from
    // the XML root are applied only once the caller adds it to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  public static ActivityAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is keyed by the about layout id, and the result is cast to this type.
    return (ActivityAboutBinding)bind(component, view, R.layout.activity_about);
  }
}
