package com.ixtevo.platform.main.correction

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * 筛选弹窗配置
 */
@Parcelize
data class FilterDialogConfig(
    val examType: Int,
    val initialSelectedFilters: List<Long> = emptyList(),
    val title: String = "筛选",
    val enableReset: Boolean = true
) : Parcelable
