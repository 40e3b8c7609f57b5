package com.ixtevo.platform.score

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.ixtevo.platform.mine.idleFor
import com.ixtevo.platform.score.component.ScoreCircleView
import com.ixtevo.platform.score.component.StickyTabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What [view] draws: its texts and the sweep of each arc. */
fun drawnTexts(view: View): Pair<List<String>, List<Float>> {
    val texts = mutableListOf<String>()
    val sweeps = mutableListOf<Float>()
    view.draw(object : Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
        override fun drawArc(oval: RectF, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) { sweeps += sweepAngle }
    })
    return texts to sweeps
}

@RunWith(RobolectricTestRunner::class)
class ScoreComponentsTest {

    @Test
    fun scoreCircleShowsScoreOverMaxAndFillsItsShareOfTheHalfRing() {
        val circle = ScoreCircleView(RuntimeEnvironment.getApplication())
        circle.layout(0, 0, 400, 280)
        circle.setScore(12f, 15f)
        idleFor(2000)
        val (texts, sweeps) = drawnTexts(circle)
        assertEquals(listOf("得分", "12", "/15"), texts)
        assertEquals(listOf(180f, 180f, 144f), sweeps.take(3)) // highlight, track, progress = 12/15 of 180°
        circle.setScore(7.5f, 15f)
        idleFor(2100)
        val (again, againSweeps) = drawnTexts(circle)
        assertEquals(listOf("得分", "7.5", "/15"), again)
        assertEquals(90f, againSweeps[2])
    }

    @Test
    fun stickyTabsSelectWithOrWithoutTellingTheListener() {
        val tabs = StickyTabLayout(RuntimeEnvironment.getApplication())
        listOf("答案分析", "得分分析", "整体评价").forEach { tabs.addTab(it) }
        val told = mutableListOf<Int>()
        tabs.setOnTabSelectedListener { told += it }
        fun bold() = (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).typeface == Typeface.DEFAULT_BOLD }
        assertEquals(listOf(true, false, false), bold())

        tabs.getChildAt(2).performClick()
        assertEquals(listOf(2), told)
        assertEquals(listOf(false, false, true), bold())

        tabs.selectTabSilently(1)
        tabs.selectTab(5)
        tabs.selectTabSilently(-1)
        assertEquals(listOf(2), told)
        assertEquals(listOf(false, true, false), bold())

        tabs.clearTabs()
        tabs.addTab("全部")
        assertEquals(listOf(true), bold())
    }
}
