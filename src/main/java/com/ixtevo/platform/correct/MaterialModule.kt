/*
 * Holds one material page: its id, display content and tab label.
 */
package com.ixtevo.platform.correct

import androidx.annotation.Keep

@Keep
data class MaterialModule(
    val materialId: Long,
    val content: String,
    val indexNumStr: String
)
