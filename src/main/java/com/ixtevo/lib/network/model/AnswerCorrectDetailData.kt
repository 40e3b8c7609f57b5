package com.ixtevo.lib.network.model

import java.io.Serializable

/**
 * 答题批改详情
 */
data class AnswerCorrectDetailData(
    val score: Float = 0f,
    val totalScore: Float = 0f,
    val papersId: Long = 0L,
    val papersName: String = "",
    val scoreModule: List<ScoreModule> = emptyList(),
    val difficulty: Double = 0.0,
    val durationSecDesc: String = "",
    val indexNum: Int = 0,
    val tagsDesc: String = "",
    val createdAtDesc: String = "",
    val answerContent: String = "",
    val wordCountDesc: String = ""
) : Serializable
