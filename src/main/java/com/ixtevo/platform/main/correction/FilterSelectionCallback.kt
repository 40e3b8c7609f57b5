package com.ixtevo.platform.main.correction

import java.io.Serializable

/**
 * 筛选弹窗回调；随弹窗参数保存，故为 Serializable
 */
interface FilterSelectionCallback : Serializable {
    fun onFilterConfirmed(selectedFilters: List<Long>)

    fun onFilterCancelled()
}
