/*
 * One folder entry in the paged collection list.
 */
package com.ixtevo.platform.collect

import androidx.annotation.Keep

@Keep
data class CollectModel(
    val snowId: Long,
    val name: String,
    val num: Int
)
