/*
 * Holds typed references to the views of the login screen: a title icon and texts, a login button,
 * and a rules row with a select icon and user agreement and privacy policy texts. The layout
 * includes no other layouts, so every field is a plain view. The static inflate methods build
 * R.layout.activity_login, and bind wraps a view that already exists. The concrete subclass sets
 * each field once, in its constructor.
 */
package com.ixtevo.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtevo.platform.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button wechatLoginButton;

  /**
   * Taken from the view with id iv_select inside the rules row.
   */
  @NonNull
  public final ImageView selectIcon;

  @NonNull
  public final ImageView titleIcon;

  /**
   * The row that holds selectIcon and both policy texts.
   */
  @NonNull
  public final LinearLayout rulesLayout;

  @NonNull
  public final TextView privacyPolicyText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView userAgreementText;

  /**
   * The subclass casts each argument from a fixed slot of its mapped array, so this parameter
   * order and that call must stay in step.
   */
  public ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button wechatLoginButton, ImageView selectIcon, ImageView titleIcon,
      LinearLayout rulesLayout, TextView privacyPolicyText, TextView subtitleText,
      TextView titleText, TextView userAgreementText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wechatLoginButton = wechatLoginButton;
    this.selectIcon = selectIcon;
    this.titleIcon = titleIcon;
    this.rulesLayout = rulesLayout;
    this.privacyPolicyText = privacyPolicyText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.userAgreementText = userAgreementText;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The short overloads supply the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the login layout under root, attaching only when attachToRoot is true, then binds
    // it.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is returned detached for the caller to place.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is keyed by the login layout id, and the result is cast to this type.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
