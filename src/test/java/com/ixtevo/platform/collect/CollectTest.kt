/*
 * Tests the collection screens end to end against the backend server. It covers the folder list
 * MyCollectActivity shows per category tab, that list's paging and category switching, and
 * CollectDetailActivity's select, delete, rename and report paths. Each test logs in first because
 * folders belong to a user. The paging test uses a fresh user name so that its folder count starts
 * known.
 */
package com.ixtevo.platform.collect

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ixtevo.platform.R
import com.ixtevo.platform.mine.children
import com.ixtevo.platform.mine.click
import com.ixtevo.platform.mine.dialogView
import com.ixtevo.platform.mine.follow
import com.ixtevo.platform.mine.idleFor
import com.ixtevo.platform.mine.loginAs
import com.ixtevo.platform.mine.mainOnMineTab
import com.ixtevo.platform.mine.textOf
import com.ixtevo.platform.score.ScoreReportActivity
import com.ixtevo.platform.waitFor
import com.liaoinstan.springview.widget.SpringView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollectTest {

    /** Tab page [index] of MyCollectActivity (ViewPager2 tags its fragments "f<id>"). */
    private fun page(activity: FragmentActivity, index: Int): View {
        // Tabs appear asynchronously, so the wait keeps getTabAt from returning null for an index
        // that has not been added yet.
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout).also { waitFor { it.tabCount > index } }
        tabs.getTabAt(index)!!.select()
        // Selecting a tab only asks ViewPager2 to create the page; the fragment's view exists only
        // after the main looper has run.
        waitFor { activity.supportFragmentManager.findFragmentByTag("f$index")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("f$index")!!.requireView()
    }

    /**
     * Joins each visible row's texts for the given ids with a bar; for example, title and desc
     * give 高分范文|已收藏3题.
     */
    private fun rows(list: RecyclerView, vararg ids: Int) = list.children().map { row -> ids.joinToString("|") { row.textOf(it) } }

    /** MyCollectActivity as the mine tab starts it (no extras). */
    private fun openMyCollect() = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()

    @Test
    fun myCollectFromMineTabListsFoldersPerCategory() {
        loginAs("demo")
        val main = mainOnMineTab()
        main.click(R.id.my_collect)
        val collect = follow(main)
        val page = page(collect, 0)
        val tabs = collect.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("申论", "综应"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = page.findViewById<RecyclerView>(R.id.collect_list)
        waitFor { list.childCount > 0 }
        assertEquals(listOf("高分范文|已收藏3题", "概括题精选|已收藏1题"), rows(list, R.id.collect_title, R.id.collect_desc))

        list.getChildAt(0).performClick()
        val detail = shadowOf(collect).nextStartedActivity
        assertEquals(CollectDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(listOf(6001L, 121L, "高分范文"),
            listOf(detail.getLongExtra("snowId", 0), detail.getLongExtra("moduleType", 0), detail.getStringExtra("title")))

        // Choosing the second category reloads the list; the demo user has no folders there, so
        // the empty view must show with zero items.
        page.findViewById<RecyclerView>(R.id.category_list).getChildAt(1).click(R.id.category)
        waitFor { page.findViewById<View>(R.id.empty).visibility == View.VISIBLE && list.adapter!!.itemCount == 0 }
    }

    @Test
    fun folderListLoadsTheNextPageWhenPulledUp() {
        loginAs("pager-" + System.nanoTime()) // a new user: one default folder per category
        // Eleven more folders in category 121 make 12 in all, so a first page of 10 leaves 2 for
        // the second page.
        runBlocking { (1..11).forEach { assertEquals(200, CollectApi.saveCollect("收藏夹$it", 121, 0).code) } }
        val page = page(openMyCollect(), 0)
        val list = page.findViewById<RecyclerView>(R.id.collect_list)
        waitFor { list.adapter!!.itemCount == 10 }
        // Scrolling to the last loaded row lets the drag reach SpringView's footer instead of
        // scrolling the list.
        list.scrollToPosition(9)
        idleFor(100)
        val t = SystemClock.uptimeMillis()
        // A down at y 400, moves to 350 and then 0, and an up make a 400-pixel upward drag, which
        // SpringView takes as a pull-up to load more.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 350f,
                MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)) {
            page.findViewById<SpringView>(R.id.springView).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        waitFor { list.adapter!!.itemCount == 12 } // the second page (2 folders) appended

        // Switching to the second category replaces the list, so the count drops below 12.
        page.findViewById<RecyclerView>(R.id.category_list).getChildAt(1).click(R.id.category)
        waitFor { list.adapter!!.itemCount < 12 }
        // Calls the same view model instance the page uses, reloading category 121 directly
        // without going through the pull-down refresh.
        runBlocking { ViewModelProvider(FragmentManager.findFragment<Fragment>(page))[CollectListViewModel::class.java].loadCollectList(121) }
        waitFor { list.adapter!!.itemCount == 10 } // back on 121 without refresh: its first page, not its third after the other list
    }

    @Test
    fun collectDetailEditsDeletesRenamesAndOpensTheReport() {
        loginAs("demo")
        val folders = page(openMyCollect(), 1).findViewById<RecyclerView>(R.id.collect_list)
        waitFor { folders.childCount > 0 }
        folders.getChildAt(0).performClick()
        val detail = follow(folders.context as FragmentActivity)
        val list = detail.findViewById<RecyclerView>(R.id.collect_list)
        waitFor { list.childCount > 0 }
        // count is the number of answers in the folder before deletion; the select-all text and
        // the later server check both use it.
        val count = list.adapter!!.itemCount
        assertEquals("2024年事业单位联考《综合应用能力》A类|11.5|/20", rows(list, R.id.tv_title, R.id.tv_score, R.id.tv_total_score)[0])
        val model = ViewModelProvider(detail)[CollectDetailViewModel::class.java]
        // Cutting every item to one tag and posting the list makes the adapter rebind rows that
        // earlier showed two tags.
        model.collectList.value = model.collectList.value!!.map { it.copy(tags = it.tags.take(1)) }
        idleFor(100) // rows rebound to items with one tag show no earlier type or subject
        assertEquals(List(count) { "|" }, rows(list, R.id.tv_type_tag, R.id.tv_subject_tag))
        // manage opens the manager dialog and taps one of its options; shown reports the
        // visibility of the manager button and the manage bar, in that order.
        fun manage(option: Int) { detail.click(R.id.manager); detail.dialogView("manager").click(option) }
        fun shown() = listOf(R.id.manager, R.id.manager_view).map { detail.findViewById<View>(it).visibility }

        manage(R.id.content)
        assertEquals(listOf(View.GONE, View.VISIBLE), shown())
        // select_all toggles: the first press selects every row and the second clears them, so the
        // counter reads count and then 0.
        detail.click(R.id.select_all)
        assertEquals("已选${count}个", detail.textOf(R.id.select_count))
        detail.click(R.id.select_all)
        assertEquals("已选0个", detail.textOf(R.id.select_count))
        // idleFor(0) runs the queued click work so that the selection counter updates.
        list.getChildAt(0).performClick(); idleFor(0)
        assertEquals("已选1个", detail.textOf(R.id.select_count))
        detail.click(R.id.delete)
        detail.dialogView("confirm").click(R.id.confirm)
        waitFor { list.adapter!!.itemCount == count - 1 }
        // The server must also hold one answer fewer, read back with the same ids 6003 and 231.
        assertEquals(count - 1, runBlocking { CollectApi.collectDetailList(6003, 231, 0) }.data!!.list.size)
        detail.click(R.id.finish)
        assertEquals(listOf(View.VISIBLE, View.GONE), shown())

        manage(R.id.rename)
        val name = detail.dialogView("rename").findViewById<EditText>(R.id.name)
        assertEquals("综应收藏", name.text.toString())
        name.setText("综应精选")
        detail.dialogView("rename").click(R.id.confirm)
        // The title bar changes only after the server accepts the rename; afterwards, the server's
        // list for category 231 holds only the new name.
        waitFor { detail.textOf(R.id.action_text) == "综应精选" }
        assertEquals(listOf("综应精选"), runBlocking { CollectApi.collectList(231, 0) }.data!!.list.map { it.name })

        // Rows are rebound after the delete and the rename, so the looper runs before the first
        // remaining row is tapped to open its score report.
        idleFor(0)
        list.getChildAt(0).performClick()
        val report = shadowOf(detail).nextStartedActivity
        assertEquals(ScoreReportActivity::class.java.name, report.component!!.className)
        assertTrue(report.getStringExtra("snow_id") in setOf("5005", "5006")) // the answer left in the folder
    }
}
