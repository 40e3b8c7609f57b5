package com.ixtevo.platform.main.api

/**
 * API测试项数据模型
 */
data class ApiTestItem(
    val id: String,
    val name: String,
    val path: String,
    val method: String,
    val description: String,
    val status: String = "可用",
    val category: String = "默认",
    val requestBodyExample: String? = null,
    val responseExample: String? = null
)
