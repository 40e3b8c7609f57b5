/*
 * Immutable holder that ties a Path to a scroll position and a color.
 */
package com.ixtevo.platform.correct

import android.graphics.Path

data class PathBean(
    val path:Path,
    val scrollPosition: Int,
    val color: Int
)
