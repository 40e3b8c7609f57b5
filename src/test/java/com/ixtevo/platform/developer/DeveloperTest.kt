package com.ixtevo.platform.developer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.platform.Backend
import com.ixtevo.platform.R
import com.ixtevo.platform.login.LoginViewModel
import com.ixtevo.platform.main.api.ApiTestDetailActivity
import com.ixtevo.platform.main.api.ApiTestListActivity
import com.ixtevo.platform.main.core.CoreTestListActivity
import com.ixtevo.platform.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    private fun login() {
        Backend.server
        val vm = LoginViewModel().apply { login("demo") }
        waitFor { vm.loginSuccess.value == true }
    }

    /** Clicks row [i] of the screen's list, as a finger would after scrolling to it. */
    private fun clickRow(activity: Activity, listId: Int, i: Int): Intent {
        val list = activity.findViewById<RecyclerView>(listId)
        list.scrollToPosition(i)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Suppress("UNCHECKED_CAST")
    private fun <A : Activity> open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()

    /** Runs the main looper with its clock moving (the retries wait on it) until [done] holds. */
    private fun runUntil(seconds: Long, done: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (!done()) {
            check(System.nanoTime() < end) { "not reached in $seconds s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun execute(detail: ApiTestDetailActivity): String {
        detail.findViewById<View>(R.id.btn_execute).performClick()
        val title = detail.findViewById<TextView>(R.id.tv_response_title)
        waitFor { title.text.toString() != "响应结果" }
        return title.text.toString()
    }

    @Test
    fun optionsOpenApiTestsAndRetryTests() {
        login()
        val developer = Robolectric.buildActivity(DeveloperActivity::class.java).setup().get()
        val apiList = open<ApiTestListActivity>(clickRow(developer, R.id.recyclerView, 0))
        assertEquals(8, apiList.findViewById<RecyclerView>(R.id.rv_api_list).adapter!!.itemCount)
        val detail = open<ApiTestDetailActivity>(clickRow(apiList, R.id.rv_api_list, 2))
        assertEquals("/fm/v1/cs/cset/history/list", detail.findViewById<TextView>(R.id.tv_api_path).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.tv_headers_info).text.contains("Device-Id: android_device_test_001"))
        assertEquals("响应结果 ✅ 成功", execute(detail))
        assertTrue(detail.findViewById<TextView>(R.id.tv_response).text.startsWith("{\n  \"code\": 200,\n  \"message\": \"success\","))

        val coreList = open<CoreTestListActivity>(clickRow(developer, R.id.recyclerView, 1))
        val retry = open<RetryTestActivity>(clickRow(coreList, R.id.recyclerView, 0))
        val log = retry.findViewById<TextView>(R.id.tv_log)
        retry.findViewById<View>(R.id.btn_test_normal).performClick()
        runUntil(10) { log.text.contains("📦 响应") }
        assertTrue(log.text.toString(), log.text.contains("✅ 正常请求成功") && log.text.contains("code=200, message=success"))
        retry.findViewById<View>(R.id.btn_clear_log).performClick()
        assertEquals("", log.text.toString())
    }

    @Test
    fun apiTestDetailRunsEachCatalogEntryAgainstTheBackend() {
        login()
        val list = Robolectric.buildActivity(ApiTestListActivity::class.java).setup().get()
        val results = (0 until 8).associate { i ->
            val detail = open<ApiTestDetailActivity>(clickRow(list, R.id.rv_api_list, i))
            val id = detail.intent.getStringExtra("api_id")!!
            if (id == "answer_correct_detail") detail.findViewById<EditText>(R.id.et_request_body).setText("{\"snowId\": \"5101\"}")
            val title = execute(detail)
            if (id == "demo_error") {
                waitFor { (detail as FragmentActivity).supportFragmentManager.findFragmentByTag("error") != null }
            }
            id to title
        }
        val ok = "响应结果 ✅ 成功"
        assertEquals(mapOf("answer_correct_detail" to ok, "square_list" to ok, "history_list" to ok, "filter_options" to ok,
            "notice_list" to ok, "demo_api" to ok, "demo_error" to "响应结果 ❌ 失败", "demo_user" to ok), results)
    }

    @Test
    fun retryScreenServerErrorsConcurrentAndTimeoutLogWhatHappened() {
        Backend.server
        val silent = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val accepted = AtomicInteger()
        val held = mutableListOf<Socket>()
        thread(isDaemon = true) { runCatching { while (true) silent.accept().also { accepted.incrementAndGet(); synchronized(held) { held += it } } } }
        System.setProperty("fm.retryTest.timeoutUrl", "http://127.0.0.1:${silent.localPort}/api/test")
        try {
            val retry = Robolectric.buildActivity(RetryTestActivity::class.java).setup().get()
            val log = retry.findViewById<TextView>(R.id.tv_log)
            retry.findViewById<View>(R.id.btn_test_server_error).performClick()
            runUntil(20) { log.text.contains("📊 测试完成") }
            assertTrue(log.text.toString(), log.text.contains("⚠️ 触发了客户端错误 (404)") && log.text.contains("⚠️ 触发了客户端错误 (400)"))

            retry.findViewById<View>(R.id.btn_test_concurrent).performClick()
            runUntil(20) { Regex("请求\\d+完成").findAll(log.text).count() == 10 }
            assertTrue(log.text.contains("🎯 并发测试总耗时"))

            retry.findViewById<View>(R.id.btn_test_timeout).performClick()
            assertTrue(log.text.contains("📡 正在请求: http://127.0.0.1:${silent.localPort}/api/test"))
            runUntil(180) { log.text.contains("🔄 超时重试完成") }
            assertEquals("first try and three retries", 4, accepted.get())
            assertTrue(log.text.toString(), log.text.contains("📝 异常类型: SocketTimeoutException") && log.text.contains("✅ 检测到3次重试完成"))
        } finally {
            System.clearProperty("fm.retryTest.timeoutUrl")
            silent.close()
            synchronized(held) { held.forEach { it.close() } }
        }
    }
}
