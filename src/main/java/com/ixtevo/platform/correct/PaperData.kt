/*
 * Pairs a paper's numeric id with its display name.
 */
package com.ixtevo.platform.correct

import androidx.annotation.Keep

@Keep
data class PaperData(
    val snowId: Long,
    val name: String,
)
