package com.ixtevo.platform.score

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.ixtevo.platform.R
import com.ixtevo.platform.mine.idleFor
import com.ixtevo.platform.score.adapter.ScoreReportPagerAdapter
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
import org.robolectric.shadows.ShadowDialog

/** Nothing in the app starts these; they are shown from a test host. */
@RunWith(RobolectricTestRunner::class)
class ScoreLeftoversTest {

    private val modules = listOf(ScoreModule(6.0, "<strong>要点</strong>齐全", "要点"), ScoreModule(3.0, "", "表达"))
    private val report = ScoreReportData(score = 9f, totalScore = 15f, scoreModule = modules)

    @Test
    fun leftoverFragmentsAndPagerShowTheReport() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(host).apply { id = View.generateViewId() }
        val pager = ViewPager2(host).apply { id = View.generateViewId() }
        host.setContentView(LinearLayout(host).apply {
            orientation = LinearLayout.VERTICAL
            addView(container, LinearLayout.LayoutParams(-1, 200))
            addView(pager, LinearLayout.LayoutParams(-1, 400))
        })
        fun shown(f: Fragment, id: Int): String {
            host.supportFragmentManager.beginTransaction().replace(container.id, f).commitNow()
            return f.requireView().findViewById<TextView>(id).text.toString()
        }
        assertEquals("【要点】\n得分: 6.0分\n<strong>要点</strong>齐全\n\n【表达】\n得分: 3.0分\n\n",
            shown(AnswerAnalysisFragment.newInstance(modules), R.id.analysis_content))
        val analysis = shown(ScoreAnalysisFragment.newInstance(modules), R.id.score_analysis_content)
        assertTrue(analysis, analysis.contains("总得分: 9.0分\n\n1. 要点: 6.0分\n   评价: <strong>要点</strong>齐全\n\n2. 表达: 3.0分\n\n"))
        val overall = shown(OverallEvaluationFragment.newInstance(report), R.id.overall_evaluation_content)
        assertTrue(overall, overall.contains("总得分：9.0分（满分15.0分）\n得分率：60%") && overall.contains("及格") && overall.contains("「表达」"))
        assertEquals("要点齐全", shown(ScoreModuleFragment.newInstance(modules[0]), R.id.module_content))

        pager.adapter = ScoreReportPagerAdapter(host, report)
        idleFor(100)
        val page = host.supportFragmentManager.fragments.filterIsInstance<AllModulesFragment>().single()
        val views = page.requireView().findViewById<LinearLayout>(R.id.modules_container)
        assertEquals(listOf("要点", "表达"), (0 until views.childCount).map {
            views.getChildAt(it).findViewById<TextView>(R.id.module_title).text.toString()
        })
        (pager.adapter as ScoreReportPagerAdapter).showModule("表达")
    }

    @Test
    fun oldScoreReportScreenShowsTabsAndAnswer() {
        val screen = Robolectric.buildActivity(com.ixtevo.platform.main.ScoreReportActivity::class.java).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("答案分析", "得分分析", "整体评价"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        screen.findViewById<View>(R.id.my_answer_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.answer_text).text.startsWith("这里是答案"))
    }
}
