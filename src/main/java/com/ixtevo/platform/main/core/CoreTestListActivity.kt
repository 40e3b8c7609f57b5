/*
 * Hosts the core test menu: it builds a fixed list of five CoreTestItem entries and hands them to
 * a CoreTestAdapter in a vertical list. On a tap it opens the entry's activity or, when none is
 * set, shows a short toast. Setup runs once in onCreate in a fixed order because the view and
 * adapter fields are lateinit.
 */
package com.ixtevo.platform.main.core

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.platform.R
import com.ixtevo.platform.developer.RetryTestActivity

class CoreTestListActivity : AppCompatActivity(){

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CoreTestAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_core_test_list)

        // Order matters: setupRecyclerView reads recyclerView and loadTestItems reads adapter, so
        // calling either before its field is assigned would throw on the uninitialized lateinit
        // property.
        bindViews()
        setupRecyclerView()
        loadTestItems()
    }

    private fun bindViews() {
        recyclerView = findViewById(R.id.recyclerView)
    }

    private fun setupRecyclerView() {
        adapter = CoreTestAdapter { testItem -> onTestItemClick(testItem) }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun loadTestItems() {
        // Only the first entry has an activity class; the other four have null, so the adapter
        // shows them dimmed with the in-development suffix.
        val testItems = listOf(
            CoreTestItem(
                title = "重试功能测试",
                subtitle = "测试网络请求重试机制",
                description = "验证超时重试、错误重试、并发重试等功能",
                iconRes = android.R.drawable.ic_popup_sync,
                activityClass = RetryTestActivity::class.java
            ),
            CoreTestItem(
                title = "网络监控测试",
                subtitle = "测试网络状态监控功能",
                description = "验证网络连接状态、速度监控等",
                iconRes = android.R.drawable.ic_dialog_dialer,
                activityClass = null // 待开发
            ),
            CoreTestItem(
                title = "缓存功能测试",
                subtitle = "测试数据缓存机制",
                description = "验证内存缓存、磁盘缓存、缓存策略等",
                iconRes = android.R.drawable.ic_menu_save,
                activityClass = null // 待开发
            ),
            CoreTestItem(
                title = "安全功能测试",
                subtitle = "测试数据加密解密功能",
                description = "验证API加密、本地数据加密等",
                iconRes = android.R.drawable.ic_lock_lock,
                activityClass = null // 待开发
            ),
            CoreTestItem(
                title = "性能监控测试",
                subtitle = "测试性能监控功能",
                description = "验证内存监控、CPU监控、电池监控等",
                iconRes = android.R.drawable.ic_menu_info_details,
                activityClass = null // 待开发
            )
        )

        adapter.updateItems(testItems)
    }

    private fun onTestItemClick(testItem: CoreTestItem) {
        val targetActivity = testItem.activityClass
        // A null class means the entry has no screen to open; otherwise the activity is started
        // with an explicit intent to that class.
        if (targetActivity != null) {
            val intent = Intent(this, targetActivity)
            startActivity(intent)
        } else {
            // 功能开发中，显示提示
            Toast.makeText(this, "${testItem.title}功能开发中...", Toast.LENGTH_SHORT).show()
        }
    }
}
