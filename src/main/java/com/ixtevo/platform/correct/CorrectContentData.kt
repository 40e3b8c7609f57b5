/*
 * Holds correction content as lists of material and question modules.
 */
package com.ixtevo.platform.correct

import androidx.annotation.Keep

@Keep
data class CorrectContentData(
    val materialModule: List<MaterialModule>,
    val queModule: List<QueModule>
)
