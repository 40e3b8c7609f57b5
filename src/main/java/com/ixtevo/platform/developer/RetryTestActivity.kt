/*
 * Provides a developer screen whose buttons send requests through the shared SimpleApiClient and
 * write timestamped results to an on-screen log, so retry behaviour can be judged from outcomes
 * and elapsed times. onCreate inflates the layout, then bindViews, then setupListeners, because
 * the listeners and log use the lateinit views. Each test launches coroutines in lifecycleScope,
 * times the call with System.currentTimeMillis, and sends every message through log, which appends
 * on the UI thread and scrolls to the bottom. Retry counts are inferred only from durations and
 * response codes; the retry and timeout figures logged are fixed text.
 */
package com.ixtevo.platform.developer

import android.os.Bundle
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.platform.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class RetryTestActivity : AppCompatActivity() {

    /**
     * One client instance from getInstance is reused by every test on this screen.
     */
    private val apiClient = SimpleApiClient.getInstance()
    /**
     * Millisecond precision lets closely spaced lines, such as the ten concurrent requests, be
     * told apart.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())

    private lateinit var btnTestNormal: Button
    private lateinit var btnTestTimeout: Button
    private lateinit var btnTestServerError: Button
    private lateinit var btnTestConcurrent: Button
    private lateinit var btnClearLog: Button
    private lateinit var tvLog: TextView
    private lateinit var scrollView: ScrollView

    /**
     * Views are bound before listeners are attached, since every handler and log touch the
     * lateinit view fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retry_test)
        bindViews()
        setupListeners()
    }

    private fun bindViews() {
        btnTestNormal = findViewById(R.id.btn_test_normal)
        btnTestTimeout = findViewById(R.id.btn_test_timeout)
        btnTestServerError = findViewById(R.id.btn_test_server_error)
        btnTestConcurrent = findViewById(R.id.btn_test_concurrent)
        btnClearLog = findViewById(R.id.btn_clear_log)
        tvLog = findViewById(R.id.tv_log)
        scrollView = findViewById(R.id.scroll_view)
    }

    private fun setupListeners() {
        btnTestNormal.setOnClickListener { testNormalRequest() }
        btnTestTimeout.setOnClickListener { testTimeoutRetry() }
        btnTestServerError.setOnClickListener { testServerErrorRetry() }
        btnTestConcurrent.setOnClickListener { testConcurrentRetry() }
        // Clearing only empties the text view; coroutines still running keep appending afterwards.
        btnClearLog.setOnClickListener { tvLog.text = "" }
    }

    /**
     * 正常请求测试
     */
    private fun testNormalRequest() {
        log("🚀 开始测试正常请求...")

        // The coroutine belongs to the activity's lifecycle scope and is cancelled when the
        // activity is destroyed. The timing brackets only the request call.
        lifecycleScope.launch {
            try {
                val startTime = System.currentTimeMillis()

                val response = apiClient.request(
                    endpoint = "/fm/v1/cs/category/list",
                    params = mapOf("type" to "1")
                )

                val endTime = System.currentTimeMillis()
                log("✅ 正常请求成功: ${endTime - startTime}ms")
                log("📦 响应: code=${response.code}, message=${response.message}")

            } catch (e: Exception) {
                log("❌ 正常请求失败: ${e.message}")
            }
        }
    }

    /**
     * 测试超时重试
     */
    private fun testTimeoutRetry() {
        log("⏰ 开始测试超时重试...")
        log("📌 网络库配置：最大重试3次，超时30秒")
        log("📌 使用不可达IP地址模拟网络超时...")

        lifecycleScope.launch {
            val startTime = System.currentTimeMillis()

            try {
                // 使用一个不可达的 IP 地址来模拟超时（系统属性 fm.retryTest.timeoutUrl 可改为其他不应答的地址）
                val timeoutUrl = System.getProperty("fm.retryTest.timeoutUrl", "http://192.0.2.1:8080/api/test")

                log("📡 正在请求: $timeoutUrl")
                log("⏳ 请注意观察Logcat中的 'NetworkRetry' 标签日志...")

                val response = apiClient.request(
                    endpoint = timeoutUrl
                )

                // Reached only if the request returns instead of throwing, which this test does
                // not expect.
                val endTime = System.currentTimeMillis()
                log("⚠️ 超时测试意外成功: ${endTime - startTime}ms")
                log("📦 响应: code=${response.code}")

            } catch (e: Exception) {
                val endTime = System.currentTimeMillis()
                val elapsedMs = endTime - startTime
                log("🔄 超时重试完成，总耗时: ${elapsedMs}ms")
                log("📝 异常类型: ${e.javaClass.simpleName}")
                log("📝 异常信息: ${e.message}")

                // 根据总耗时推测重试次数
                when {
                    // Thresholds are checked from largest down, in steps of 30000 ms. For example,
                    // 65000 ms fails the first check, passes the second, and reports two retries
                    // with 65 seconds, since integer division truncates.
                    elapsedMs > 90000 -> log("✅ 检测到3次重试完成（总时间>${elapsedMs/1000}秒）")
                    elapsedMs > 60000 -> log("✅ 检测到2次重试（总时间>${elapsedMs/1000}秒）")
                    elapsedMs > 30000 -> log("✅ 检测到1次重试（总时间>${elapsedMs/1000}秒）")
                    else -> log("⚠️ 首次请求即失败，可能网络问题（时间${elapsedMs/1000}秒）")
                }
                log("💡 提示：请查看Logcat过滤 'NetworkRetry' 标签查看详细重试日志")
            }
        }
    }

    /**
     * 测试服务器错误重试
     */
    private fun testServerErrorRetry() {
        log("🔥 开始测试服务器错误重试...")
        log("📌 重试策略：5xx错误会重试，4xx错误不会重试")
        log("📌 尝试多种方式触发服务器错误...")
        log("⏳ 请注意观察Logcat中的 'NetworkRetry' 标签日志...")

        // All four cases run in one coroutine, so each waits until the previous request and any
        // retries end. The summary prints only after the last case.
        lifecycleScope.launch {
            // 测试用例1：使用一个极大的type值
            runTestCase("超大type值", "/fm/v1/cs/category/list", mapOf("type" to "999999999"))

            // 测试用例2：发送特殊字符
            runTestCase("特殊字符", "/fm/v1/cs/category/list", mapOf("type" to "<script>alert('test')</script>"))

            // 测试用例3：不存在的endpoint
            runTestCase("不存在endpoint", "/fm/v1/nonexistent/api/endpoint", emptyMap())

            // 测试用例4：SQL注入测试
            runTestCase("SQL注入参数", "/fm/v1/cs/category/list", mapOf("type" to "1'; DROP TABLE users; --"))

            // The summary is fixed text and prints whatever the cases did, because runTestCase
            // catches its own exceptions.
            log("📊 测试完成！重试机制总结：")
            log("   - IOException (网络异常): 会重试")
            log("   - 5xx服务器错误: 会重试")
            log("   - 408请求超时: 会重试")
            log("   - 429请求过多: 会重试")
            log("   - 4xx客户端错误: 不会重试")
        }
    }

    /**
     * 执行单个测试用例
     */
    private suspend fun runTestCase(name: String, endpoint: String, params: Map<String, String>) {
        // Taken before the try so both the success and the exception branch measure from the same
        // point.
        val startTime = System.currentTimeMillis()
        try {
            log("🧪 测试 $name...")
            val response = apiClient.request(endpoint = endpoint, params = params)
            val elapsedTime = System.currentTimeMillis() - startTime
            log("📊 $name 测试结果: ${elapsedTime}ms")
            log("📦 响应: code=${response.code}, message=${response.message}")

            // 根据错误码判断
            when (response.code) {
                in 500..599 -> log("✅ 触发了服务器错误 (${response.code})")
                in 400..499 -> log("⚠️ 触发了客户端错误 (${response.code})")
                // Only exactly 200 counts as success; other 2xx and 3xx codes fall to the unknown
                // branch.
                200 -> log("❌ 请求成功，未触发错误")
                else -> log("❓ 未知响应码: ${response.code}")
            }

        } catch (e: Exception) {
            val elapsedTime = System.currentTimeMillis() - startTime
            log("🔄 $name 异常捕获，耗时: ${elapsedTime}ms")
            log("📝 异常类型: ${e.javaClass.simpleName}")
            log("📝 异常信息: ${e.message}")

            // 判断是否触发了重试
            when {
                // Matching is case-sensitive, and a null message matches neither branch, so
                // nothing is logged then.
                e.message?.contains("timeout") == true -> log("✅ 检测到重试相关的异常信息")
                e.message?.contains("retry") == true -> log("✅ 检测到重试相关的异常信息")
            }

            // 判断耗时来推测是否重试
            when {
                // 5000 ms is the cut-off for guessing retries; for example, a failure after 1200
                // ms is reported as fast with no retry.
                elapsedTime > 5000 -> log("✅ 耗时${elapsedTime}ms，可能触发了重试机制")
                else -> log("⚠️ 耗时${elapsedTime}ms，快速失败，可能未重试")
            }
        }
        // The separator is written after every case, whether it returned or threw.
        log("─".repeat(50))
    }

    /**
     * 测试并发重试
     */
    private fun testConcurrentRetry() {
        log("🚁 开始测试并发重试...")
        // One start time is shared by all ten coroutines, so the final total runs from launch to
        // the last completion.
        val startTime = System.currentTimeMillis()
        // Requests may finish in any order; all run on the main thread, so a plain count serves.
        var finished = 0

        // 同时发起10个请求
        repeat(10) { index ->
            lifecycleScope.launch {
                val requestStartTime = System.currentTimeMillis()
                try {
                    log("📤 请求${index + 1}开始")

                    // Each request sends its 1-based index as type, so the ten calls carry type
                    // values 1 through 10.
                    val response = apiClient.request(
                        endpoint = "/fm/v1/cs/category/list",
                        params = mapOf("type" to "${index + 1}")
                    )

                    val requestEndTime = System.currentTimeMillis()
                    log("✅ 请求${index + 1}完成: ${requestEndTime - requestStartTime}ms")

                } catch (e: Exception) {
                    val requestEndTime = System.currentTimeMillis()
                    log("❌ 请求${index + 1}失败: ${requestEndTime - requestStartTime}ms - ${e.message}")
                }

                // 第10个结束的请求记录总时间
                if (++finished == 10) {
                    // Only the coroutine that raises finished to 10 gets here, on success or
                    // failure alike, so the total is logged once.
                    val totalTime = System.currentTimeMillis() - startTime
                    log("🎯 并发测试总耗时: ${totalTime}ms")
                }
            }
        }
    }

    private fun log(message: String) {
        // The timestamp is taken at call time, before the hop to the UI thread, so it marks when
        // the event happened.
        val timestamp = timeFormat.format(Date())
        val logMessage = "[$timestamp] $message"

        // runOnUiThread runs the block at once when already on the main thread and otherwise posts
        // it.
        runOnUiThread {
            tvLog.append(logMessage + "\n")
            // 自动滚动到底部
            scrollView.post {
                // The scroll is posted so it runs after the appended text is laid out; scrolling
                // at once could stop short of the new last line.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN)
            }
        }
    }
}
