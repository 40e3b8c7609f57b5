/*
 * One page of questions, with whether another page exists and its number.
 */
package com.ixtevo.platform.correct

import androidx.annotation.Keep

@Keep
data class QuestionListData(
    val list: List<QuestionDetailData>,
    val hasNext: Boolean,
    val nextPageNum: Double
)
