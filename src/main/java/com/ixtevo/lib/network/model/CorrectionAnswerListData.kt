package com.ixtevo.lib.network.model

import java.io.Serializable

/**
 * 批改答案列表数据
 */
data class CorrectionAnswerListData(
    /** 批改答案列表 */
    val list: List<CorrectionAnswerItem>? = null,
    /** 是否有下一页 */
    val hasNext: Boolean = false,
    /** 下一页页码 */
    val nextPageNum: Int = 1,
    /** 总数 */
    val total: Int = 0
) : Serializable
