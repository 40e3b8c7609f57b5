/*
 * Holds one question as Gson decodes it from a list response; @Keep stops shrinking from renaming
 * the fields Gson maps by name.
 */
package com.ixtevo.platform.correct

import androidx.annotation.Keep

@Keep
data class QuestionDetailData(
    val queId: String,
    val paperId: Long,
    val content: String,
    val totalScore: String,
    val minWordCount: String,
    val maxWordCount: String,
    val papersName: String,
    val tags: List<String>?,
    val difficultyDesc: String,
)
