/*
 * Update-check result parsed from JSON: whether to update, whether it is forced, plus version name
 * and notes.
 */
package com.ixtevo.platform.startup

data class UpdateContentData(
    /**
     * 是否需要升级
     */
    val needUpdate: Boolean,
    /**
     * 最新版本名称
     */
    val latestVersion: String,
    /**
     * 更新内容
     */
    val updateContent: String,
    /**
     * 是否强制升级
     */
    val forceUpdate: Boolean,
)
