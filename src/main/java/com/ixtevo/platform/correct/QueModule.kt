/*
 * Holds one question's id, page content, tab label and word-count bounds.
 */
package com.ixtevo.platform.correct

import androidx.annotation.Keep

@Keep
data class QueModule(
    val queId: Long,
    val content: String,
    val indexNumStr: String,
    val minWordCount: Double,
    val maxWordCount: Double,
)
