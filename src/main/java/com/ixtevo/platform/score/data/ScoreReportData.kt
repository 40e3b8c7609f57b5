/*
 * Carries a whole scored answer sheet with its per-section breakdown; every field has a default,
 * so a no-argument instance works, and Serializable lets the fragments receive it through their
 * arguments Bundle.
 */
package com.ixtevo.platform.score.data

import java.io.Serializable

data class ScoreReportData(
    val score: Float = 12.5f,
    val totalScore: Float = 15.0f,
    val papersId: Long = 0L,
    val papersName: String = "2024年公务员多省联考《申论》题（山西县乡卷）",
    val scoreModule: List<ScoreModule> = emptyList(),
    val difficulty: Double = 4.0,
    val duration: String = "03:29min",
    val questionCount: Int = 1,
    val practiceType: String = "单一题-概括类",
    val correctTime: String = "2025-06-24 12:20",
    val answerContent: String = "",
    val wordCount: String = "254/260"
) : Serializable
