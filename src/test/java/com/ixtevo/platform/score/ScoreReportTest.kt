package com.ixtevo.platform.score

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.platform.R
import com.ixtevo.platform.correct.CorrectDetailActivity
import com.ixtevo.platform.main.MainActivity
import com.ixtevo.platform.mine.follow
import com.ixtevo.platform.mine.idleFor
import com.ixtevo.platform.mine.loginAs
import com.ixtevo.platform.score.component.ScoreCircleView
import com.ixtevo.platform.score.component.StickyTabLayout
import com.ixtevo.platform.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScoreReportTest {

    /** The demo user's oldest history row (answer 5101, scored 7 of 15) opens the report. */
    private fun openReportFromHistory(): ScoreReportActivity {
        loginAs("demo")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rv_main_list)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.tv_correction_status) != null }
        waitFor { rows().isNotEmpty() }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor { rows().any { it.findViewById<TextView>(R.id.tv_score).text.isNotEmpty() } }
        rows().last().performClick()
        val report = follow(main) as ScoreReportActivity
        assertEquals("5101", report.intent.getStringExtra("snow_id"))
        waitFor { report.findViewById<TextView>(R.id.tv_exam_title).text.isNotEmpty() }
        return report
    }

    private fun text(a: ScoreReportActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun selectedTab(tabs: StickyTabLayout) =
        (0 until tabs.childCount).single { (tabs.getChildAt(it) as TextView).typeface == Typeface.DEFAULT_BOLD }

    @Test
    fun reportFromHistoryRowShowsTheCorrection() {
        val report = openReportFromHistory()
        idleFor(2500)
        assertEquals(listOf("得分", "7", "/15"), drawnTexts(report.findViewById<ScoreCircleView>(R.id.score_circle)).first)
        assertEquals(
            listOf("2024年国家公务员考试《申论》真题（副省级）>", "4", "03:29min", "1", "单一题-概括类", "2025-06-24 12:21", "34/200"),
            listOf(R.id.tv_exam_title, R.id.tv_difficulty, R.id.tv_duration, R.id.tv_question_count, R.id.tv_practice_type,
                R.id.tv_correct_time, R.id.tv_my_answer).map { text(report, it) })
        val modules = report.findViewById<LinearLayout>(R.id.modules_container)
        assertEquals(listOf("交通条件 2.0分", "产业发展 2.0分", "收入变化 1.0分", "字数控制 0.5分", "结构表达 1.5分"),
            (0 until modules.childCount).map { modules.getChildAt(it) }.map {
                it.findViewById<TextView>(R.id.module_title).text.toString() + " " + it.findViewById<TextView>(R.id.module_score).text
            })
        val tabs = report.findViewById<StickyTabLayout>(R.id.sticky_tabs)
        assertEquals(listOf("交通条件", "产业发展", "收入变化", "字数控制", "结构表达"),
            (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })

        report.findViewById<View>(R.id.tv_exam_title).performClick()
        val detail = shadowOf(report).nextStartedActivity
        assertEquals(CorrectDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(2001L, detail.getLongExtra("paperId", 0))

        report.findViewById<View>(R.id.tv_my_answer).performClick()
        idleFor(0)
        val sheet = report.supportFragmentManager.findFragmentByTag("MyAnswerDialog") as DialogFragment
        val answer = "变化：一是修通公路，交通便利；二是成立合作社发展种植；三是收入提高。"
        assertEquals(answer, sheet.requireView().findViewById<TextView>(R.id.tv_answer_content).text.toString())
        assertEquals("字数: 34/200", sheet.requireView().findViewById<TextView>(R.id.tv_word_count).text.toString())
        sheet.requireView().findViewById<View>(R.id.btn_copy).performClick()
        assertEquals(answer, report.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("答案已复制到剪贴板", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun copyButtonComesBackAndClosingEarlyDoesNotCrash() {
        val report = openReportFromHistory()
        report.findViewById<View>(R.id.tv_my_answer).performClick()
        idleFor(0)
        val sheet = report.supportFragmentManager.findFragmentByTag("MyAnswerDialog") as DialogFragment
        val copy = sheet.requireView().findViewById<TextView>(R.id.btn_copy)
        copy.performClick()
        assertEquals("已复制 ✓", copy.text.toString())
        idleFor(2100)
        assertEquals("复制", copy.text.toString())

        copy.performClick()
        sheet.requireView().findViewById<View>(R.id.btn_close).performClick()
        idleFor(0)
        assertNull(report.supportFragmentManager.findFragmentByTag("MyAnswerDialog"))
        idleFor(2100) // the restore still runs on the closed sheet's button
    }

    @Test
    fun stickyTabsFollowTheScrollAndScrollToTheirModule() {
        val report = openReportFromHistory()
        val scroll = report.findViewById<NestedScrollView>(R.id.scroll_view)
        val bar = report.findViewById<View>(R.id.tab_scroll_view)
        val tabs = report.findViewById<StickyTabLayout>(R.id.sticky_tabs)
        val modules = report.findViewById<LinearLayout>(R.id.modules_container)
        idleFor(100)
        assertEquals(View.GONE, bar.visibility)

        scroll.scrollTo(0, scroll.getChildAt(0).height)
        idleFor(500)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(modules.childCount - 1, selectedTab(tabs))

        tabs.getChildAt(1).performClick()
        repeat(40) { idleFor(20); scroll.computeScroll() } // the frames Robolectric does not draw
        val top = IntArray(2).also { modules.getChildAt(1).getLocationInWindow(it) }[1] -
            IntArray(2).also { scroll.getLocationInWindow(it) }[1]
        assertTrue("module 2 is at the top of the view, offset $top", top in -60..60)
        assertEquals(1, selectedTab(tabs))

        scroll.scrollTo(0, 0)
        idleFor(500)
        assertEquals(0, selectedTab(tabs))
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun missingSnowIdToastsAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        val report = Robolectric.buildActivity(ScoreReportActivity::class.java, Intent(app, ScoreReportActivity::class.java)).setup().get()
        assertEquals("缺少必要参数", ShadowToast.getTextOfLatestToast())
        assertTrue(report.isFinishing)
    }
}
