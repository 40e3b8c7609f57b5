/*
 * Shows a developer entry screen that lists test and tool options in a vertical RecyclerView.
 * onCreate inflates the layout, finds the list view, builds the adapter and then hands it a fixed
 * list of four options. A tap on a row comes back through the adapter's callback to
 * handleOptionSelected. That method opens the option's activity, or shows a toast when the option
 * has none.
 */
package com.ixtevo.platform.developer

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixtevo.platform.R
import com.ixtevo.platform.main.api.ApiTestListActivity
import com.ixtevo.platform.main.core.CoreTestListActivity

/**
 * 开发者入口页面
 */
class DeveloperActivity : AppCompatActivity() {
    
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DeveloperOptionAdapter
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer)
        
        // The order matters: setupRecyclerView needs recyclerView from bindViews, and loadOptions
        // reads the lateinit adapter, which throws if setupRecyclerView has not run first.
        bindViews()
        setupRecyclerView()
        loadOptions()
    }
    
    private fun bindViews() {
        recyclerView = findViewById(R.id.recyclerView)
    }
    
    private fun setupRecyclerView() {
        adapter = DeveloperOptionAdapter { option ->
            handleOptionSelected(option)
        }
        
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@DeveloperActivity)
            // Inside apply, a bare adapter means the RecyclerView's own property, so the
            // activity's field has to be read through the qualified this.
            adapter = this@DeveloperActivity.adapter
        }
    }
    
    /**
     * Entries whose activityClass is null are shown dimmed by the adapter and only raise a toast
     * when tapped.
     */
    private fun loadOptions() {
        val options = listOf(
            DeveloperOption(
                title = "API接口测试",
                subtitle = "测试各种API接口的功能",
                description = "包含网络请求测试、接口调试等功能",
                iconRes = android.R.drawable.ic_dialog_dialer,
                activityClass = ApiTestListActivity::class.java
            ),
            DeveloperOption(
                title = "核心功能测试", 
                subtitle = "测试应用核心功能模块",
                description = "包含重试机制、网络监控、缓存等核心功能测试",
                iconRes = android.R.drawable.ic_menu_preferences,
                activityClass = CoreTestListActivity::class.java
            ),
            DeveloperOption(
                title = "调试工具",
                subtitle = "开发调试相关工具", 
                description = "日志查看器、性能分析等开发工具",
                iconRes = android.R.drawable.ic_menu_search,
                activityClass = null // 暂未实现
            ),
            DeveloperOption(
                title = "环境配置",
                subtitle = "切换开发环境配置",
                description = "测试环境、预发环境、生产环境切换",
                iconRes = android.R.drawable.ic_menu_manage,
                activityClass = null // 暂未实现
            )
        )
        
        adapter.updateOptions(options)
    }
    
    private fun handleOptionSelected(option: DeveloperOption) {
        if (option.activityClass != null) {
            startActivity(Intent(this, option.activityClass))
        } else {
            // Reached for entries with no target activity, such as the debug tools and environment
            // options in this list.
            Toast.makeText(this, "${option.title}功能开发中...", Toast.LENGTH_SHORT).show()
        }
    }
}
