/*
 * Draws an animated half-ring score gauge: an outer highlight arc, a translucent track, a gradient
 * progress arc with a moving shimmer, tick marks, a pointer and centred score text. setScore
 * stores the values and starts three ValueAnimators. Their listeners write currentScore, progress
 * and shimmerPhase and call invalidate, so each onDraw reads that shared state. Geometry is
 * recomputed from width and height on every draw. The two sweep gradients are cached until
 * onSizeChanged clears them, and detaching from the window cancels all animators.
 */
package com.ixtevo.platform.score.component

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import kotlin.math.cos
import kotlin.math.sin

/**
 * 成绩半圆进度环视图
 * 实现半圆形加载占位 + 满环渐变渐显效果
 */
class ScoreCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 绘制相关
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Thin round-capped stroke; its shader is assigned in onDraw.
        style = Paint.Style.STROKE
        strokeWidth = 2f
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Same 40px stroke as progressPaint and drawn on the same rect, so the progress arc covers the
     * track exactly.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 40f
        color = android.graphics.Color.parseColor("#38FFFFFF")  // 底环颜色：22%透明度白色
        strokeCap = Paint.Cap.BUTT  // 方形端点
    }

    /**
     * No colour is set here; onDraw assigns ringGradient as its shader on every draw.
     */
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 40f
        strokeCap = Paint.Cap.BUTT  // 方形端点
    }

    /**
     * 4px narrower than the 40px progress stroke on the same rect, so the shimmer stays 2px inside
     * each edge of the progress band.
     */
    private val shimmerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 36f
        strokeCap = Paint.Cap.BUTT  // 方形端点
    }

    // 刻度线画笔
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = android.graphics.Color.parseColor("#D9D9D9")
    }

    // 指针画笔
    private val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f
        color = android.graphics.Color.WHITE
    }

    // 文字画笔
    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 48f
        color = android.graphics.Color.WHITE
        textAlign = Paint.Align.CENTER
        isFakeBoldText = false
    }

    private val scorePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 140f
        color = android.graphics.Color.WHITE
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    private val maxScorePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 64f
        color = android.graphics.Color.parseColor("#80FFFFFF")  // 50%白色
        textAlign = Paint.Align.CENTER
    }

    // 渐变（用于渐显效果）
    private var highlightGradient: SweepGradient? = null
    /**
     * Null means the gradient is rebuilt at the current centre on the next onDraw.
     */
    private var ringGradient: SweepGradient? = null
    /**
     * Reused on every draw; setRotate replaces the previous transform, so rotations never
     * accumulate.
     */
    private val gradientMatrix = Matrix()

    // 成绩数据
    private var score: Float = 15f
    /**
     * Defaults used until setScore is called; progress and currentScore stay 0 until then, so the
     * ring is empty and the text reads "0" over "/30".
     */
    private var maxScore: Float = 30f
    /**
     * Only this animated value is shown as the big number; score itself is used only to measure
     * text height.
     */
    private var currentScore: Float = 0f  // 当前显示的成绩（动画用）

    // 进度（0-1）
    private var progress: Float = 0f

    // 流光位置（0-1，从0到1循环）
    private var shimmerPhase: Float = 0f

    // 动画
    private var scoreAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null
    private var shimmerAnimator: ValueAnimator? = null

    // 绘制区域
    private val trackRect = RectF()
    private val highlightRect = RectF()
    private val tickRect = RectF()

    /**
     * 设置成绩数据
     * @param score 成绩分数
     * @param maxScore 最高分数
     */
    fun setScore(score: Float, maxScore: Float) {
        // Callers keep maxScore above 0 and score within 0..maxScore, because score / maxScore is
        // used unclamped as the progress target.
        this.score = score
        this.maxScore = maxScore
        startAnimations()
    }

    /**
     * 开始动画
     */
    private fun startAnimations() {
        // 取消之前的动画
        scoreAnimator?.cancel()
        // Cancelling first stops earlier animators from writing the same fields alongside the new
        // ones after a repeated setScore.
        progressAnimator?.cancel()
        shimmerAnimator?.cancel()

        // 成绩数值跳动动画
        scoreAnimator = ValueAnimator.ofFloat(0f, score).apply {
            // Score and progress share duration and interpolator, so the number and the arc
            // advance in step.
            duration = 2000  // 2秒
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                currentScore = animator.animatedValue as Float
                invalidate()
            }
            start()
        }

        // 进度环渐显动画
        progressAnimator = ValueAnimator.ofFloat(0f, score / maxScore).apply {
            duration = 2000  // 2秒
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                progress = animator.animatedValue as Float
                invalidate()
            }
            start()
        }

        // 流光动画（循环播放）
        shimmerAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // Runs until cancelled; RESTART jumps shimmerPhase from 1 back to 0 on each cycle.
            duration = 1500  // 1.5秒
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener { animator ->
                shimmerPhase = animator.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * 停止动画
     */
    fun cancelAnimations() {
        scoreAnimator?.cancel()
        progressAnimator?.cancel()
        shimmerAnimator?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this the infinite shimmer animator would keep calling invalidate after the view
        // is detached.
        cancelAnimations()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size moves the centre, so the gradients are built again on the next draw.
        ringGradient = null
        highlightGradient = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = width / 2f
        // With onMeasure's 70% height, width 1000 gives height 700, centerY 630, diameter
        // min(1000, 700) - 100 = 600 and radius 300, so the ring's top is at y 330.
        val centerY = height * 0.9f  // 圆心在底部

        // 计算半径（半圆占满屏幕宽度-50*2px边距）
        val diameter = minOf(width, height) - 50f * 2
        val radius = diameter / 2f

        // 半圆的矩形区域（上半圆）
        val startAngle = 180f  // 从左侧开始（9点钟方向）
        // Canvas angles start at 3 o'clock and increase clockwise, so 180° is 9 o'clock and a 180°
        // sweep passes 12 o'clock to end at 3 o'clock.
        val sweepAngle = 180f  // 上半圆

        // 设置绘制区域
        trackRect.set(
            centerX - radius,
            centerY - radius,
            centerX + radius,
            centerY + radius
        )

        // 高光环比进度环更大，确保能在进度环外侧显示
        val highlightRadius = radius + 35f
        // The track's outer edge is radius + 20, so this 2px ring at radius + 35 sits about 15px
        // outside it.
        highlightRect.set(
            centerX - highlightRadius,
            centerY - highlightRadius,
            centerX + highlightRadius,
            centerY + highlightRadius
        )

        // 刻度区域比进度环小
        val tickRadius = radius - 25f
        // drawTicks and drawPointer take this radius; with radius 300 the ticks span 235..265px,
        // inside the track's inner edge at 280.
        tickRect.set(
            centerX - tickRadius,
            centerY - tickRadius,
            centerX + tickRadius,
            centerY + tickRadius
        )

        // 创建扫描渐变（用于进度环）
        if (ringGradient == null) {
            // Built on the first draw after each size change, using that draw's centre.
            // SweepGradient angles start at 3 o'clock and run clockwise, so the arc from 180° to
            // 360° uses only the second half of the gradient. That half runs from a midway blend
            // of the two colours at the left end to #E0E0E0 at the right end.
            ringGradient = SweepGradient(
                centerX, centerY,
                intArrayOf(
                    android.graphics.Color.parseColor("#FFFFFF"),  // 起始：#FFFFFF
                    android.graphics.Color.parseColor("#E0E0E0")   // 结束：#E0E0E0
                ),
                floatArrayOf(0f, 1f)
            )
        }

        // 应用渐变到进度画笔
        progressPaint.shader = ringGradient

        // 创建高光渐变（三色：透明 → 白色 → 透明，中间最亮）
        if (highlightGradient == null) {
            // The three stops put transparent at 0° and 360° and full white at 180° in the
            // gradient's own angles.
            highlightGradient = SweepGradient(
                centerX, centerY,
                intArrayOf(
                    android.graphics.Color.parseColor("#00FFFFFF"),  // 透明
                    android.graphics.Color.parseColor("#FFFFFF"),    // 最亮白色 100%
                    android.graphics.Color.parseColor("#00FFFFFF")   // 透明
                ),
                floatArrayOf(0f, 0.5f, 1f)
            )
        }

        // 只设置中心点旋转（不偏移位置，纯旋转）
        gradientMatrix.setRotate(90f, highlightRect.centerX(), highlightRect.centerY())
        // Rotating 90° clockwise about the shared centre moves the white peak to 270° (12
        // o'clock); both ends of the visible arc land at local 90° and 270°, midway blends at
        // about 50% alpha.
        highlightGradient?.setLocalMatrix(gradientMatrix)

        // 应用渐变到画笔
        highlightPaint.shader = highlightGradient

        // 1. 先绘制高光环（最底层，只露出进度环外侧）- 静态显示
        canvas.drawArc(highlightRect, startAngle, sweepAngle, false, highlightPaint)

        // 2. 绘制背景轨道（半圆形）
        canvas.drawArc(trackRect, startAngle, sweepAngle, false, trackPaint)

        // 3. 绘制进度环（满环 + 渐变渐显）
        val progressSweep = sweepAngle * progress
        // Example: progress 0.5 gives progressSweep 90, so the arc runs from 9 o'clock to 12
        // o'clock; a sweep of 0 draws nothing.
        canvas.drawArc(trackRect, startAngle, progressSweep, false, progressPaint)

        // 4. 绘制流光效果（在进度环上循环扫过）
        if (progress > 0f) {
            drawShimmer(canvas, progressSweep)
        }

        // 5. 绘制刻度线
        drawTicks(canvas, centerX, centerY, tickRadius)

        // 6. 绘制指针
        drawPointer(canvas, centerX, centerY, tickRadius)

        // 7. 绘制中间的文字内容
        drawScoreText(canvas, centerX, centerY)
    }

    /**
     * 绘制流光效果
     * 在进度环上循环扫过的高亮效果
     */
    private fun drawShimmer(canvas: Canvas, progressSweep: Float) {
        // Also guards direct calls, because onDraw only checks progress.
        if (progressSweep <= 0) return

        // Must match onDraw's geometry exactly, or the shimmer arc will not sit on the progress
        // arc.
        val centerX = width / 2f
        val centerY = height * 0.9f
        val diameter = minOf(width, height) - 50f * 2
        val radius = diameter / 2f

        // 创建流光渐变（线性渐变：透明 → 白色 → 透明）
        val shimmerGradient = LinearGradient(
            0f, 0f,
            width.toFloat(), 0f,
            intArrayOf(
                0,  // 透明
                android.graphics.Color.parseColor("#66FFFFFF"),  // 半透明白色（40%）
                android.graphics.Color.parseColor("#AAFFFFFF"),  // 亮白色（67%）
                android.graphics.Color.parseColor("#66FFFFFF"),  // 半透明白色（40%）
                0   // 透明
            ),
            floatArrayOf(0f, 0.3f, 0.5f, 0.7f, 1f),
            Shader.TileMode.CLAMP
        )

        // 应用流光渐变变换（随时间移动）
        val shimmerMatrix = Matrix()
        // 根据shimmerPhase移动渐变，实现流光扫过效果
        val translateX = shimmerPhase * progressSweep / 180f * Math.PI.toFloat() * radius - width / 4f
        // progressSweep / 180 * π * radius is the progress arc length in px. With width 1000,
        // radius 300 and sweep 90 (arc ≈ 471), translateX runs from -250 to about 221, moving the
        // bright peak from x 250 to x 721.
        shimmerMatrix.setTranslate(translateX, 0f)
        shimmerGradient.setLocalMatrix(shimmerMatrix)

        // 应用渐变到流光画笔
        shimmerPaint.shader = shimmerGradient

        // 绘制流光弧段（覆盖整个进度弧）
        val shimmerRect = RectF(
            centerX - radius,
            centerY - radius,
            centerX + radius,
            centerY + radius
        )
        // Same rect, start angle and sweep as the progress arc, so only the lit band crossing it
        // shows.
        canvas.drawArc(shimmerRect, 180f, progressSweep, false, shimmerPaint)
    }

    /**
     * 绘制刻度线（36条，均分半圆）
     */
    private fun drawTicks(canvas: Canvas, centerX: Float, centerY: Float, radius: Float) {
        // The range 0..35 is inclusive, giving 36 lines about 5.14° apart, including both ends at
        // 180° and 360°.
        val tickCount = 35
        val startAngle = 180f
        val sweepAngle = 180f

        for (i in 0..tickCount) {
            val angle = startAngle + (sweepAngle * i / tickCount)
            val angleRad = Math.toRadians(angle.toDouble())

            // 内外环的点
            val innerRadius = radius - 40f
            // Each tick is 30px long, from tickRadius - 40 to tickRadius - 10.
            val outerRadius = innerRadius + 30f

            val x1 = centerX + (innerRadius * cos(angleRad)).toFloat()
            val y1 = centerY + (innerRadius * sin(angleRad)).toFloat()
            val x2 = centerX + (outerRadius * cos(angleRad)).toFloat()
            val y2 = centerY + (outerRadius * sin(angleRad)).toFloat()

            canvas.drawLine(x1, y1, x2, y2, tickPaint)
        }
    }

    /**
     * 绘制指针
     */
    private fun drawPointer(canvas: Canvas, centerX: Float, centerY: Float, radius: Float) {
        // 指针位置：根据进度计算
        val angle = 180f * progress + 180f
        // Follows the animated progress, e.g. 0.5 gives 270°, so the pointer tracks the end of the
        // progress arc.
        val angleRad = Math.toRadians(angle.toDouble())

        // 指针的起点和终点（跨内外环，稍微更长）
        val innerRadius = radius - 40f
        // Runs from tickRadius - 40 to tickRadius + 45, which equals radius + 20, so the pointer
        // crosses the ticks and ends flush with the track's outer edge.
        val outerRadius = innerRadius + 85f

        val x1 = centerX + (innerRadius * cos(angleRad)).toFloat()
        val y1 = centerY + (innerRadius * sin(angleRad)).toFloat()
        val x2 = centerX + (outerRadius * cos(angleRad)).toFloat()
        val y2 = centerY + (outerRadius * sin(angleRad)).toFloat()

        canvas.drawLine(x1, y1, x2, y2, pointerPaint)
    }

    /**
     * 绘制中间的文字（得分、当前成绩、最高分）
     */
    private fun drawScoreText(canvas: Canvas, centerX: Float, centerY: Float) {
        // 计算文字基线位置（圆心上方150px）
        val textBaseY = centerY - 150f  // 从圆心向上150px

        // "得分"文字
        val titleText = "得分"
        val titleBounds = Rect()
        titlePaint.getTextBounds(titleText, 0, titleText.length, titleBounds)

        // 按目标成绩测量数值高度
        val scoreText = if (score % 1 == 0f) {
            // score % 1 == 0f tests for a whole number: 15f gives "15" and 15.5f gives "15.5".
            score.toInt().toString()  // 整数显示为 "15"
        } else {
            "%.1f".format(score)  // 小数显示为 "15.5"
        }
        val scoreBounds = Rect()
        // Measuring the final score rather than currentScore keeps the block height fixed while
        // the number animates.
        scorePaint.getTextBounds(scoreText, 0, scoreText.length, scoreBounds)

        // 最高分 "/30"（50%白色）
        val maxScoreText = "/" + if (maxScore % 1 == 0f) {
            maxScore.toInt().toString()  // 整数显示为 "30"
        } else {
            "%.1f".format(maxScore)
        }
        val maxScoreBounds = Rect()
        // The block is centred on textBaseY: for example, bounds heights 34, 100 and 46 plus 64px
        // of gaps give 244, so startY is textBaseY - 122, and each baseline adds the heights above
        // it.
        maxScorePaint.getTextBounds(maxScoreText, 0, maxScoreText.length, maxScoreBounds)

        // 计算总高度（含两个32px间距）
        val totalHeight = titleBounds.height() + scoreBounds.height() + maxScoreBounds.height() + 32 * 2

        // 从上到下绘制
        val startY = textBaseY - totalHeight / 2f

        // 绘制"得分"
        canvas.drawText(titleText, centerX, startY + titleBounds.height(), titlePaint)

        // 当前成绩数值（加粗，跳动动画）
        val currentScoreText = if (currentScore % 1 == 0f) {
            // Mid-animation values are rarely whole, so frames show one decimal such as "7.3";
            // whole values appear at the start and, for a whole score, at the end.
            currentScore.toInt().toString()
        } else {
            "%.1f".format(currentScore)
        }

        // 绘制当前分数
        canvas.drawText(
            currentScoreText,
            centerX,
            startY + titleBounds.height() + 32f + scoreBounds.height(),
            scorePaint
        )

        // 绘制最高分
        canvas.drawText(
            maxScoreText,
            centerX,
            startY + titleBounds.height() + 32f + scoreBounds.height() + 32f + maxScoreBounds.height(),
            maxScorePaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Ignores the spec modes and the height spec entirely; width 1000 always measures as 1000
        // × 700.
        val height = (width * 0.7f).toInt()  // 高度为宽度的70%
        setMeasuredDimension(width, height)
    }
}
