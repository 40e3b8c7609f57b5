/*
 * Binds the mine fragment layout: its NestedScrollView root and twelve views found by id, which
 * are handed to the base class. It has no variables and no observed fields, so its single dirty
 * bit only records that a binding pass is owed, set at construction and by invalidateAll and
 * cleared by executeBindings.
 */
package com.ixtevo.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentMineBindingImpl extends FragmentMineBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 1 to 12 in the order they are put here; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixtevo.platform.R.id.iv_avatar, 1);
        sViewsWithIds.put(com.ixtevo.platform.R.id.tv_name, 2);
        sViewsWithIds.put(com.ixtevo.platform.R.id.tv_maxim, 3);
        sViewsWithIds.put(com.ixtevo.platform.R.id.copy, 4);
        sViewsWithIds.put(com.ixtevo.platform.R.id.my_course, 5);
        sViewsWithIds.put(com.ixtevo.platform.R.id.my_order, 6);
        sViewsWithIds.put(com.ixtevo.platform.R.id.my_collect, 7);
        sViewsWithIds.put(com.ixtevo.platform.R.id.feedback, 8);
        sViewsWithIds.put(com.ixtevo.platform.R.id.service, 9);
        sViewsWithIds.put(com.ixtevo.platform.R.id.about, 10);
        sViewsWithIds.put(com.ixtevo.platform.R.id.logout, 11);
        sViewsWithIds.put(com.ixtevo.platform.R.id.logoff, 12);
    }
    @NonNull
    public final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 13 slots: the root plus the twelve mapped ids.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public FragmentMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent's alphabetical parameters: about 10, copy 4, feedback 8,
        // ivAvatar 1, logoff 12, logout 11, myCollect 7, myCourse 5, myOrder 6, service 9, tvMaxim
        // 3, tvName 2. Eight of these are LinearLayouts, so a wrong slot among them casts without
        // an error.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Unlike the other bindings here, the root is a NestedScrollView, not a LinearLayout.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit; hasPendingBindings stays true until executeBindings runs.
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
        // No observed local fields exist, so no change is taken.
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
