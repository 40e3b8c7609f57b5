/*
 * The declaration order sets the index mapping: 0 is CORRECTION_HISTORY and 1 is
 * CORRECTION_SQUARE.
 */
package com.ixtevo.platform.main.correction

/**
 * Tab类型定义
 * 职责：定义所有Tab类型
 */
enum class TabType {
    /** 批改记录 Tab */
    CORRECTION_HISTORY,

    /** 批改广场 Tab */
    CORRECTION_SQUARE;

    companion object {
        /**
         * 根据索引获取Tab类型
         */
        fun fromIndex(index: Int): TabType {
            // getOrNull returns null for indices such as -1 or 2, so these resolve to
            // CORRECTION_HISTORY.
            return values().getOrNull(index) ?: getDefault()
        }

        /**
         * 获取默认Tab类型
         */
        fun getDefault(): TabType {
            return CORRECTION_HISTORY
        }
    }
}
