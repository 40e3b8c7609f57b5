/*
 * Binds a layout whose root LinearLayout holds an included title layout and an ExpandableListView,
 * and keeps the included title binding in step with this one. The constructor maps the inflated
 * views into a three-slot array, passes slots 1 and 2 to the base class and schedules a first
 * pass. mDirtyFlags records owed work: invalidateAll and title changes set bits, and
 * executeBindings clears them and then runs the title binding's own pending work.
 */
package com.ixtevo.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivitySingleQuestionCorrectBindingImpl extends ActivitySingleQuestionCorrectBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, holds one include: the title layout, whose binding goes into slot 1 of
        // the bindings array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_title"},
            new int[] {1},
            new int[] {com.ixtevo.platform.R.layout.layout_title});
        sViewsWithIds = new android.util.SparseIntArray();
        // The list is found by id and placed in slot 2, which the constructor casts to
        // ExpandableListView.
        sViewsWithIds.put(com.ixtevo.platform.R.id.expandableListView, 2);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ActivitySingleQuestionCorrectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // The array has 3 slots: 0 the root, 1 the title binding, 2 the list view.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ActivitySingleQuestionCorrectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: the included title binding is watched as
        // local field 0, the id that onFieldChange matches.
        super(bindingComponent, root, 1
            , (android.widget.ExpandableListView) bindings[2]
            , (com.ixtevo.platform.databinding.LayoutTitleBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the title binding to this one, so its rebind requests and pending state run
        // through this binding.
        setContainedBinding(this.layoutTitle);
        setRootTag(root);
        // Sets the full-rebind bit so that the first binding pass is owed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; the title binding is invalidated as well, so its
                // views refresh in the same pass.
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
        // Work still owed by the included title binding counts as pending here.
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
                return onChangeLayoutTitle((com.ixtevo.platform.databinding.LayoutTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutTitle(com.ixtevo.platform.databinding.LayoutTitleBinding LayoutTitle, int fieldId) {
        // field id 0 marks a change of the whole included binding
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 marks the title binding as changed; returning true reports that the
                    // change was taken.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the work, so a change that lands during the
            // pass sets a bit again and stays pending.
            mDirtyFlags = 0;
        }
        // Runs the title binding's pending bindings as part of this pass.
        executeBindingsOn(layoutTitle);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
