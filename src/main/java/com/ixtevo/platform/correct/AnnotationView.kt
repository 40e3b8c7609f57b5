/*
 * Lets the user draw freehand strokes over scrolling content, with undo and redo. A finger gesture
 * builds a path in view coordinates. On release, the path becomes a stroke tagged with the scroll
 * offset and color of that moment. onDraw shifts each saved stroke by the gap between its recorded
 * offset and the current one, which setScrollView keeps up to date, so strokes stay attached to
 * the content.
 */
package com.ixtevo.platform.correct

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.withTranslation
import androidx.core.widget.NestedScrollView

class AnnotationView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defaultStyle: Int = 0
) :
    View(context, attributeSet, defaultStyle) {

    //当前绘制的Path
    private var currentPath: Path? = null

    //曲线
    private val strokes = ArrayList<PathBean>()

    //撤销曲线
    private val undoneStrokes = ArrayList<PathBean>()

    val paletteColors = listOf(
        Color.parseColor("#FF4A46"),
        Color.parseColor("#3D8BFF"),
        Color.parseColor("#FFC013")
    )
    private var currentColorValue: Int = paletteColors[0]

    private val strokePaint = Paint().apply {
        color = paletteColors[0]
        style = Paint.Style.STROKE
        strokeWidth = 5f
        isAntiAlias = true
        alpha = 180
    }

    private var scrollOffset = 0
    private var scrollView: NestedScrollView? = null

    /**
     * Registers as the View-level scroll listener, so the NestedScrollView's own listener (the
     * scrollbar's) stays; each scroll change redraws so strokes follow the content.
     */
    fun setScrollView(scrollView: NestedScrollView) {
        this.scrollView = scrollView
        scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            scrollOffset = scrollY
            invalidate()
        })
    }

    /**
     * Undone strokes go to the front of undoneStrokes, so redo restores the most recently undone
     * one first; with no strokes this only redraws.
     */
    fun undo() {
        strokes.removeLastOrNull()?.let {
            undoneStrokes.add(0, it)
        }
        invalidate()
    }

    fun clearStrokes() {
        strokes.clear()
        invalidate()
    }

    fun redo() {
        undoneStrokes.removeFirstOrNull()?.let {
            strokes.add(it)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        strokes.forEach {
            // A stroke recorded at scroll 300 and drawn at scroll 500 is shifted up by 200 pixels;
            // withTranslation restores the canvas after each stroke.
            canvas.withTranslation(0f, (it.scrollPosition - scrollOffset).toFloat()) {
                strokePaint.color = it.color
                canvas.drawPath(it.path, strokePaint)
            }

        }
        // The stroke in progress is drawn without translation, since its points are still in view
        // coordinates.
        currentPath?.let {
            strokePaint.color = currentColorValue
            canvas.drawPath(it, strokePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val x = event.x
        val y = event.y

        when (event.action) {
            // Returning true on down is what makes the view receive the move and up events of the
            // same gesture.
            MotionEvent.ACTION_DOWN -> {
                currentPath = Path().apply { moveTo(x, y) }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                currentPath?.lineTo(x, y)
                invalidate()
                return true
            }

            MotionEvent.ACTION_UP -> {
                currentPath?.let {
                    // A new stroke empties the redo list, so earlier undone strokes can no longer
                    // be brought back.
                    strokes.add(PathBean(it, scrollOffset, strokePaint.color))
                    undoneStrokes.clear()
                }
                currentPath = null
                invalidate()
                return true
            }
        }
        return false
    }

    /**
     * index must be 0 to 2; any other value throws IndexOutOfBoundsException.
     */
    fun setPaintColorIndex(index: Int) {
        currentColorValue = paletteColors[index]
        strokePaint.color = paletteColors[index]
    }
}
