/*
 * Holds one page of papers, with whether and which page comes next.
 */
package com.ixtevo.platform.correct

import androidx.annotation.Keep

@Keep
data class PaperListData(
    val list: List<PaperData>,
    val hasNext: Boolean,
    val nextPageNum: Double,
)
