/*
 * Concrete binding for activity_question_detail that maps a RecyclerView and SpringView by id and
 * builds a nested LayoutTitleBinding from an included layout_title. Unlike a binding with no
 * observed fields, it tracks the title as observed field 0: a full change notice from the title
 * sets dirty bit 0x1, while invalidateAll sets bit 0x2. Invalidation, pending checks, the
 * lifecycle owner and execution are all forwarded to the title after this binding's own flag is
 * handled. executeBindings clears both bits together.
 */
package com.ixtevo.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtevo.platform.R;

public class ActivityQuestionDetailBindingImpl extends ActivityQuestionDetailBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  static {
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
    // The include under root slot 0 goes into bindings[1] and is inflated as
    // R.layout.layout_title, giving a LayoutTitleBinding in that slot.
    sIncludes.setIncludes(0, 
            new String[] {"layout_title"},
            new int[] {1},
            new int[] {R.layout.layout_title});
  }
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.springView, 2);
    // springView lands in slot 2 and recycler in slot 3, which the constructor casts in that
    // order.
    sViewsWithIds.put(R.id.recycler, 3);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout rootLayout;

  public ActivityQuestionDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: root, title binding, SpringView and RecyclerView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public ActivityQuestionDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Count 1 reserves one observed field, the title binding, handled as field 0 in onFieldChange.
    super(bindingComponent, root, 1
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (com.liaoinstan.springview.widget.SpringView) bindings[2]
        , (com.ixtevo.platform.databinding.LayoutTitleBinding) bindings[1]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Runs after super because layoutTitle is assigned in the parent constructor; this makes the
    // title's rebind requests go through this binding.
    setContainedBinding(this.layoutTitle);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-refresh bit, kept apart from 0x1, which records a title change.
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
        layoutTitle.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Field 0 is the title binding; other ids fall through and report no change.
            return onChangeLayoutTitle((com.ixtevo.platform.databinding.LayoutTitleBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutTitle(com.ixtevo.platform.databinding.LayoutTitleBinding LayoutTitle, int fieldId) {
    switch (fieldId) {
      // A change to all properties of the title ORs in 0x1 and returns true so the base class
      // schedules a rebind; from a clean state mDirtyFlags goes 0 to 0x1 and hasPendingBindings
      // reports true until executeBindings.
      case com.ixtevo.platform.BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    // Changes to a specific property id of the title do not mark this binding dirty.
    return false;
  }


  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // Resets both bits and then runs the title's pending bindings in the same pass.
    executeBindingsOn(layoutTitle);
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
