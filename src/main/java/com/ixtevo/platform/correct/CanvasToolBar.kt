/*
 * A LinearLayout that adds no behaviour of its own; @JvmOverloads generates the constructors that
 * XML inflation calls.
 */
package com.ixtevo.platform.correct

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

// 工具栏布局
class CanvasToolBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        super.onFinishInflate()
    }
}
