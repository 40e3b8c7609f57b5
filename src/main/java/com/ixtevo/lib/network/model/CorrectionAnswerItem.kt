package com.ixtevo.lib.network.model

import java.io.Serializable

/**
 * 批改答案列表项
 */
data class CorrectionAnswerItem(
    /** 批改答案ID */
    val snowId: Long = 0L,
    /** 题目ID */
    val queId: Long = 0L,
    /** 题目内容 */
    val queContent: String = "",
    /** 试卷名称 */
    val papersName: String = "",
    /** 总分 */
    val score: Double = 0.0,
    /** 满分 */
    val totalScore: Int = 0,
    /** 标签 */
    val tags: List<String>? = null,
    /** 难度描述 */
    val difficultyDesc: String = "",
    /** 状态 */
    val status: Int = 0,
    /** 用户信息 */
    val user: UserInfo? = null,
    /** 字数 */
    val wordCount: Int = 0,
    /** 创建时间 */
    val createdAtStr: String = "",
    /** 评论数 */
    val commentCount: Int = 0,
    /** 点赞数 */
    val thumbsCount: Int = 0,
    /** 收藏数 */
    val favoriteCount: Int = 0,
    /** 批改时间 */
    val correctedAt: String = ""
) : Serializable {

    /** 格式化后的显示时间 */
    val displayTime: String
        get() = if (correctedAt.isNotEmpty()) "批改时间: $correctedAt" else createdAtStr

    /** 用户昵称 */
    val displayUserName: String
        get() = user?.nickname ?: "我的批改"

    /** 格式化难度标签 */
    val formattedDifficultyTag: String
        get() = if (difficultyDesc.isNotEmpty()) difficultyDesc else "难度·-"

    /** 题目所属科目 */
    val subjectTag: String
        get() = tags?.getOrNull(1).orEmpty()

    /** 作答类型 */
    val typeTag: String
        get() = tags?.getOrNull(0).orEmpty()

    /** 是否有correctedAt字段（区分历史记录） */
    val isHistoryItem: Boolean
        get() = user == null && correctedAt.isNotEmpty()

    /** 是否有createdAt字段（区分广场数据） */
    val isSquareItem: Boolean
        get() = user != null && createdAtStr.isNotEmpty()
}
