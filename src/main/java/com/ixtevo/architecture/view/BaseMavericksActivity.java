/*
 * Abstract activity typed by its binding class; adds nothing to BaseActivity.
 */
package com.ixtevo.architecture.view;

import androidx.databinding.ViewDataBinding;

public abstract class BaseMavericksActivity<T extends ViewDataBinding>
    extends BaseActivity<T> {

}
