package com.ixtevo.platform.correct

import androidx.annotation.Keep

/**
 * 单题批改数据结构
 */
@Keep
data class SingleQuestionData(
    val snowId: Long,
    val name: String,
    val children: List<SingleQuestionData>
)
