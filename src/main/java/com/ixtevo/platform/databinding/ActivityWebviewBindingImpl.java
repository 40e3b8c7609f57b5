/*
 * Binds the web view layout: its root LinearLayout holds an included title layout and a WebView,
 * and the title binding is kept in step with this one. The constructor maps the views into three
 * slots, passes the title and the WebView to the base class, and schedules a first pass.
 * mDirtyFlags records owed work: invalidateAll and title changes set bits, and executeBindings
 * clears them before running the title binding's pending work.
 */
package com.ixtevo.platform.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityWebviewBindingImpl extends ActivityWebviewBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 holds one include, the title layout, whose binding goes into slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_title"},
            new int[] {1},
            new int[] {com.ixtevo.platform.R.layout.layout_title});
        sViewsWithIds = new android.util.SparseIntArray();
        // The WebView is found by id and placed in slot 2.
        sViewsWithIds.put(com.ixtevo.platform.R.id.webView, 2);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ActivityWebviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Three slots: 0 the root, 1 the title binding, 2 the WebView.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ActivityWebviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the title binding at local id 0; the argument order must match
        // ActivityWebviewBinding's constructor, title before WebView.
        super(bindingComponent, root, 1
            , (com.ixtevo.platform.databinding.LayoutTitleBinding) bindings[1]
            , (android.webkit.WebView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the title binding to this one, so its rebind requests run through this binding.
        setContainedBinding(this.layoutTitle);
        setRootTag(root);
        // Sets the full-rebind bit so that the first pass is owed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; the title is invalidated too, so both refresh
                // together.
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
        // Work still owed by the title binding counts as pending here.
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
        // Passes the owner on so that the included title binding follows the same lifecycle.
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
                    // Bit 0x1 marks the title binding as changed; true reports that the change was
                    // taken.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared under the lock first, so a change during the pass sets a bit again and is
            // kept for the next one.
            mDirtyFlags = 0;
        }
        // Runs the title binding's pending bindings within this pass.
        executeBindingsOn(layoutTitle);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
