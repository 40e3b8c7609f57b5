/*
 * Holds one page of a category's saved items plus the page number to request next.
 */
package com.ixtevo.platform.collect

import androidx.annotation.Keep

@Keep
data class CollectDetailResponse(
    val hasNext: Boolean,
    val nextPageNum: Int,
    val list: List<CollectDetailModel>
)
