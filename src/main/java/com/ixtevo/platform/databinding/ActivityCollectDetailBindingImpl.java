/*
 * Builds the collect detail binding by walking the inflated layout once, putting the root, the
 * included title binding and nine views with ids into an 11-slot array. The constructor then hands
 * these slots to the base class in its parameter order. Pending work is tracked in the mDirtyFlags
 * bit mask, guarded by a lock on this object. The layout has no variables or expressions, so
 * executeBindings only clears the mask and runs the title binding's pending work. Lifecycle owner
 * and pending checks are forwarded to the title binding.
 */
package com.ixtevo.platform.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtevo.platform.R;
import com.liaoinstan.springview.widget.SpringView;

public class ActivityCollectDetailBindingImpl extends ActivityCollectDetailBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Eleven slots: 0 is the root, 1 the title include, and 2 to 10 the ids below.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    sIncludes.setIncludes(0, 
        new String[] {"layout_title"},
        new int[] {1},
        new int[] {R.layout.layout_title});
    // Each id maps to a slot. For example, R.id.collect_list is slot 3, which becomes
    // recyclerView, and R.id.delete is slot 9, which becomes deleteText.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.springView, 2);
    sViewsWithIds.put(R.id.collect_list, 3);
    sViewsWithIds.put(R.id.manager, 4);
    sViewsWithIds.put(R.id.empty, 5);
    sViewsWithIds.put(R.id.manager_view, 6);
    sViewsWithIds.put(R.id.select_all, 7);
    sViewsWithIds.put(R.id.select_count, 8);
    sViewsWithIds.put(R.id.delete, 9);
    sViewsWithIds.put(R.id.finish, 10);
  }
  // views
  @NonNull
  public final LinearLayout mboundView0;

  public ActivityCollectDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 11 must match the slot total in sIncludes and the map.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  public ActivityCollectDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One observed field, the title binding, so the field count is 1. The casts follow the slot
    // numbers from the map above.
    super(bindingComponent, root, 1
        , (RecyclerView) bindings[3]
        , (TextView) bindings[9]
        , (TextView) bindings[5]
        , (TextView) bindings[10]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[6]
        , (ImageView) bindings[7]
        , (TextView) bindings[8]
        , (SpringView) bindings[2]
        , (LayoutTitleBinding) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Drops the mapping tag on the root before setRootTag stores this binding there.
    this.mboundView0.setTag(null);
    // Registers the title binding as a child, so its changes arrive at onFieldChange as local
    // field 0.
    setContainedBinding(this.layoutTitle);
    setRootTag(root);
    // Schedules the first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 stands for a full invalidation and overwrites any bit 0x1 already set.
        mDirtyFlags = 0x2L;
    }
    // The title binding is invalidated too, so it also rebinds on the next pass.
    layoutTitle.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The included binding's pending work is reported as this binding's own.
    if (layoutTitle.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables are declared, so any id is accepted and nothing is kept.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Keeps the included layout on the same lifecycle owner as this binding.
    layoutTitle.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the title binding; any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeLayoutTitle((LayoutTitleBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutTitle(LayoutTitleBinding LayoutTitle, int fieldId) {
    // field id 0 stands for all properties of the included layout
    if (fieldId == 0) {
      synchronized(this) {
              // Sets bit 0x1 and returns true, so the caller schedules a rebind.
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Resets every bit before running the nested binding.
      mDirtyFlags = 0;
    }
    // Executes the title binding's pending work within this same pass.
    executeBindingsOn(layoutTitle);
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): layoutTitle
      flag 1 (0x2L): null
    flag mapping end*/
}
