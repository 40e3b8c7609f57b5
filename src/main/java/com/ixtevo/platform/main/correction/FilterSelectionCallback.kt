/*
 * Confirm delivers the selected filters as Long values; cancel passes nothing.
 */
package com.ixtevo.platform.main.correction

/**
 * 筛选弹窗回调
 */
interface FilterSelectionCallback {
    fun onFilterConfirmed(selectedFilters: List<Long>)

    fun onFilterCancelled()
}
