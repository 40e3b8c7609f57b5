/*
 * Pairs a province name with its numeric id.
 */
package com.ixtevo.platform.correct

import androidx.annotation.Keep

@Keep
data class ProvinceData(
    val province: String,
    val snowId: Long
)
