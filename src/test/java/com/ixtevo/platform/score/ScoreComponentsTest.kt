/*
 * Tests ScoreCircleView, StickyTabLayout, the score fragments and the pager adapter, reading what
 * views paint through a recording Canvas. drawnTexts is shared with ScoreReportTest. The third
 * test hosts the fragments in a plain FragmentActivity, using a FrameLayout for single fragments
 * and a ViewPager2 for the adapter. It then opens ScoreReportActivity from the main package and
 * its answer dialog.
 */
package com.ixtevo.platform.score

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.ixtevo.platform.R
import com.ixtevo.platform.mine.children
import com.ixtevo.platform.mine.click
import com.ixtevo.platform.mine.idleFor
import com.ixtevo.platform.mine.textOf
import com.ixtevo.platform.score.adapter.ScoreReportPagerAdapter
import com.ixtevo.platform.score.component.ScoreCircleView
import com.ixtevo.platform.score.component.StickyTabLayout
import com.ixtevo.platform.score.data.ScoreModule
import com.ixtevo.platform.score.data.ScoreReportData
import com.ixtevo.platform.score.fragment.AllModulesFragment
import com.ixtevo.platform.score.fragment.AnswerAnalysisFragment
import com.ixtevo.platform.score.fragment.OverallEvaluationFragment
import com.ixtevo.platform.score.fragment.ScoreAnalysisFragment
import com.ixtevo.platform.score.fragment.ScoreModuleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** What [view] draws: its texts and the sweep of each arc. */
fun drawnTexts(view: View): Pair<List<String>, List<Float>> {
    val texts = mutableListOf<String>()
    val sweeps = mutableListOf<Float>()
    // The Canvas subclass records instead of painting; only these drawText and drawArc overloads
    // are captured, so text drawn through other overloads, and all rects and paths, are not
    // recorded.
    view.draw(object : Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
        override fun drawArc(oval: RectF, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) { sweeps += sweepAngle }
    })
    // Both lists are in draw order, which the assertions depend on.
    return texts to sweeps
}

/** The score views; the leftover score screens (nothing in the app starts them) from a test host. */
@RunWith(RobolectricTestRunner::class)
class ScoreComponentsTest {

    @Test
    fun scoreCircleShowsScoreOverMaxAndFillsItsShareOfTheHalfRing() {
        val circle = ScoreCircleView(RuntimeEnvironment.getApplication())
        // Explicit bounds give the view a size to draw into without a parent.
        circle.layout(0, 0, 400, 280)
        circle.setScore(12f, 15f)
        // Two seconds of idling let anything that setScore starts on the looper run before the
        // drawing is read.
        idleFor(2000)
        val (texts, sweeps) = drawnTexts(circle)
        assertEquals(listOf("得分", "12", "/15"), texts)
        assertEquals(listOf(180f, 180f, 144f), sweeps.take(3)) // highlight, track, progress = 12/15 of 180°
        circle.setScore(7.5f, 15f)
        idleFor(2100)
        // 7.5 of 15 is half, so the progress arc sweeps 90° of 180°; 7.5 is drawn with its
        // decimal, while 12 was drawn without one.
        assertEquals(listOf("得分", "7.5", "/15") to 90f, drawnTexts(circle).let { it.first to it.second[2] })
    }

    @Test
    fun stickyTabsSelectWithOrWithoutTellingTheListener() {
        val tabs = StickyTabLayout(RuntimeEnvironment.getApplication())
        listOf("A", "B", "C").forEach { tabs.addTab(it) }
        val told = mutableListOf<Int>()
        tabs.setOnTabSelectedListener { told += it }
        // A bold typeface marks the selected tab, and the first tab added starts selected.
        fun bold() = tabs.children().map { (it as TextView).typeface == Typeface.DEFAULT_BOLD }
        assertEquals(listOf(true, false, false), bold())
        // Clicking tab 2 tells the listener once, with index 2.
        tabs.getChildAt(2).performClick()
        assertEquals(listOf(2) to listOf(false, false, true), told.toList() to bold())
        tabs.selectTabSilently(1)
        // Index 5 is past the three tabs and -1 is below them, so neither call changes anything;
        // selectTabSilently(1) moves the bold without calling the listener.
        tabs.selectTab(5)
        tabs.selectTabSilently(-1)
        assertEquals(listOf(2) to listOf(false, true, false), told.toList() to bold())
    }

    @Test
    fun leftoverScoreScreensShowTheirContent() {
        // Two modules scored 6.0 and 3.0; the first's content holds HTML tags and the second's is
        // empty.
        val modules = listOf(ScoreModule(6.0, "<strong>要点</strong>齐全", "要点"), ScoreModule(3.0, "", "表达"))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val box = FrameLayout(host).apply { id = View.generateViewId() }
        val pager = ViewPager2(host).apply { id = View.generateViewId() }
        // The box gets 200 px and the pager 400 px of height, so both can lay out and the pager
        // can create its page.
        host.setContentView(LinearLayout(host).apply { orientation = LinearLayout.VERTICAL; addView(box, -1, 200); addView(pager, -1, 400) })
        fun shown(f: Fragment, id: Int): String {
            // commitNow runs the transaction at once, so requireView works on the next line.
            host.supportFragmentManager.beginTransaction().replace(box.id, f).commitNow()
            return f.requireView().textOf(id)
        }
        assertTrue(shown(AnswerAnalysisFragment.newInstance(modules), R.id.analysis_content).startsWith("【要点】\n得分: 6.0分\n"))
        // 6.0 plus 3.0 gives the total of 9.0, shown before the numbered modules.
        assertTrue(shown(ScoreAnalysisFragment.newInstance(modules), R.id.score_analysis_content).contains("总得分: 9.0分\n\n1. 要点: 6.0分"))
        val overall = shown(OverallEvaluationFragment.newInstance(ScoreReportData(9f, 15f, scoreModule = modules)), R.id.overall_evaluation_content)
        // 9 of 15 gives 60%, and the second module is named in the text.
        assertTrue(overall, overall.contains("得分率：60%") && overall.contains("「表达」"))
        // The HTML tags are gone from the shown module content.
        assertEquals("要点齐全", shown(ScoreModuleFragment.newInstance(modules[0]), R.id.module_content))

        pager.adapter = ScoreReportPagerAdapter(host, ScoreReportData(scoreModule = modules))
        idleFor(100)
        // single() fails if the pager holds no AllModulesFragment or more than one.
        fun page() = host.supportFragmentManager.fragments.filterIsInstance<AllModulesFragment>().single()
        assertEquals(listOf("要点", "表达"), page().requireView().findViewById<LinearLayout>(R.id.modules_container).children().map { it.textOf(R.id.module_title) })
        (pager.adapter as ScoreReportPagerAdapter).showModule("表达")
        (pager.adapter as ScoreReportPagerAdapter).setReportData(ScoreReportData(scoreModule = modules.take(1)))
        idleFor(100) // new data after the page exists: the page shows it
        // After setReportData, only the one module left is listed.
        assertEquals(listOf("要点"), page().requireView().findViewById<LinearLayout>(R.id.modules_container).children().map { it.textOf(R.id.module_title) })

        // This is the ScoreReportActivity from the main package, a different class from the
        // score-package one that ScoreReportTest opens.
        val screen = Robolectric.buildActivity(com.ixtevo.platform.main.ScoreReportActivity::class.java).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("答案分析", "得分分析", "整体评价"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        screen.click(R.id.my_answer_button)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && dialog.findViewById<TextView>(R.id.answer_text).text.startsWith("这里是答案"))
    }
}
