/*
 * Holds typed references to the views of the collect detail screen: a list inside a SpringView
 * container, an empty-state text, and a manager bar with select-all, a count, delete and finish.
 * The shared title layout is held as its own binding. The static inflate methods build
 * R.layout.activity_collect_detail, and bind wraps a view that already exists. The concrete
 * subclass fills every field once, in its constructor, from the views it finds in the layout.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.platform.R;
import com.liaoinstan.springview.widget.SpringView;

public abstract class ActivityCollectDetailBinding extends ViewDataBinding {
  /**
   * The list inside springView; the subclass takes it from the view with id collect_list.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView finishText;

  /**
   * Takes the view with id manager; managerViewLayout, with id manager_view, is a separate
   * container.
   */
  @NonNull
  public final LinearLayout managerLayout;

  @NonNull
  public final LinearLayout managerViewLayout;

  @NonNull
  public final ImageView selectAllIcon;

  @NonNull
  public final TextView selectCountText;

  /**
   * Type from the SpringView library, stored as found. The list is mapped to a separate field
   * rather than reached through this container.
   */
  @NonNull
  public final SpringView springView;

  /**
   * An included layout, so it arrives as a binding and not as a view.
   */
  @NonNull
  public final LayoutTitleBinding layoutTitle;

  /**
   * Arguments must come in this order; the subclass casts each one from a fixed slot of its mapped
   * array, so reordering either side would put a view of the wrong type in a field.
   */
  public ActivityCollectDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, TextView deleteText, TextView emptyText, TextView finishText,
      LinearLayout managerLayout, LinearLayout managerViewLayout, ImageView selectAllIcon,
      TextView selectCountText, SpringView springView, LayoutTitleBinding layoutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.deleteText = deleteText;
    this.emptyText = emptyText;
    this.finishText = finishText;
    this.managerLayout = managerLayout;
    this.managerViewLayout = managerViewLayout;
    this.selectAllIcon = selectAllIcon;
    this.selectCountText = selectCountText;
    this.springView = springView;
    this.layoutTitle = layoutTitle;
  }

  @NonNull
  public static ActivityCollectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default binding component fills in the argument the shorter overloads leave out.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which XML is inflated; root and attachToRoot go to the inflater
    // unchanged.
    return ViewDataBinding.<ActivityCollectDetailBinding>inflateInternal(inflater, R.layout.activity_collect_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCollectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the view comes back detached for the caller to place.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCollectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCollectDetailBinding>inflateInternal(inflater, R.layout.activity_collect_detail, null, false, component);
  }

  public static ActivityCollectDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCollectDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is keyed by the collect detail layout id, and the result is cast to this type.
    return (ActivityCollectDetailBinding)bind(component, view, R.layout.activity_collect_detail);
  }
}
