package com.ixtevo.lib.network.model

/**
 * 公告/通知数据模型
 */
data class NoticeItem(
    val id: Long,
    val title: String,
    val content: String? = null,
    val noticeText: String? = null,
    val type: Int,
    val publishTime: String,
    val status: Int,
    val priority: Int,
    val url: String? = null,
    val jumpUrl: String? = null,
    val imageUrl: String? = null
) {
    /**
     * 获取显示内容（优先使用 noticeText）
     */
    val displayContent: String? get() = noticeText ?: content
    
    /**
     * 获取跳转链接（优先使用 jumpUrl）
     */
    val displayUrl: String? get() = jumpUrl ?: url
}
