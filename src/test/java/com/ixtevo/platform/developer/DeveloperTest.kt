/*
 * Robolectric tests that drive the developer screens through their UI: the options list, the API
 * catalog and each catalog entry's detail screen, and the retry screen, checking what each one
 * shows or logs after talking to the backend. openRow is the shared step from a list row to the
 * activity it starts: it lays the RecyclerView out at a fixed size so the row is bound, clicks it,
 * and builds the started activity from the captured intent, extras included. runUntil advances the
 * main looper in 50 ms steps of its clock with short real sleeps, so network replies and
 * clock-driven retries can both land, and fails once the real-time limit passes.
 */
package com.ixtevo.platform.developer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.platform.Backend
import com.ixtevo.platform.R
import com.ixtevo.platform.login.LoginViewModel
import com.ixtevo.platform.main.api.ApiTestDetailActivity
import com.ixtevo.platform.main.api.ApiTestListActivity
import com.ixtevo.platform.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DeveloperTest {

    /**
     * Reads a TextView's text as a plain String, so the assertions can use contains and equality
     * on it.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks row [i] of the screen's list after scrolling to it and opens the screen it starts. */
    private fun openRow(activity: Activity, listId: Int, i: Int): Activity {
        val list = activity.findViewById<RecyclerView>(listId)
        list.scrollToPosition(i)
        // Without an explicit measure and layout at 1080 by 1920, the list has no bound children
        // here, and findViewHolderForAdapterPosition would return null even after the scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        // The click only records the start request; popping it here lets the target activity be
        // built from that same intent, so it sees the extras the row put in.
        val intent: Intent = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Runs the main looper with its clock moving (the retries wait on it) until [done] holds. */
    private fun runUntil(seconds: Long, done: () -> Boolean) {
        // The deadline is in real time, separate from the looper clock that idleFor moves, so a
        // condition that never holds fails after the given seconds.
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (!done()) {
            check(System.nanoTime() < end) { "not reached in $seconds s" }
            // idleFor moves the looper clock 50 ms and runs whatever falls due, which lets delayed
            // retry messages fire; the 10 ms real sleep gives network threads time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun optionsOpenApiTestListAndRetryTests() {
        // The bare read evaluates Backend.server before any screen is built; its value is
        // discarded.
        Backend.server
        val developer = Robolectric.buildActivity(DeveloperActivity::class.java).setup().get()
        val apiList = openRow(developer, R.id.recyclerView, 0)
        val rows = apiList.findViewById<RecyclerView>(R.id.rv_api_list)
        // The catalog list has eight rows, the same eight entries the detail test below walks.
        assertEquals(8, rows.adapter!!.itemCount)
        rows.adapter!!.notifyDataSetChanged() // a tap before the refreshed rows are laid out is ignored
        rows.getChildAt(0).performClick()
        // Null means no start was recorded for that tap.
        assertNull(shadowOf(apiList).nextStartedActivity)
        // Row 1 of the developer options opens a second list, and row 0 of that list opens the
        // screen holding the retry buttons.
        val retry = openRow(openRow(developer, R.id.recyclerView, 1), R.id.recyclerView, 0)
        retry.findViewById<View>(R.id.btn_test_normal).performClick()
        // The reply arrives off the main thread, so the test waits for the response marker in the
        // log before checking the success lines.
        runUntil(10) { retry.text(R.id.tv_log).contains("📦 响应") }
        assertTrue(retry.text(R.id.tv_log), retry.text(R.id.tv_log).contains("✅ 正常请求成功") && retry.text(R.id.tv_log).contains("code=200, message=success"))
        retry.findViewById<View>(R.id.btn_clear_log).performClick()
        // Clearing leaves the log fully empty, with no leftover line.
        assertEquals("", retry.text(R.id.tv_log))
    }

    @Test
    fun apiTestDetailRunsEachCatalogEntryAgainstTheBackend() {
        Backend.server
        // Logs in as demo and waits for success first, so the catalog requests run as a logged-in
        // user.
        LoginViewModel().apply { login("demo") }.also { vm -> waitFor { vm.loginSuccess.value == true } }
        val list = Robolectric.buildActivity(ApiTestListActivity::class.java).setup().get()
        // Opens each of the eight rows in turn and maps the entry's api_id to the title shown once
        // its request is done.
        val results = (0 until 8).associate { i ->
            val detail = openRow(list, R.id.rv_api_list, i) as ApiTestDetailActivity
            val id = detail.intent.getStringExtra("api_id")!!
            // This entry needs a request body, here naming answer 5101, before it is run.
            if (id == "answer_correct_detail") detail.findViewById<EditText>(R.id.et_request_body).setText("{\"snowId\": \"5101\"}")
            detail.findViewById<View>(R.id.btn_execute).performClick()
            // The title leaves its initial text once any result is in, so the wait does not depend
            // on whether the call succeeds.
            waitFor { detail.text(R.id.tv_response_title) != "响应结果" }
            if (id == "history_list") {
                assertTrue(detail.text(R.id.tv_headers_info).contains("Device-Id: android_device_test_001"))
                assertTrue(detail.text(R.id.tv_response).startsWith("{\n  \"code\": 200,\n  \"message\": \"success\","))
            }
            id to detail.text(R.id.tv_response_title)
        }
        // Every entry except demo_error must succeed, and demo_error must show the failure title;
        // comparing whole maps checks the set of ids and each outcome at once.
        val ok = "响应结果 ✅ 成功"
        assertEquals(mapOf("answer_correct_detail" to ok, "square_list" to ok, "history_list" to ok, "filter_options" to ok,
            "notice_list" to ok, "demo_api" to ok, "demo_error" to "响应结果 ❌ 失败", "demo_user" to ok), results)
    }

    @Test
    fun retryScreenServerErrorsConcurrentAndTimeoutLogWhatHappened() {
        Backend.server
        val silent = ServerSocket(0, 50, InetAddress.getLoopbackAddress()) // accepts and never answers
        // Accepted sockets are kept open in held, so the client meets a connection that never
        // replies and runs into a read timeout; accepted counts the connections made.
        val held = mutableListOf<Socket>()
        val accepted = AtomicInteger()
        // When close() in the finally block makes accept throw, runCatching ends the loop without
        // an uncaught exception on this thread.
        thread(isDaemon = true) { runCatching { while (true) silent.accept().let { synchronized(held) { held += it }; accepted.incrementAndGet() } } }
        val url = "http://127.0.0.1:${silent.localPort}/api/test"
        // The property holds the silent server's URL; the log line checked after the timeout
        // button expects the request to go there.
        System.setProperty("fm.retryTest.timeoutUrl", url)
        try {
            val retry = Robolectric.buildActivity(RetryTestActivity::class.java).setup().get()
            val log = { retry.text(R.id.tv_log) }
            retry.findViewById<View>(R.id.btn_test_server_error).performClick()
            runUntil(20) { log().contains("📊 测试完成") }
            assertTrue(log(), log().contains("⚠️ 触发了客户端错误 (404)") && log().contains("⚠️ 触发了客户端错误 (400)"))

            retry.findViewById<View>(R.id.btn_test_concurrent).performClick()
            // Ten completion lines, one per concurrent request, are counted by pattern rather than
            // matched one by one.
            runUntil(20) { Regex("请求\\d+完成").findAll(log()).count() == 10 }
            assertTrue(log().contains("🎯 并发测试总耗时"))

            retry.findViewById<View>(R.id.btn_test_timeout).performClick()
            // The request line is checked without waiting, so it has to be logged during the click
            // itself.
            assertTrue(log().contains("📡 正在请求: $url"))
            // The long limit leaves room for the first try and three retries, each of which waits
            // out a read timeout.
            runUntil(180) { log().contains("🔄 超时重试完成") }
            assertEquals("first try and three retries", 4, accepted.get())
            assertTrue(log(), log().contains("📝 异常类型: SocketTimeoutException") && log().contains("✅ 检测到3次重试完成"))
        } finally {
            System.clearProperty("fm.retryTest.timeoutUrl")
            silent.close()
            synchronized(held) { held.forEach { it.close() } }
        }
    }
}
