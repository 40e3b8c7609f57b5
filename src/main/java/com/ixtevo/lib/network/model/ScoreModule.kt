package com.ixtevo.lib.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// ==================== 评分相关数据类 ====================

/**
 * 单个评分模块
 */
data class ScoreModule(
    @SerializedName("score") val score: Double = 0.0,      // 分值
    @SerializedName("content") val content: String = "",   // 评语
    @SerializedName("name") val name: String = ""          // 模块名称
) : Serializable
