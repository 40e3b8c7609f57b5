/*
 * Shows a horizontal row of TextView tabs built from a title list. addTab appends a title and
 * rebuilds every child from that list. Each child's click calls selectTab, which sets
 * currentIndex, restyles all children and notifies the listener; selectTabSilently does the same
 * without notifying. clearTabs empties both list and views.
 */
package com.ixtevo.platform.score.component

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixtevo.platform.R

/**
 * 吸顶Tab栏组件
 * 支持动态添加Tab、切换高亮状态、下划线指示
 */
class StickyTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Children are always rebuilt from this list, so child index equals title index, which styling
     * and click handlers rely on.
     */
    private val tabTitles = mutableListOf<String>()
    /**
     * Survives rebuilds in addTab, so adding tabs keeps the same index highlighted; the listener
     * is not notified.
     */
    private var currentIndex = 0
    private var onTabSelectedListener: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        // setPadding takes raw pixels, not dp.
        setPadding(0, 8, 0, 8)
    }

    /**
     * 添加一个Tab
     */
    fun addTab(title: String) {
        tabTitles.add(title)
        rebuildTabs()
    }

    /**
     * 清空所有Tab
     */
    fun clearTabs() {
        tabTitles.clear()
        removeAllViews()
        // Resets selection without notifying the listener.
        currentIndex = 0
    }

    /**
     * 更新Tab样式
     */
    private fun updateTabStyles() {
        for (i in 0 until childCount) {
            // Every child must be a TextView, as rebuildTabs inflates it.
            val tabView = getChildAt(i) as TextView
            if (i == currentIndex) {
                // 选中状态（16sp加粗 + 底部下划线背景）
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tabView.setTextColor(ContextCompat.getColor(context, R.color.color_1E1F24))
                // 设置底部下划线背景
                tabView.background = ContextCompat.getDrawable(context, R.drawable.bg_tab_selected_underline)
                // 设置为粗体
                tabView.typeface = android.graphics.Typeface.DEFAULT_BOLD
            } else {
                // 未选中状态（14sp普通）
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tabView.setTextColor(ContextCompat.getColor(context, R.color.color_848691))
                // 普通背景
                tabView.background = ContextCompat.getDrawable(context, R.drawable.bg_tab_normal)
                // 恢复默认字重
                tabView.typeface = android.graphics.Typeface.DEFAULT
            }
        }
    }

    /**
     * 重新构建Tab视图
     */
    private fun rebuildTabs() {
        removeAllViews()
        tabTitles.forEachIndexed { index, title ->
            val tabView = LayoutInflater.from(context).inflate(R.layout.item_sticky_tab, this, false) as TextView
            tabView.text = title
            tabView.setOnClickListener {
                // Each lambda captures its own index from forEachIndexed.
                selectTab(index)
            }
            addView(tabView)
        }
        // 更新样式（设置高亮状态）
        updateTabStyles()
    }

    /**
     * 选择Tab
     */
    fun selectTab(index: Int) {
        // Out-of-range indices are ignored; reselecting the current tab still notifies the
        // listener.
        if (index in 0 until tabTitles.size) {
            currentIndex = index
            updateTabStyles()
            onTabSelectedListener?.invoke(index)
        }
    }

    /**
     * 静默选择Tab（不触发监听器，防止循环回调）
     */
    fun selectTabSilently(index: Int) {
        if (index in 0 until tabTitles.size) {
            currentIndex = index
            updateTabStyles()
        }
    }

    /**
     * 设置Tab选中监听
     */
    fun setOnTabSelectedListener(listener: (Int) -> Unit) {
        // Holds a single listener; a new one replaces the old.
        onTabSelectedListener = listener
    }
}
