/*
 * Wraps a notice list; fromApiResponse passes its argument straight to the constructor, unchanged.
 */
package com.ixtevo.lib.network.model

/**
 * 通知列表数据模型
 */
data class NoticeListData(
    val notices: List<NoticeItem>
) {
    companion object {
        fun fromApiResponse(data: List<NoticeItem>): NoticeListData {
            return NoticeListData(data)
        }
    }
}
