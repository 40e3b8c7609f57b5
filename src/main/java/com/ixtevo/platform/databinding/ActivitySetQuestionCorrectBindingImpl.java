/*
 * Concrete binding for activity_set_question_correct that maps two RecyclerViews and a SpringView
 * by id and builds a nested LayoutTitleBinding from an included layout_title. mapBindings fills a
 * five-slot array whose order follows sViewsWithIds, not the order of the parent constructor's
 * parameters, so the constructor picks each slot by index. The title is tracked as observed field
 * 0: its full change notices set dirty bit 0x1, while invalidateAll sets bit 0x2. Invalidation,
 * pending checks, the lifecycle owner and execution are forwarded to the title after this
 * binding's own flag is handled.
 */
package com.ixtevo.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtevo.platform.R;

public class ActivitySetQuestionCorrectBindingImpl extends ActivitySetQuestionCorrectBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  static {
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
    // The include under root slot 0 is inflated as R.layout.layout_title into bindings[1], so that
    // slot holds a LayoutTitleBinding.
    sIncludes.setIncludes(0, 
            new String[] {"layout_title"},
            new int[] {1},
            new int[] {R.layout.layout_title});
  }
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.province, 2);
    sViewsWithIds.put(R.id.springView, 3);
    // Slots follow this order: province 2, springView 3, papers 4.
    sViewsWithIds.put(R.id.papers, 4);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout rootLayout;

  public ActivitySetQuestionCorrectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root, title binding and the three id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  public ActivitySetQuestionCorrectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reorders slots to match the parameters: papersView gets bindings[4], provinceView
    // bindings[2], springView bindings[3], layoutTitle bindings[1]; count 1 reserves the title as
    // observed field 0.
    super(bindingComponent, root, 1
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (com.liaoinstan.springview.widget.SpringView) bindings[3]
        , (com.ixtevo.platform.databinding.LayoutTitleBinding) bindings[1]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Placed after super because layoutTitle is assigned there; it routes the title's rebind
    // requests through this binding.
    setContainedBinding(this.layoutTitle);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 marks a full refresh, separate from 0x1, which records a title change.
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
    // Pending work inside the title also counts as pending here.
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
        // Passes the same owner to the title so lifecycle-aware observation there matches this
        // binding.
        layoutTitle.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Field 0 is the title binding; any other id reports no change.
            return onChangeLayoutTitle((com.ixtevo.platform.databinding.LayoutTitleBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutTitle(com.ixtevo.platform.databinding.LayoutTitleBinding LayoutTitle, int fieldId) {
    switch (fieldId) {
      // A change to all properties of the title ORs in 0x1 and returns true so a rebind is
      // scheduled; flags of 0x2 become 0x3 and stay pending until executeBindings.
      case com.ixtevo.platform.BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }


  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // Clears both bits, then runs the title's pending bindings in the same pass.
    executeBindingsOn(layoutTitle);
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
