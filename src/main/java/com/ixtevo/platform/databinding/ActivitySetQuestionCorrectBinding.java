/*
 * Exposes two RecyclerViews, a SpringView and the included title binding of the
 * activity_set_question_correct layout as typed fields on the data binding base class. The inflate
 * overloads inflate R.layout.activity_set_question_correct through inflateInternal, and the bind
 * overloads wrap an existing root view through the base class bind. Overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(). The concrete subclass decides which mapped
 * slot feeds each field, and since the two lists share a type, a wrong slot order would still
 * compile.
 */
package com.ixtevo.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.platform.R;
import com.liaoinstan.springview.widget.SpringView;

public abstract class ActivitySetQuestionCorrectBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView papersView;

  @NonNull
  public final RecyclerView provinceView;

  @NonNull
  public final SpringView springView;

  @NonNull
  public final LayoutTitleBinding layoutTitle;

  /**
   * Parameter order decides field identity: papersView and provinceView are both RecyclerView, so
   * swapped arguments would pass without error.
   */
  public ActivitySetQuestionCorrectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView papersView, RecyclerView provinceView,
      SpringView springView, LayoutTitleBinding layoutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.papersView = papersView;
    this.provinceView = provinceView;
    this.springView = springView;
    this.layoutTitle = layoutTitle;
  }

  @NonNull
  @Deprecated
  public static ActivitySetQuestionCorrectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, boolean attachToParent, @Nullable Object component) {
    // Adds the inflated root to container only when attachToParent is true.
    return ViewDataBinding.<ActivitySetQuestionCorrectBinding>inflateInternal(inflater, R.layout.activity_set_question_correct, container, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySetQuestionCorrectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching, using the given component.
    return ViewDataBinding.<ActivitySetQuestionCorrectBinding>inflateInternal(inflater, R.layout.activity_set_question_correct, null, false, component);
  }

  public static ActivitySetQuestionCorrectBinding bind(@NonNull View view) {
    // The default component stays null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetQuestionCorrectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated activity_set_question_correct layout; the layout id
    // selects which binding the base class builds.
    return (ActivitySetQuestionCorrectBinding)bind(component, view, R.layout.activity_set_question_correct);
  }

  @NonNull
  public static ActivitySetQuestionCorrectBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, through the deprecated two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySetQuestionCorrectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
    // Same as the four-argument form with the default component filled in.
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
