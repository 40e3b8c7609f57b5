/*
 * Binds the startup layout, whose only mapped view is its root LinearLayout, so there are no
 * variables, observed fields or view values to set. A single dirty bit tracks whether a binding
 * pass is still owed after construction or after invalidateAll.
 */
package com.ixtevo.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityStartupBindingImpl extends ActivityStartupBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both are null: mapBindings looks for no included layouts and no views by id, only the
        // root.
        sViewsWithIds = null;
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ActivityStartupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // A one-slot array that holds just the root.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    public ActivityStartupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed local fields, so onFieldChange has nothing to match and returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit; once set, hasPendingBindings returns true until
                // executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the entire pass, since no view values are bound.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
