/*
 * Holds typed references to the views of the correct detail screen: close, countdown icon and
 * time, an annotation image, paper name, a frame, an answer area with material, question and
 * answer texts, and a camera icon. The canvas toolbar is an included layout, so it is held as its
 * own binding. The static inflate methods build R.layout.activity_correct_detail, and bind wraps a
 * view that already exists. The concrete subclass sets every field once, from views it finds by
 * id.
 */
package com.ixtevo.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtevo.platform.R;

public abstract class ActivityCorrectDetailBinding extends ViewDataBinding {
  /**
   * Taken from the view with id annotation.
   */
  @NonNull
  public final ImageView annotationImage;

  @NonNull
  public final TextView answerText;

  /**
   * Container whose subclass slot comes from the answer_area id; materialText, questionText and
   * answerText are mapped as separate fields.
   */
  @NonNull
  public final LinearLayout answerArea;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView countDownIcon;

  @NonNull
  public final TextView countDownTimeText;

  /**
   * Taken from the view with id frame and exposed only as a FrameLayout.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView materialText;

  @NonNull
  public final TextView paperNameText;

  @NonNull
  public final TextView questionText;

  /**
   * Included layout, so this field is a binding whose own views are reached through it.
   */
  @NonNull
  public final CanvasToolbarBinding canvasToolbar;

  /**
   * Takes the views in this fixed order. The subclass casts each argument from a numbered slot, so
   * the parameter list and that call must change together.
   */
  public ActivityCorrectDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView annotationImage, TextView answerText, LinearLayout answerArea, ImageView cameraIcon,
      ImageView closeIcon, ImageView countDownIcon, TextView countDownTimeText,
      FrameLayout frameLayout, TextView materialText, TextView paperNameText, TextView questionText,
      CanvasToolbarBinding canvasToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.annotationImage = annotationImage;
    this.answerText = answerText;
    this.answerArea = answerArea;
    this.cameraIcon = cameraIcon;
    this.closeIcon = closeIcon;
    this.countDownIcon = countDownIcon;
    this.countDownTimeText = countDownTimeText;
    this.frameLayout = frameLayout;
    this.materialText = materialText;
    this.paperNameText = paperNameText;
    this.questionText = questionText;
    this.canvasToolbar = canvasToolbar;
  }

  @NonNull
  public static ActivityCorrectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The short overloads fill in the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCorrectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the correct detail layout with the given parent and attach choice, then binds it.
    return ViewDataBinding.<ActivityCorrectDetailBinding>inflateInternal(inflater, R.layout.activity_correct_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCorrectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the result is detached, and the caller decides where it goes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCorrectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCorrectDetailBinding>inflateInternal(inflater, R.layout.activity_correct_detail, null, false, component);
  }

  public static ActivityCorrectDetailBinding bind(@NonNull View view) {
    // Uses the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCorrectDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is keyed by the correct detail layout id, and the result is cast to this type.
    return (ActivityCorrectDetailBinding)bind(component, view, R.layout.activity_correct_detail);
  }
}
