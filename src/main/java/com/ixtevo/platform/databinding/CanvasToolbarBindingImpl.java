/*
 * Binds the canvas toolbar layout by finding its seven controls by id and handing them to the base
 * class. It has no variables and no observed fields, so its single dirty bit only records that a
 * binding pass is owed after construction or invalidateAll, and executeBindings just clears it.
 */
package com.ixtevo.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CanvasToolbarBindingImpl extends CanvasToolbarBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a fixed slot from 1 to 7; slot 0 is the root, so mapBindings needs 8 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixtevo.platform.R.id.close, 1);
        sViewsWithIds.put(com.ixtevo.platform.R.id.canvas_red, 2);
        sViewsWithIds.put(com.ixtevo.platform.R.id.canvas_blue, 3);
        sViewsWithIds.put(com.ixtevo.platform.R.id.canvas_yellow, 4);
        sViewsWithIds.put(com.ixtevo.platform.R.id.backward, 5);
        sViewsWithIds.put(com.ixtevo.platform.R.id.forward, 6);
        sViewsWithIds.put(com.ixtevo.platform.R.id.clean, 7);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public CanvasToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // The 8 must equal the root plus the seven ids mapped above.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public CanvasToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order: backward 5, canvasBlue 3, canvasRed 2,
        // canvasYellow 4, clean 7, close 1, forward 6. Swapping two slots of the same type, such
        // as 2 and 3, binds the wrong view and raises no cast error.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to find the root, once it has been mapped.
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
