package com.ixtevo.platform.collect

import androidx.annotation.Keep

/**
 * Keeps the field names from being renamed, so Gson's reflective mapping still matches the JSON
 * keys.
 */
@Keep
data class CollectDetailModel(
    val snowId: Long,
    val content: String,
    val score: String,
    val jumpType: String,
    val title: String,
    val totalScore: String,
    val tags: List<String>,
    val createdAtDesc: String,
) {
    // Two models are equal when they refer to the same snowId
    override fun equals(other: Any?): Boolean {
        if (other !is CollectDetailModel) {
            return false
        }
        // Content, score and tags are ignored, so an edited copy still compares equal.
        return other.snowId == snowId
    }
}
