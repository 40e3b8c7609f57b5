package com.ixtevo.platform.developer

import androidx.annotation.DrawableRes

/**
 * 开发者选项数据类
 */
data class DeveloperOption(
    val title: String,
    val subtitle: String,
    val description: String,
    @DrawableRes val iconRes: Int,
    val activityClass: Class<*>?
)
