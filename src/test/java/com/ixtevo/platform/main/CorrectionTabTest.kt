/*
 * Robolectric tests of the main screen's correction tab, reached the way the app starts: the
 * splash screen with its update dialog cancelled, then MainActivity, with the demo user already
 * logged in against the local backend. Each test drives list rows, dialogs and filter sheets
 * through clicks and checks the rows, toasts and started intents that follow. Requests finish off
 * the main thread, so every check goes through until, which idles the looper until its condition
 * holds or 10 s pass. Rows are fetched with rowOrNull, which scrolls them into view, and
 * answerRows rereads all answer rows whenever the adapter reports a change. Tests that need more
 * data point the base URL at ownStandIn, a second server built from the seed file, and the @After
 * method points it back.
 */
package com.ixtevo.platform.main

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import backend.BackendStandIn
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixtevo.platform.Backend
import com.ixtevo.platform.R
import com.ixtevo.platform.WebViewActivity
import com.ixtevo.platform.correct.CorrectApi
import com.ixtevo.platform.correct.SetQuestionCorrectActivity
import com.ixtevo.platform.correct.SingleQuestionCorrectActivity
import com.ixtevo.platform.dialog.BetaNoticeDialog
import com.ixtevo.platform.login.LoginViewModel
import com.ixtevo.platform.main.api.ApiTestListActivity
import com.ixtevo.platform.main.correction.CascadeFilterDialogFragment
import com.ixtevo.platform.main.correction.CorrectionViewModel
import com.ixtevo.platform.main.correction.LeftRightFilterDialogFragment
import com.ixtevo.platform.main.correction.PickerFilterDialogFragment
import com.ixtevo.platform.main.course.CourseFragment
import com.ixtevo.platform.main.profile.ProfileFragment
import com.ixtevo.platform.score.ScoreReportActivity
import com.ixtevo.platform.startup.StartUpActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Correction tab jobs (JOBS.md 3-9), run from the app's start: splash -> main, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CorrectionTabTest {

    /**
     * Set by startMain; the tests that build their own host activity never touch it.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private val rv get() = main.findViewById<RecyclerView>(R.id.rv_main_list)

    @After
    fun restoreStandIn() {
        // Runs after every test, so a test that switched to ownStandIn or to another URL does not
        // leave later tests talking to it.
        System.setProperty("fm.api.baseUrl", Backend.server.baseUrl())
    }

    @Test
    fun mainScreenSwitchesTabsAndWarnsOfVpnOrProxy() {
        startMain()
        val pager = main.findViewById<ViewPager2>(R.id.view_pager)
        // Profile is page 1 and correction page 0, and with a plain network no tip dialog is
        // shown.
        main.findViewById<View>(R.id.nav_profile).performClick(); idle()
        assertEquals(1, pager.currentItem)
        main.findViewById<View>(R.id.nav_correction).performClick(); idle()
        assertEquals(0, pager.currentItem)
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("tip"))

        val cm = main.getSystemService(ConnectivityManager::class.java)
        // Adding a VPN transport to the active network and then pausing and resuming makes the
        // screen check again and show the tip; cancelling it keeps the screen open.
        val vpn = ShadowNetworkCapabilities.newInstance()
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, vpn)
        controller.pause().resume(); idle()
        clickIn(main.supportFragmentManager.findFragmentByTag("tip"), R.id.cancel)
        assertFalse(main.isFinishing)

        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // A proxy host in the system properties also brings up the tip; the property is cleared in
        // finally so it cannot reach other tests, and confirming this tip finishes the screen.
        System.setProperty("http.proxyHost", "10.0.0.1")
        try { controller.pause().resume(); idle() } finally { System.clearProperty("http.proxyHost") }
        clickIn(main.supportFragmentManager.findFragmentByTag("tip"), R.id.confirm)
        assertTrue(main.isFinishing)
    }

    @Test
    fun headerSwitchesExamTypeAndOpensItsPages() {
        startMain()
        // The y of a view's top edge in the window, used to show the header's spinner sits below
        // the action bar rather than behind it.
        val top = { v: View -> IntArray(2).also(v::getLocationInWindow)[1] }
        val bar = main.findViewById<View>(androidx.appcompat.R.id.action_bar)
        assertTrue(bar.isShown && top(row(0).findViewById(R.id.tv_fake_spinner)) >= top(bar) + bar.height)
        row(0).findViewById<View>(R.id.tv_fake_spinner).performClick(); idle()
        // Item 1 of the exam-type dialog switches the lists to another type, the one whose id 23
        // the correction intents below carry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
        // Both the answer rows and the banner reload for the new type, so the test waits for both
        // before reading the header labels.
        until { texts(row(3)).contains("2024年事业单位联考《综合应用能力》A类") && texts(row(1)) == listOf("综应各类题型答题思路汇总。") }
        assertEquals(listOf("综应", "事业编"), texts(row(0)).take(2))
        assertEquals(4, rv.adapter!!.itemCount) // only the type-23 answer of the user
        row(1).findViewById<View>(R.id.tv_banner).performClick()
        assertEquals("综应各类题型答题思路汇总。", ShadowToast.getTextOfLatestToast())

        // Two taps on the search box still leave one beta notice dialog, so a second is never
        // stacked on the first.
        repeat(2) { row(0).findViewById<View>(R.id.search_box_container).performClick(); idle() }
        assertEquals(1, main.supportFragmentManager.fragments.count { it is BetaNoticeDialog })

        // Each header entry starts one activity, popped right after its click, so the four intents
        // stay in click order.
        val opened = listOf(R.id.ll_single_correction, R.id.ll_set_correction, R.id.ll_single_study, R.id.ll_set_study).map {
            row(0).findViewById<View>(it).performClick()
            shadowOf(main).nextStartedActivity
        }
        assertEquals(listOf(SingleQuestionCorrectActivity::class.java.name, SetQuestionCorrectActivity::class.java.name,
            WebViewActivity::class.java.name, WebViewActivity::class.java.name), opened.map { it.component!!.className })
        // The two correction screens get id 23 and type 20 as int extras.
        opened.take(2).forEach { assertEquals(23 to 20, it.getIntExtra("id", 0) to it.getIntExtra("type", 0)) }
        assertTrue(opened.drop(2).all { it.getStringExtra("url")!!.startsWith("https://docs.example/wiki/") })
    }

    @Test
    fun noticesBannerShowsTheTypesNoticesAndOpensTheLink() {
        startMain()
        // The default type's banner holds a single notice; tapping it opens the web screen with
        // the notice's link under extra_url.
        until { texts(row(1)) == listOf("国考报名10月15日开始") }
        row(1).findViewById<View>(R.id.tv_banner).performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://docs-one.example/notice/1", web.getStringExtra("extra_url"))
    }

    @Test
    fun historyListsTheUsersAnswersAndOpensTheReport() {
        // Set before startMain, so even the first requests of the app go to ownStandIn.
        useOwnStandIn()
        startMain()
        // Row 3 is an answer still being corrected and shows its submit time; row 4 is a corrected
        // answer scored 7.0 out of 15.
        assertTrue(texts(row(3)).containsAll(listOf("批改中", "2025-06-28 10:00:00")))
        assertTrue(texts(row(4)).containsAll(listOf("7.0", "/15", "批改时间: 2025-06-24 12:21:00")))
        // An answer still being corrected only raises a toast, while a corrected one opens the
        // score report for snow id 5101.
        row(3).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("批改加速进行中"))
        assertEquals(null, shadowOf(main).nextStartedActivity)
        row(4).performClick()
        val report = shadowOf(main).nextStartedActivity
        assertEquals(ScoreReportActivity::class.java.name, report.component!!.className)
        assertEquals("5101", report.getStringExtra("snow_id"))

        // The answer is submitted straight through CorrectApi, outside the UI, so the list has to
        // be refreshed before it shows.
        val submitted = runBlocking { CorrectApi.submitAnswer("一是发展产业。二是改善环境。", 2001, 3002, 300) }
        assertTrue(submitted.isSuccess)
        pullToRefresh()
        until { texts(row(3)).contains("2024年国家公务员考试《申论》真题（副省级）") }
        // Six rows are the three fixed rows above the list plus three answers.
        assertEquals(6, rv.adapter!!.itemCount)
    }

    @Test
    fun squareTabSortsByEachChoice() {
        startMain()
        selectPlaza()
        // The square tab first shows four public answers, newest first.
        until { squareTimes().size == 4 }
        val newest = listOf("2025-06-27 12:47:56", "2025-06-26 09:12:30", "2025-06-25 20:01:10", "2025-06-24 18:30:00")
        assertEquals(newest, squareTimes())
        val byThumbs = listOf(newest[3], newest[0], newest[2], newest[1])
        // Each sort choice is paired with a check on the order of the times: 1 and 2 need scores
        // falling and rising, 3 and 4 fixed orders, and 0 returns to newest first; checks 1 and 2
        // also require an order other than newest, so a list left unsorted cannot pass.
        for ((choice, check) in listOf<Pair<Int, (List<String>) -> Boolean>>(
            1 to { scores().zipWithNext().all { (a, b) -> a >= b } && it != newest },
            2 to { scores().zipWithNext().all { (a, b) -> a <= b } && it != newest },
            3 to { it == byThumbs },
            4 to { it == listOf(newest[2], newest[0], newest[3], newest[1]) },
            0 to { it == newest })) {
            row(2).findViewById<View>(R.id.tv_score_sort_button).performClick(); idle()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(choice)
            // Just after a choice the old list can still be showing, so the wait needs both four
            // rows and the expected order.
            until { squareTimes().size == 4 && check(squareTimes()) }
        }
    }

    @Test
    fun squareTabPagesRefreshesAndSticksItsTabBar() {
        useOwnStandIn()
        startMain()
        selectPlaza()
        // 23 rows are the three fixed rows plus a first page of 20 answers.
        until { rv.adapter!!.itemCount == 23 }
        // The sticky tab bar is hidden at the top and appears once the list has scrolled to
        // position 10, past the tab bar row.
        val sticky = main.findViewById<View>(R.id.sticky_tab_control)
        assertEquals(View.GONE, sticky.visibility)
        (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(10, 0); idle()
        assertEquals(View.VISIBLE, sticky.visibility)
        for (expected in listOf(43, 53)) { // 50 answers of type 12: pages of 20, 20 and 10 (hasNext false)
            // Scrolling to the last row makes the list load the next page.
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            until { rv.adapter!!.itemCount == expected }
        }
        // Row 52 is the last answer of the third page, and it holds text.
        assertTrue(texts(row(52)).isNotEmpty())
        // Back at the top the sticky bar hides again, and a refresh drops the list back to its
        // first page of 23 rows.
        rv.scrollToPosition(0); idle()
        assertEquals(View.GONE, sticky.visibility)
        pullToRefresh()
        until { rv.adapter!!.itemCount == 23 }
    }

    @Test
    fun cascadeFilterNarrowsTheSquareList() {
        useOwnStandIn()
        startMain()
        selectPlaza()
        until { rv.adapter!!.itemCount == 23 }
        row(2).findViewById<View>(R.id.tv_filter_button).performClick(); idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("CascadeFilterDialog") as CascadeFilterDialogFragment
        val view = dialog.requireView()
        val categories = view.findViewById<RecyclerView>(R.id.rv_categories)
        val options = view.findViewById<RecyclerView>(R.id.rv_options)
        // The options list holds one group per category, six in all; clicking category 3 must
        // scroll the options to group 3.
        until { options.adapter!!.itemCount == 6 }
        categories.findViewHolderForAdapterPosition(3)!!.itemView.performClick(); idle()
        assertEquals(3, (options.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        val group = options.findViewHolderForAdapterPosition(3)!!.itemView
        // Collapsed, the group shows six labels and a more button; expanding drops the button and
        // leaves eight labels, four of them the kinds ownStandIn adds.
        assertEquals(listOf("单一题", "概括类", "分析类", "对策类", "类型4", "类型5", "更多"), texts(group))
        group.findViewWithText("更多").performClick(); idle()
        assertEquals(8, texts(group).size)
        // Two picks make the confirm label show a count of 2, and reset brings it back to the bare
        // label.
        group.findViewWithText("概括类").performClick()
        group.findViewWithText("分析类").performClick()
        assertTrue(group.findViewWithText("分析类").isSelected)
        val confirm = view.findViewById<TextView>(R.id.btn_confirm)
        assertEquals("确认(2)", confirm.text.toString())
        view.findViewById<View>(R.id.btn_reset).performClick()
        assertEquals("确认", confirm.text.toString())
        // Only 分析类 is applied, which leaves one answer: four rows, the three fixed rows plus that
        // answer.
        group.findViewWithText("分析类").performClick()
        confirm.performClick()
        until { rv.adapter!!.itemCount == 4 && squareTimes() == listOf("2025-06-24 18:30:00") }

        row(2).findViewById<View>(R.id.tv_filter_button).performClick(); idle()
        // Reopened, the dialog restores the applied pick and shows a count of 1; closing with the
        // X keeps the filter in place.
        val again = (main.supportFragmentManager.findFragmentByTag("CascadeFilterDialog") as DialogFragment).requireView()
        until { again.findViewById<TextView>(R.id.btn_confirm).text.toString() == "确认(1)" }
        again.findViewById<View>(R.id.iv_close).performClick(); idle()
        assertEquals(listOf("2025-06-24 18:30:00"), squareTimes())
    }

    @Test
    fun filterDialogLeftOpenSurvivesGoingToTheBackground() {
        startMain()
        selectPlaza()
        until { squareTimes().size == 4 }
        row(2).findViewById<View>(R.id.tv_filter_button).performClick(); idle()
        // The same activity is stopped with the filter dialog showing, its state saved, and then
        // started again rather than recreated, so the dialog has to keep working after its state
        // was saved.
        controller.pause().stop()
        val state = android.os.Bundle().also { controller.saveInstanceState(it) }
        android.os.Parcel.obtain().writeBundle(state) // what the system does with a stopped screen's state
        controller.start().resume(); idle()
        val view = (main.supportFragmentManager.findFragmentByTag("CascadeFilterDialog") as DialogFragment).requireView()
        val options = view.findViewById<RecyclerView>(R.id.rv_options)
        // Group 1 has to be bound before its province labels can be clicked.
        until { options.adapter!!.itemCount == 6 && options.findViewHolderForAdapterPosition(1) != null }
        options.findViewHolderForAdapterPosition(1)!!.itemView.findViewWithText("广东").performClick()
        view.findViewById<View>(R.id.btn_confirm).performClick()
        // Choosing 广东 narrows the square list to a single answer.
        until { squareTimes() == listOf("2025-06-24 18:30:00") }
    }

    @Test
    fun leftRightAndPickerSheetsHandTheChosenIdsToTheViewModel() {
        Backend.server
        // A bare AppCompatActivity hosts the sheets; the CorrectionViewModel comes from that
        // host's ViewModelProvider, and the assertions read the ids the sheets hand to it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val vm = ViewModelProvider(host)[CorrectionViewModel::class.java]
        LeftRightFilterDialogFragment.newInstance().show(host.supportFragmentManager, "lr"); idle()
        val lr = host.supportFragmentManager.findFragmentByTag("lr")!!.requireView()
        val categories = lr.findViewById<RecyclerView>(R.id.rv_categories)
        val options = lr.findViewById<RecyclerView>(R.id.rv_options)
        until { categories.adapter!!.itemCount == 6 && options.adapter!!.itemCount == 2 } // 年份 is shown first
        // Option 0 of the first category is picked, category 3 then shows three kinds, and option
        // 1 there is picked, so confirm hands over two ids in pick order: 2024, then 4102.
        options.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        categories.findViewHolderForAdapterPosition(3)!!.itemView.performClick(); idle()
        assertEquals(listOf("概括类", "分析类", "对策类"), (0..2).map { texts(options.findViewHolderForAdapterPosition(it)!!.itemView)[0] })
        options.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("确认(2)", lr.findViewById<TextView>(R.id.btn_confirm).text.toString())
        lr.findViewById<View>(R.id.btn_confirm).performClick(); idle()
        assertEquals(listOf(2024L, 4102L), vm.currentFilterIds)

        PickerFilterDialogFragment.newInstance().show(host.supportFragmentManager, "picker"); idle()
        val picker = host.supportFragmentManager.findFragmentByTag("picker")!!.requireView()
        val container = picker.findViewById<ViewGroup>(R.id.ll_picker_container)
        // The picker adds one child to the container once its data is in; collect walks that whole
        // subtree, so the wheels are found however deeply they are nested.
        until { container.childCount == 1 }
        val wheels = ArrayList<View>().also { collect(container, it) }.filterIsInstance<NumberPicker>()
        // Wheel 0 lists the categories, and wheel 1 lists the values of the selected one, here the
        // years.
        assertEquals(listOf("年份", "省份", "问题", "单一题", "公文写作题", "大作文"), wheels[0].displayedValues.toList())
        assertEquals(listOf("2024年", "2023年"), wheels[1].displayedValues.toList())
        // 确定 adds the wheels' current choice as one pick, which confirm hands over as id 2024.
        container.findViewWithText("确定").performClick()
        assertEquals("确认(1)", picker.findViewById<TextView>(R.id.btn_confirm).text.toString())
        picker.findViewById<View>(R.id.btn_confirm).performClick(); idle()
        assertEquals(listOf(2024L), vm.currentFilterIds)
    }

    @Test
    fun courseAndProfileCardsActAsTheirCodeSays() {
        // CourseFragment sits in a plain host; each card either starts an activity or toasts, and
        // swapping in ProfileFragment toasts as soon as it is shown.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CourseFragment.newInstance()).commitNow()
        host.findViewById<View>(R.id.card_api_test).performClick()
        assertEquals(ApiTestListActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        host.findViewById<View>(R.id.card_study_center).performClick()
        assertEquals("学习中心功能开发中...", ShadowToast.getTextOfLatestToast())
        host.findViewById<View>(R.id.card_practice).performClick()
        assertEquals("题库练习功能开发中...", ShadowToast.getTextOfLatestToast())
        host.findViewById<View>(R.id.card_score_report).performClick()
        assertEquals(ScoreReportActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, ProfileFragment.newInstance()).commitNow()
        assertEquals("我的页面功能开发中...", ShadowToast.getTextOfLatestToast())
    }

    // ---- helpers ----
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Idling before each check gives posted work a chance to run first; the 10 s limit is real
     * time, and the 10 ms sleep lets worker threads finish.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "condition not reached" }
            Thread.sleep(10)
        }
    }

    /** Splash (update offered, cancelled) -> main, logged in as the seeded user. */
    private fun startMain() {
        // A latest version of 2.1.0 makes the splash offer an update, whose dialog the test then
        // cancels.
        Backend.server.setLatestVersion("2.1.0", false)
        // Logging in before the splash is built gives MainActivity the seeded user.
        val login = LoginViewModel().apply { login("demo") }
        until { login.loginSuccess.value == true }
        val splash = Robolectric.buildActivity(StartUpActivity::class.java).setup().get()
        until { splash.supportFragmentManager.findFragmentByTag("update") != null }
        clickIn(splash.supportFragmentManager.findFragmentByTag("update"), R.id.cancel)
        // MainActivity is built from the intent the splash started, not from a fresh one.
        controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        // More than three rows means at least one answer has loaded below the three fixed rows.
        until { (rv.adapter?.itemCount ?: 0) > 3 }
    }

    /** A stand-in of this test's own: the seed data plus 46 public type-12 answers and more 单一题 kinds. */
    private fun useOwnStandIn() = System.setProperty("fm.api.baseUrl", Backend.server.let { ownStandIn.baseUrl() })

    private companion object {
        // The lazy delegate starts the server on first use and reuses it for every later call in
        // the same class.
        val ownStandIn: BackendStandIn by lazy {
            val data = Gson().fromJson(File("stubs/backend/data.json").readText(), JsonObject::class.java)
            val answers = data.getAsJsonArray("answers")
            // Adds 46 public answers to question 3001 by user 10002, with snowIds 7000 to 7045 and
            // days cycling 1 to 28 (it=30 gives day 3); with the seed's four public answers of
            // this type they make the 50 the paging test walks.
            repeat(46) {
                answers.add(Gson().toJsonTree(mapOf("snowId" to 7000 + it, "userId" to "10002", "queId" to 3001, "isPublic" to true,
                    "content" to "一是发展产业。", "createdAt" to "2025-05-%02d 08:00:00".format(1 + it % 28))))
            }
            // Adds the kinds 类型4 to 类型7, snowIds 4114 to 4117, to the children of the first
            // type-12 category.
            val kinds = data.getAsJsonObject("categories").getAsJsonArray("12")[0].asJsonObject.getAsJsonArray("children")
            (4..7).forEach { kinds.add(Gson().toJsonTree(mapOf("snowId" to 4110 + it, "name" to "类型$it"))) }
            // The edited data goes to a temp file that is deleted when the JVM exits.
            val file = File.createTempFile("stand-in", ".json").apply { writeText(data.toString()); deleteOnExit() }
            // Port 0 lets the system choose a free port.
            BackendStandIn.start(0, file.toPath())
        }
    }

    private fun selectPlaza() {
        // Row 2 holds the tab bar, and this tap switches the list to the square's answers.
        row(2).findViewById<View>(R.id.tv_tab_plaza).performClick()
    }

    /**
     * The error reports the row count at the time it failed, which helps tell a short list from a
     * row that never bound.
     */
    private fun row(i: Int): View = rowOrNull(i) ?: error("row $i is gone: the list has ${rv.adapter!!.itemCount} rows")

    /** The row at position [i], scrolled into view; null when the list has shrunk below [i] meanwhile. */
    private fun rowOrNull(i: Int): View? {
        var holder: RecyclerView.ViewHolder? = null
        // Each pass idles first, then stops if the holder is bound or if the list is now too short
        // for i; otherwise scrollToPosition returns Unit, so the comparison is false and the
        // scroll is only requested, and the next pass checks again.
        until { rv.findViewHolderForAdapterPosition(i)?.also { holder = it } != null || i >= rv.adapter!!.itemCount || rv.scrollToPosition(i) != Unit }
        return holder?.itemView
    }

    /**
     * [read] of each answer row (positions 3 on), each read as soon as it is in view. A reload that
     * comes in while the rows are read starts the reading again, so no result mixes two lists.
     */
    private fun <T> answerRows(read: (View) -> T): List<T> {
        val adapter = rv.adapter!!
        var changed = true
        // Any change the adapter reports sets changed, which makes the loop below read every row
        // again from the start.
        val watch = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changed = true }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changed = true }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { changed = true }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { changed = true }
        }
        val values = ArrayList<T>()
        adapter.registerAdapterDataObserver(watch)
        try {
            while (changed) {
                changed = false
                values.clear()
                for (i in 3 until adapter.itemCount) values += read(rowOrNull(i) ?: break) // a row is gone only after a change
            }
        } finally {
            // The observer is removed even if read throws, so none is left on the adapter after a
            // call.
            adapter.unregisterAdapterDataObserver(watch)
        }
        return values
    }

    /**
     * Rows without a created-time view give null and are dropped, which leaves only the answers'
     * times.
     */
    private fun squareTimes() = answerRows { it.findViewById<TextView>(R.id.tv_created_time)?.text?.toString() }.filterNotNull()

    /**
     * The score text is parsed as a Double, so sort order can be compared as numbers, not as
     * strings.
     */
    private fun scores() = answerRows { it.findViewById<TextView>(R.id.tv_score).text.toString().toDouble() }

    private fun clickIn(dialog: androidx.fragment.app.Fragment?, id: Int) {
        (dialog as DialogFragment).requireView().findViewById<View>(id).performClick()
        idle()
    }

    private fun pullToRefresh() {
        // The gesture starts at the top of the list so the swipe layout takes the drag: down at y
        // 10, then moves to 60 and 900, and up at 900, all at x 100.
        rv.scrollToPosition(0); idle()
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f,
            MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        // No frames are drawn here, so the spinner's animation never ends by itself: end it as a frame would.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke((0 until swipe.childCount).map(swipe::getChildAt).first { it !is RecyclerView })
        idle()
    }

    private fun View.findViewWithText(text: String): View {
        val out = ArrayList<View>()
        // findViewsWithText matches case-insensitive substrings, so the filter keeps only the view
        // whose text is exactly the label; first throws if there is none.
        findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        return out.first { (it as TextView).text.toString() == text }
    }

    /**
     * Depth-first and parent before children, so every view of the subtree ends up in out.
     */
    private fun collect(v: View, out: MutableList<View>) {
        out.add(v)
        if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it), out) }
    }

    /**
     * Depth-first texts of every TextView, EditText included, in child order; other leaf views add
     * nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
