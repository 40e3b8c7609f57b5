/*
 * Builds the correct detail binding by mapping the inflated layout into 13 slots: the root, the
 * included canvas toolbar binding and eleven views with ids. The constructor passes these slots on
 * in its parameter order. Pending work is kept as bits in mDirtyFlags under a lock on this object.
 * The layout has no variables or expressions, so a binding pass only clears the bits and runs the
 * toolbar binding's pending work. Lifecycle owner and pending checks are forwarded to the toolbar
 * binding.
 */
package com.ixtevo.platform.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.ixtevo.platform.R;

public class ActivityCorrectDetailBindingImpl extends ActivityCorrectDetailBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Thirteen slots: 0 is the root, whose child include canvas_toolbar takes slot 1; slots 2 to
    // 12 come from the ids below.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    sIncludes.setIncludes(0, 
        new String[] {"canvas_toolbar"},
        new int[] {1},
        new int[] {R.layout.canvas_toolbar});
    // Each id names a slot. For example, R.id.annotation is slot 5, which becomes annotationImage,
    // and R.id.close is slot 2, which becomes closeIcon.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.close, 2);
    sViewsWithIds.put(R.id.count_down, 3);
    sViewsWithIds.put(R.id.count_down_time, 4);
    sViewsWithIds.put(R.id.annotation, 5);
    sViewsWithIds.put(R.id.paper_name, 6);
    sViewsWithIds.put(R.id.frame, 7);
    sViewsWithIds.put(R.id.answer_area, 8);
    sViewsWithIds.put(R.id.material, 9);
    sViewsWithIds.put(R.id.question, 10);
    sViewsWithIds.put(R.id.answer, 11);
    sViewsWithIds.put(R.id.camera, 12);
  }
  // views
  @NonNull
  public final LinearLayout mboundView0;

  public ActivityCorrectDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 13 must equal the slot total, or a mapped view would fall outside the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  public ActivityCorrectDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The field count is 1, for the toolbar binding observed as local field 0.
    super(bindingComponent, root, 1
        , (ImageView) bindings[5]
        , (TextView) bindings[11]
        , (LinearLayout) bindings[8]
        , (ImageView) bindings[12]
        , (ImageView) bindings[2]
        , (ImageView) bindings[3]
        , (TextView) bindings[4]
        , (FrameLayout) bindings[7]
        , (TextView) bindings[9]
        , (TextView) bindings[6]
        , (TextView) bindings[10]
        , (CanvasToolbarBinding) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Removes the mapping tag from the root; setRootTag then records this binding on it.
    this.mboundView0.setTag(null);
    // Links the toolbar binding so its changes are sent to onFieldChange.
    setContainedBinding(this.canvasToolbar);
    setRootTag(root);
    // Marks this binding dirty so a first executeBindings pass is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 marks a full invalidation and replaces any 0x1 bit already set.
        mDirtyFlags = 0x2L;
    }
    // Also invalidates the toolbar so its views are rebound on the same request.
    canvasToolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // A toolbar still waiting to bind keeps this binding reported as pending.
    if (canvasToolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables are declared, so nothing is stored for any id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The toolbar binding follows the same lifecycle owner as this one.
    canvasToolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Only local field 0, the toolbar, is observed; other ids return false.
        return onChangeCanvasToolbar((CanvasToolbarBinding) object, fieldId);
    }
    return false;
  }
  public final boolean onChangeCanvasToolbar(CanvasToolbarBinding CanvasToolbar, int fieldId) {
    // field id 0 stands for all properties of the included layout
    if (fieldId == 0) {
      synchronized(this) {
              // Sets bit 0x1 and returns true to request a rebind.
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Bits are cleared first, so any change the toolbar raises during its pass is kept.
      mDirtyFlags = 0;
    }
    // Runs the toolbar's pending bindings inside this pass.
    executeBindingsOn(canvasToolbar);
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): canvasToolbar
      flag 1 (0x2L): null
    flag mapping end*/
}
