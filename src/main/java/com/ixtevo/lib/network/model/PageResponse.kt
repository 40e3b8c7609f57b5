package com.ixtevo.lib.network.model

import java.io.Serializable

/**
 * 通用分页响应数据类
 * 用于封装带分页的API返回结果
 */
data class PageResponse<T>(
    /**
     * 列表数据
     */
    val list: List<T>? = null,

    /**
     * 当前页码（从1开始）
     */
    val pageNum: Int = 1,

    /**
     * 每页条数
     */
    val pageSize: Int = 20,

    /**
     * 总记录数
     */
    val total: Long = 0,

    /**
     * 总页数
     */
    val totalPages: Int = 0,

    /**
     * 是否是第一页
     */
    val isFirst: Boolean = true,

    /**
     * 是否是最后一页
     */
    val isLast: Boolean = true,

    /**
     * 是否有下一页
     */
    val hasNext: Boolean = false,

    /**
     * 是否有上一页
     */
    val hasPrevious: Boolean = false
) : Serializable {

    /**
     * 判断是否有数据
     */
    fun hasData(): Boolean = list?.isNotEmpty() == true

    /**
     * 获取当前页数据的大小
     */
    fun getDataSize(): Int = list?.size ?: 0
}
