package com.ixtevo.platform.main.core

import androidx.annotation.DrawableRes

/**
 * 核心测试项目数据类
 */
data class CoreTestItem(
    val title: String,
    val subtitle: String,
    val description: String,
    @DrawableRes val iconRes: Int,
    val activityClass: Class<*>? // 对应的测试Activity类
)
