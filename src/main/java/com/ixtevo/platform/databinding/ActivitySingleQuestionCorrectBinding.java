/*
 * Exposes the ExpandableListView and the included title binding of the
 * activity_single_question_correct layout as typed fields on the data binding base class.
 * layoutTitle is a binding object, so the title's own views are reached through it. The inflate
 * overloads inflate R.layout.activity_single_question_correct through inflateInternal, and the
 * bind overloads wrap an existing root view through the base class bind. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(), so callers only choose between
 * inflating and binding.
 */
package com.ixtevo.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtevo.platform.R;

public abstract class ActivitySingleQuestionCorrectBinding extends ViewDataBinding {
  @NonNull
  public final ExpandableListView expandableList;

  @NonNull
  public final LayoutTitleBinding layoutTitle;

  /**
   * Takes the list view and nested title binding already built by a subclass; _localFieldCount
   * goes to the base class unchanged.
   */
  public ActivitySingleQuestionCorrectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ExpandableListView expandableList, LayoutTitleBinding layoutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandableList = expandableList;
    this.layoutTitle = layoutTitle;
  }

  @NonNull
  @Deprecated
  public static ActivitySingleQuestionCorrectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent,
      @Nullable Object component) {
    // Attaches the inflated root to container only when attachToParent is true.
    return ViewDataBinding.<ActivitySingleQuestionCorrectBinding>inflateInternal(inflater, R.layout.activity_single_question_correct, container, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySingleQuestionCorrectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attaching, using the given component.
    return ViewDataBinding.<ActivitySingleQuestionCorrectBinding>inflateInternal(inflater, R.layout.activity_single_question_correct, null, false, component);
  }

  public static ActivitySingleQuestionCorrectBinding bind(@NonNull View view) {
    // The default component stays null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySingleQuestionCorrectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated activity_single_question_correct layout; the layout
    // id tells the base class which binding to build.
    return (ActivitySingleQuestionCorrectBinding)bind(component, view, R.layout.activity_single_question_correct);
  }

  @NonNull
  public static ActivitySingleQuestionCorrectBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySingleQuestionCorrectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
    // Same as the four-argument form with the default component filled in.
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
