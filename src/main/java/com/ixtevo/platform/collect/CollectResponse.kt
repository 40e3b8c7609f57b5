/*
 * One page of folders, with whether more exist and the next page number.
 */
package com.ixtevo.platform.collect

import androidx.annotation.Keep

@Keep
data class CollectResponse(
    val list: List<CollectModel>,
    val hasNext: Boolean,
    val nextPageNum: Int
)
