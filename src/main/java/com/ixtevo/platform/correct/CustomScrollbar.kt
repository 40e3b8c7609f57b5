/*
 * A vertical drag thumb that both drives and follows a NestedScrollView. setScrollView must be
 * called first; until then touches only toggle dragging and nothing scrolls. Touches go through
 * scrollContentTo, which maps the thumb's position on its track linearly onto the content's scroll
 * range. Scrolling from any source comes back through the listener to updateThumbPosition, which
 * maps the other way. Both paths write thumbOffset, and onDraw reads it.
 */
package com.ixtevo.platform.correct

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import com.ixtevo.platform.R

class CustomScrollbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val paint = Paint().apply {
        color = Color.GRAY
    }

    private val thumbDrawable =
        context.resources.getDrawable(R.drawable.icon_scroll_bar, null)
    /**
     * Fixed pixel size of 140 by 210, not scaled for screen density.
     */
    private val thumbWidth = 70f * 2
    private val thumbHeight = 105f * 2
    /**
     * Top edge of the thumb in view pixels, kept within 0 to height minus thumbHeight.
     */
    private var thumbOffset = 0f
    private var scrollView: NestedScrollView? = null
    private var dragging = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制自定义滚动条
        val left = (width - thumbWidth).toInt() / 2
        val top = thumbOffset.toInt()
        val right = (width + thumbWidth).toInt() / 2
        val bottom = (thumbOffset + thumbHeight).toInt()
        thumbDrawable.setBounds(left, top, right, bottom)
        thumbDrawable.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                scrollContentTo(event.y)
                // Returning true on down claims the gesture, so the following move and up events
                // reach this view.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    scrollContentTo(event.y)
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun scrollContentTo(touchY: Float) {
        scrollView?.let {
            // Assumes the scroll view has a first child; the result is how far that child can
            // scroll.
            val maxScrollY = (it.getChildAt(0).height - it.height).toFloat()

            // 计算滚动位置
            thumbOffset = (touchY - thumbHeight / 2).coerceIn(0f, height - thumbHeight)
            // For example, height 1000 leaves a 790 track, so touchY 500 gives offset 395, ratio
            // 0.5, and with maxScrollY 2000 a scroll of 1000.
            val scrollYPosition = (thumbOffset / (height - thumbHeight) * maxScrollY)

            // 滚动内容
            it.scrollTo(0, scrollYPosition.toInt())
            invalidate()
        }
    }

    private fun updateThumbPosition(scrollPosition: Int) {
        scrollView?.let {
            val maxScrollY = (it.getChildAt(0).height - it.height).toFloat()
            // Skips the update when the content fits, which avoids dividing by zero and leaves the
            // thumb where it was.
            if (maxScrollY > 0) {
                thumbOffset = (scrollPosition / maxScrollY) * (height - thumbHeight)
                invalidate()
            }
        }
    }

    fun setScrollView(scrollView: NestedScrollView) {
        this.scrollView = scrollView

        // 设置 ScrollView 的滚动事件监听器
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Also fires for scrolls made by scrollContentTo, so thumbOffset is then recomputed
            // from the scroll position the view actually reached.
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // 当 ScrollView 滚动时，更新拖动条位置
                updateThumbPosition(scrollY)
                invalidate() // 触发重绘，以反映新的位置
            }
        })
    }
}
