/*
 * Extension that logs its receiver string at debug level under the tag "Correction".
 */
package com.ixtevo.platform.main.correction

import android.util.Log

/**
 * 批改页调试日志
 */
fun String.log() {
    Log.d("Correction", this)
}
