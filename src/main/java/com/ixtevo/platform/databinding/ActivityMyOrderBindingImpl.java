/*
 * Concrete binding for activity_my_order that joins one id-mapped RecyclerView with a nested
 * LayoutTitleBinding for an included layout_title. mapBindings fills a three-slot array: slot 0
 * the root LinearLayout, slot 1 the child binding built from the include, slot 2 the RecyclerView.
 * Invalidation, the pending check, the lifecycle owner and execution are each forwarded to the
 * title binding after this binding handles its own dirty flag, so parent and title move through a
 * rebind together. No variables or observed fields exist here.
 */
package com.ixtevo.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtevo.platform.R;

public class ActivityMyOrderBindingImpl extends ActivityMyOrderBinding {

@Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // Under root slot 0, the include tagged layout_title is inflated as R.layout.layout_title
        // into bindings[1], so that slot holds a LayoutTitleBinding rather than a View.
        sIncludes.setIncludes(0, 
            new String[] {"layout_title"},
            new int[] {1},
            new int[] {R.layout.layout_title});
    }
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // R.id.recycler maps to slot 2, the view passed to the parent constructor.
    sViewsWithIds.put(R.id.recycler, 2);
  }
  // views
  @Nullable
  public final com.ixtevo.platform.databinding.LayoutTitleBinding layoutTitle;
  @NonNull
  public final android.widget.LinearLayout rootLayout;

  public ActivityMyOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  public ActivityMyOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 as the observed-field count, matching onFieldChange below, which reports no change.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.layoutTitle = (com.ixtevo.platform.databinding.LayoutTitleBinding) bindings[1];
    // Registers the title as a child binding so its rebind requests go through this binding.
    setContainedBinding(this.layoutTitle);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Invalidates the title as well, so a full refresh reaches the included layout.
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
    // Pending work in the title counts as pending for this whole binding.
    if (layoutTitle.hasPendingBindings()) {
            return true;
        }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the title the same lifecycle owner so observation inside it follows the same
        // lifecycle.
        layoutTitle.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // After clearing its own flag, runs the title's pending bindings in the same pass.
    executeBindingsOn(layoutTitle);
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
