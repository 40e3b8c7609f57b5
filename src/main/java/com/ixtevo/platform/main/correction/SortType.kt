/*
 * Each sort type pairs a label with a sort field name and a direction. COMPREHENSIVE has an empty
 * field and is the default.
 */
package com.ixtevo.platform.main.correction

/**
 * 排序类型定义
 * 职责：定义所有排序类型及其显示名称
 */
enum class SortType(val displayName: String, val sortField: String, val isAsc: Boolean) {

    HIGH_SCORE("高分", "score", false),
    LOW_SCORE("低分", "score", true),
    HIGH_THUMBS("高点赞", "thumbs_count", false),
    HIGH_FAVORITE("高收藏", "favorite_count", false),
    COMPREHENSIVE("综合", "", false);

    companion object {
        /**
         * 根据名称获取排序类型
         */
        fun fromDisplayName(displayName: String): SortType {
            // An unmatched label, including an empty one, resolves to COMPREHENSIVE.
            return values().find { it.displayName == displayName } ?: getDefault()
        }

        /**
         * 获取默认排序类型
         */
        fun getDefault(): SortType {
            return COMPREHENSIVE
        }
    }
}
