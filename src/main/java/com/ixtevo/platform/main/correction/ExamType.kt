/*
 * Lists the exam subjects, each with a numeric code, a full display label, a subject label and a
 * group label. The companion finds a type by code or display name, returning null when nothing
 * matches, or by list index with a fallback. Only CSET and CAA are offered, in that order. The
 * index mapping in fromIndexOrDefault depends on that order, so getDisplayNames positions map back
 * to the right type.
 */
package com.ixtevo.platform.main.correction

/**
 * 考试类型枚举
 * 支持公务员和事业编的不同科目
 */
enum class ExamType(
    val code: Int,
    val displayName: String,
    val subjectName: String,
    val shortName: String
) {
    // 公务员科目 (code: 11-12)
    CSAT(11, "公务员-行测", "行测", "公务员"),
    CSET(12, "公务员-申论", "申论", "公务员"),
    
    // 事业编科目 (code: 21-23)
    VAT(21, "事业编-职测", "职测", "事业编"),
    PFK(22, "事业编-公基", "公基", "事业编"),
    CAA(23, "事业编-综应", "综应", "事业编");
    
    companion object {
        /**
         * CSET is the fallback for unknown indexes and is also the first supported type.
         */
        private val DEFAULT = CSET

        // 当前支持申论和综应
        private val SUPPORTED_TYPES = listOf(DEFAULT, CAA)

        /**
         * 根据代码获取对应的考试类型
         */
        fun fromCode(code: Int): ExamType? {
            // Returns null for codes no entry has, e.g. 13.
            return values().find { it.code == code }
        }
        
        /**
         * 根据显示名称获取对应的考试类型
         */
        fun fromDisplayName(displayName: String): ExamType? {
            return values().find { it.displayName == displayName }
        }
        
        /**
         * 根据索引获取对应的考试类型
         */
        fun fromIndexOrDefault(position: Int): ExamType {
            // Must follow the order of SUPPORTED_TYPES; any other index, such as -1 or 2, falls
            // back to CSET.
            return when (position) {
                0 -> CSET      // 申论
                1 -> CAA       // 综应
                else -> DEFAULT
            }
        }
        
        /**
         * 默认考试类型 - 申论
         */
        fun getDefault(): ExamType {
            return DEFAULT
        }
        
        /**
         * 获取所有支持的考试类型
         */
        fun getSupportedTypes(): List<ExamType> {
            return SUPPORTED_TYPES
        }
        
        /**
         * 获取类型标志
         * @param examType 考试类型
         * @return 综应返回1，其余返回0
         */
        fun getTypeFlag(examType: ExamType): Int {
            // Example: CAA gives 1, while CSET or VAT give 0.
            return when (examType) {
                CAA -> 1
                else -> 0
            }
        }
        
        /**
         * 获取所有显示名称
         */
        fun getDisplayNames(): Array<String> {
            // Gives two labels whose positions match the indexes fromIndexOrDefault accepts.
            return getSupportedTypes().map { it.displayName }.toTypedArray()
        }
    }
}
