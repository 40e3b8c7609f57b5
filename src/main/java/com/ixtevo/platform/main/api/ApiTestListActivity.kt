/*
 * Shows the entries from ApiCatalog in a list, and tapping one opens ApiTestDetailActivity.
 * onCreate sets the layout and configures the action bar. It then runs initRecyclerView before
 * loadApiList, which is required because loadApiList uses the lateinit adapter that
 * initRecyclerView creates.
 */
package com.ixtevo.platform.main.api

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixtevo.platform.R

class ApiTestListActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ApiTestAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_api_test_list)

        setupActionBar()
        initRecyclerView()
        loadApiList()
    }
    /**
     * The up arrow enabled in setupActionBar is handled here and acts like the back button.
     * Returning true marks the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setupActionBar() {
        supportActionBar?.apply {
            title = "API接口测试"
            setDisplayHomeAsUpEnabled(true) // 显示回退按钮
        }
    }
    // 初始化 RecyclerView
    fun initRecyclerView() {
        recyclerView = findViewById(R.id.rv_api_list)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // 创建适配器并设置点击监听器
        adapter = ApiTestAdapter { apiItem ->
            // 点击进入详情页
            val intent = Intent(this, ApiTestDetailActivity::class.java).apply {
                // Only the id, name, path and method are passed. These string keys are the
                // contract with ApiTestDetailActivity for reading them back.
                putExtra("api_id", apiItem.id)
                putExtra("api_name", apiItem.name)
                putExtra("api_path", apiItem.path)
                putExtra("api_method", apiItem.method)
            }
            startActivity(intent)
        }

        recyclerView.adapter = adapter
    }

    // 加载 API 列表数据
    fun loadApiList() {
        val apiList = ApiCatalog.getAllItems()
        adapter.updateItems(apiList)
    }
}
