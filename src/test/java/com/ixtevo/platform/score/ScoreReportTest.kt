/*
 * Tests the score report screen reached as a user reaches it: log in, click the oldest row in
 * MainActivity's history, then build the started activity with follow. The tests check the data
 * shown for answer 5101, the paper link and the answer sheet, and the sticky tab bar that appears
 * on scroll and scrolls to modules. They also cover a report that loads before the screen starts
 * and a missing id. Timing comes from idling the paused main looper, and waitFor is used where
 * data arrives from the network.
 */
package com.ixtevo.platform.score

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.platform.R
import com.ixtevo.platform.correct.CorrectDetailActivity
import com.ixtevo.platform.main.MainActivity
import com.ixtevo.platform.mine.children
import com.ixtevo.platform.mine.click
import com.ixtevo.platform.mine.dialogView
import com.ixtevo.platform.mine.follow
import com.ixtevo.platform.mine.idleFor
import com.ixtevo.platform.mine.loginAs
import com.ixtevo.platform.mine.textOf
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
        fun rows() = list.children().filter { it.findViewById<View>(R.id.tv_correction_status) != null }
        // More than three items means the history has loaded; scrolling to the end is needed
        // because only laid-out rows are children of the list.
        waitFor { list.adapter!!.itemCount > 3 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // rows() keeps only children that have a correction-status view, so other item types are
        // skipped; a filled score text means a row is bound.
        waitFor { rows().any { it.textOf(R.id.tv_score).isNotEmpty() } }
        // The last bound row is the oldest entry, expected to be answer 5101.
        rows().last().performClick()
        val report = follow(main) as ScoreReportActivity
        assertEquals("5101", report.intent.getStringExtra("snow_id"))
        waitFor { report.textOf(R.id.tv_exam_title).isNotEmpty() }
        return report
    }

    /**
     * Gives -1 when no tab is bold.
     */
    private fun selectedTab(tabs: StickyTabLayout) = tabs.children().indexOfFirst { (it as TextView).typeface == Typeface.DEFAULT_BOLD }

    @Test
    fun reportFromHistoryRowShowsTheCorrection() {
        val report = openReportFromHistory()
        // 2.5 s of idling lets the score circle settle before its texts are read.
        idleFor(2500)
        assertEquals(listOf("得分", "7", "/15"), drawnTexts(report.findViewById(R.id.score_circle)).first)
        assertEquals(listOf("2024年国家公务员考试《申论》真题（副省级）>", "4", "03:29min", "1", "单一题-概括类", "2025-06-24 12:21", "34/200"),
            listOf(R.id.tv_exam_title, R.id.tv_difficulty, R.id.tv_duration, R.id.tv_question_count, R.id.tv_practice_type,
                R.id.tv_correct_time, R.id.tv_my_answer).map { report.textOf(it) })
        // Each module row becomes title plus score, in the container's order.
        val modules = report.findViewById<LinearLayout>(R.id.modules_container).children().map { it.textOf(R.id.module_title) + " " + it.textOf(R.id.module_score) }
        assertEquals(listOf("交通条件 2.0分", "产业发展 2.0分", "收入变化 1.0分", "字数控制 0.5分", "结构表达 1.5分"), modules)
        // The sticky tabs must carry the same titles in the same order as the modules.
        assertEquals(modules.map { it.substringBefore(" ") },
            report.findViewById<StickyTabLayout>(R.id.sticky_tabs).children().map { (it as TextView).text.toString() })

        report.click(R.id.tv_exam_title)
        val detail = shadowOf(report).nextStartedActivity
        assertEquals(CorrectDetailActivity::class.java.name, detail.component!!.className)
        // With a default of 0, a missing extra fails the comparison instead of throwing.
        assertEquals(2001L, detail.getLongExtra("paperId", 0))

        report.click(R.id.tv_my_answer)
        // dialogView finds the sheet by its fragment tag and returns its view.
        val sheet = report.dialogView("MyAnswerDialog")
        val answer = "变化：一是修通公路，交通便利；二是成立合作社发展种植；三是收入提高。"
        assertEquals(listOf(answer, "字数: 34/200"), listOf(sheet.textOf(R.id.tv_answer_content), sheet.textOf(R.id.tv_word_count)))
        sheet.click(R.id.btn_copy)
        assertEquals(answer, report.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        // The sheet's view is still referenced after the close below, so the later label change
        // can be checked.
        assertEquals("已复制 ✓", sheet.textOf(R.id.btn_copy))
        sheet.click(R.id.btn_close)
        // Closing removes the fragment from the manager.
        assertNull(report.supportFragmentManager.findFragmentByTag("MyAnswerDialog"))
        idleFor(2100) // the copy button is restored on the closed sheet without a crash
        assertEquals("复制", sheet.textOf(R.id.btn_copy))
    }

    @Test
    fun stickyTabsFollowTheScrollAndScrollToTheirModule() {
        val report = openReportFromHistory()
        val scroll = report.findViewById<NestedScrollView>(R.id.scroll_view)
        val tabs = report.findViewById<StickyTabLayout>(R.id.sticky_tabs)
        val modules = report.findViewById<LinearLayout>(R.id.modules_container)
        fun bar() = report.findViewById<View>(R.id.tab_scroll_view).visibility
        idleFor(100)
        // The tab bar stays hidden while the top of the report is in view.
        assertEquals(View.GONE, bar())
        // Scrolling by the child's full height is clamped to the bottom, so the last module's tab
        // becomes selected.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        idleFor(500)
        assertEquals(View.VISIBLE to modules.childCount - 1, bar() to selectedTab(tabs))

        fun frames() = repeat(40) { idleFor(20); scroll.computeScroll() } // the frames Robolectric does not draw
        // Clicking a tab starts a smooth scroll, which moves only when computeScroll is called, so
        // frames() drives 40 steps of 20 ms.
        tabs.getChildAt(1).performClick()
        frames()
        // The view's y position in the window.
        fun y(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        // Allows 60 px either way between the module's top and the top of the scroll view.
        assertTrue("module 2 is at the top of the view", y(modules.getChildAt(1)) - y(scroll) in -60..60)
        assertEquals(1, selectedTab(tabs))
        // The last module cannot reach the top, so the scroll stops at its maximum, the child's
        // height minus the view's height.
        tabs.getChildAt(modules.childCount - 1).performClick()
        frames()
        assertEquals("the last module's tab scrolls to the end", scroll.getChildAt(0).height - scroll.height, scroll.scrollY)

        scroll.scrollTo(0, 0)
        idleFor(500)
        // Back at the top, the bar hides and the selection returns to tab 0.
        assertEquals(View.GONE to 0, bar() to selectedTab(tabs))
    }

    @Test
    fun reportThatArrivesBeforeTheScreenStartsIsShown() {
        loginAs("demo")
        val intent = Intent(RuntimeEnvironment.getApplication(), ScoreReportActivity::class.java).putExtra("snow_id", "5101")
        // Only create() runs, so the reply arrives before start, and the screen must keep it and
        // show it once resumed.
        val controller = Robolectric.buildActivity(ScoreReportActivity::class.java, intent).create()
        // The real sleep lets the network reply come in, while idling delivers it on the main
        // looper.
        repeat(50) { Thread.sleep(10); idleFor(10) } // the answer comes in while the screen is only created
        val report = controller.start().resume().visible().get()
        waitFor { report.textOf(R.id.tv_exam_title).isNotEmpty() }
    }

    @Test
    fun missingSnowIdToastsAndCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ScoreReportActivity::class.java)
        val report = Robolectric.buildActivity(ScoreReportActivity::class.java, intent).setup().get()
        // Without snow_id, the screen shows the toast and finishes during setup.
        assertEquals("缺少必要参数", ShadowToast.getTextOfLatestToast())
        assertTrue(report.isFinishing)
    }
}
