/*
 * Builds the about screen binding by walking the inflated layout once, storing each view found by
 * id plus the included title binding. It then keeps a bit mask of pending work. The layout
 * declares no variables or expressions, so a rebind only clears the mask and runs the title
 * binding's own pending work. invalidateAll, onChangeLayoutTitle and executeBindings share
 * mDirtyFlags under a lock on this object. Lifecycle owner and pending checks are passed down to
 * the title binding.
 */
package com.ixtevo.platform.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ixtevo.platform.R;

public class ActivityAboutBindingImpl extends ActivityAboutBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Seven slots: 0 is the root, 1 the included title binding, and 2 to 6 the views listed below.
    // setIncludes index 0 says the root is the view that holds the include.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0, 
        new String[] {"layout_title"},
        new int[] {1},
        new int[] {R.layout.layout_title});
    // Maps view ids to slots. For example, R.id.company goes to slot 3, which the constructor
    // passes on as companyText.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.version, 2);
    sViewsWithIds.put(R.id.company, 3);
    sViewsWithIds.put(R.id.tv_privacy_policy, 4);
    sViewsWithIds.put(R.id.tv_user_agreement, 5);
    sViewsWithIds.put(R.id.tv_feedback, 6);
  }
  // views
  @NonNull
  public final LinearLayout mboundView0;

  public ActivityAboutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 7 must equal the slot total above, or some mapped view would not fit in the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  public ActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 1 is the number of observed local fields: the title binding, at local field id 0.
    super(bindingComponent, root, 1
        , (TextView) bindings[3]
        , (LayoutTitleBinding) bindings[1]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[5]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag the root carried for mapping, before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    // Ties the title binding to this one, so a change in it reaches onFieldChange with local field
    // id 0.
    setContainedBinding(this.layoutTitle);
    setRootTag(root);
    // Marks this binding dirty so a first pass of executeBindings is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any earlier bits with 0x2 alone. The title binding is then invalidated as well,
        // so both rebind.
        mDirtyFlags = 0x2L;
    }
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
    // Pending work in the title binding counts as pending here too.
    if (layoutTitle.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables are declared for this layout, so nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner down so the included layout observes the same lifecycle.
    layoutTitle.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeLayoutTitle((LayoutTitleBinding) object, fieldId);
    }
    return false;
  }
  public final boolean onChangeLayoutTitle(LayoutTitleBinding LayoutTitle, int fieldId) {
    // field id 0 stands for all properties of the included layout
    if (fieldId == 0) {
      synchronized(this) {
              // Raises bit 0x1 and returns true, which tells the caller this binding needs a
              // rebind.
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clears all bits before the nested pass, so a change raised during it sets a fresh bit.
      mDirtyFlags = 0;
    }
    // Runs the title binding's pending work now, within this pass.
    executeBindingsOn(layoutTitle);
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): layoutTitle
      flag 1 (0x2L): null
    flag mapping end*/
}
