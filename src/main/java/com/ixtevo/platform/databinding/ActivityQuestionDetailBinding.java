/*
 * Exposes the RecyclerView, SpringView and included title binding of the activity_question_detail
 * layout as typed fields on the data binding base class. layoutTitle is itself a binding object,
 * not a View, so callers reach the title's views through it. The inflate overloads inflate
 * R.layout.activity_question_detail through inflateInternal; the bind overloads wrap an existing
 * root through the base class bind. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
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

public abstract class ActivityQuestionDetailBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SpringView springView;

  @NonNull
  public final LayoutTitleBinding layoutTitle;

  /**
   * Takes views and the nested title binding already built by the subclass; _localFieldCount says
   * how many observable fields the base class tracks.
   */
  public ActivityQuestionDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SpringView springView, LayoutTitleBinding layoutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.springView = springView;
    this.layoutTitle = layoutTitle;
  }

  @NonNull
  @Deprecated
  public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, boolean attachToParent, @Nullable Object component) {
    // Attaches the inflated root to container only when attachToParent is true.
    return ViewDataBinding.<ActivityQuestionDetailBinding>inflateInternal(inflater, R.layout.activity_question_detail, container, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityQuestionDetailBinding>inflateInternal(inflater, R.layout.activity_question_detail, null, false, component);
  }

  public static ActivityQuestionDetailBinding bind(@NonNull View view) {
    // Delegates with the default component, null unless set through
    // DataBindingUtil.setDefaultComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQuestionDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated activity_question_detail layout; the layout id
    // tells the base class which binding to build.
    return (ActivityQuestionDetailBinding)bind(component, view, R.layout.activity_question_detail);
  }

  @NonNull
  public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, through the deprecated two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, boolean attachToParent) {
    // Same as the four-argument form with the default component filled in.
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
