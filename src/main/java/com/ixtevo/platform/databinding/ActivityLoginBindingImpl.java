/*
 * Builds the login binding by mapping the inflated layout into nine slots: the root and eight
 * views with ids. The layout has no includes, variables or expressions, so there is nothing to
 * observe. mDirtyFlags holds a single bit, set by invalidateAll and cleared by executeBindings,
 * both under a lock on this object.
 */
package com.ixtevo.platform.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixtevo.platform.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // No included layouts, so mapping uses the id map alone.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps to a slot. For example, R.id.btn_wechat_login is slot 4 and becomes the login
    // button field, and R.id.iv_title is slot 1 and becomes titleIcon.
    sViewsWithIds.put(R.id.iv_title, 1);
    sViewsWithIds.put(R.id.tv_title, 2);
    sViewsWithIds.put(R.id.tv_subtitle, 3);
    sViewsWithIds.put(R.id.btn_wechat_login, 4);
    sViewsWithIds.put(R.id.rules, 5);
    sViewsWithIds.put(R.id.iv_select, 6);
    sViewsWithIds.put(R.id.tv_user_agreement, 7);
    sViewsWithIds.put(R.id.tv_privacy_policy, 8);
  }
  // views
  @NonNull
  public final LinearLayout mboundView0;

  public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Nine slots: the root at 0 plus the eight ids at 1 to 8.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  public ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The field count is 0, because nothing in this layout is observed.
    super(bindingComponent, root, 0
        , (Button) bindings[4]
        , (ImageView) bindings[6]
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[5]
        , (TextView) bindings[8]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[7]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the mapping tag on the root before setRootTag records this binding there.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules the first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The only flag, 0x1, marks the whole binding for a rebind.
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
    // No variables are declared, so nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so no change ever triggers a rebind from here.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole pass; there are no expressions or nested bindings to run.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
