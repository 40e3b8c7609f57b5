/*
 * Abstract fragment typed by its binding; it passes the layout id to BaseFragment.
 */
package com.ixtevo.architecture.view;

import androidx.databinding.ViewDataBinding;

public abstract class BaseMavericksFragment<T extends ViewDataBinding>
    extends BaseFragment<T> {
  public BaseMavericksFragment(int layoutId) {
    super(layoutId);
  }
}
