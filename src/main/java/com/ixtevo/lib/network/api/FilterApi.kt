/*
 * Fetches filter options from the filter options endpoint and turns the raw client reply into a
 * typed BaseResponse<FilterOptionsData>. The first access to the object runs init, which takes the
 * API client and header manager and writes a device type and a JSON content type into the manager.
 * getFilterOptions logs the request, calls the client's get, parses the reply data into a
 * List<FilterGroup> with Gson inside an untyped BaseResponse, wraps that list with
 * FilterOptionsData.fromApiResponse, logs the outcome and returns it. Any exception along the way
 * is caught and returned as a failure response with code -1 instead of being thrown.
 */
package com.ixtevo.lib.network.api

import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.lib.network.config.ApiConfig
import com.ixtevo.lib.network.model.BaseResponse
import com.ixtevo.lib.network.model.FilterGroup
import com.ixtevo.lib.network.model.FilterOptionsData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import header.HeaderManager
import logging.AppLogger

/**
 * 筛选API接口
 * 
 * 提供筛选相关的API接口方法
 */
object FilterApi {
    
    /**
     * API客户端实例
     */
    private val apiClient: SimpleApiClient
    
    /**
     * Header管理器实例
     */
    private val headers: HeaderManager
    
    /**
     * Runs once, on first access to the object. headers must be assigned before initHeaders is
     * called, because that method writes into it.
     */
    init {
        apiClient = SimpleApiClient.getInstance()
        AppLogger.log("API_Filter", "FilterApi初始化 - SimpleApiClient实例 = ${apiClient.hashCode()}")
        headers = HeaderManager.getInstance()
        initHeaders()
    }
    
    /**
     * 获取筛选项列表
     * 
     * @param type 筛选项类型，作为请求参数 type 传递
     * @param forceRefresh 是否强制刷新，忽略缓存
     * @return API响应数据
     */
    suspend fun getFilterOptions(type: Int, forceRefresh: Boolean = false): BaseResponse<FilterOptionsData> {
        return try {
            val params = mapOf("type" to type.toString())
            // The header snapshot is used only for the request log below; it is not passed to
            // apiClient.get.
            val currentHeaders = headers.snapshot()

            // 记录请求参数日志
            val fullUrl = ApiConfig.buildUrl("/fm/v1/cs/cset/filter/options")
            AppLogger.logRequest(
                fullUrl = fullUrl,
                path = "/fm/v1/cs/cset/filter/options",
                params = params,
                headers = currentHeaders
            )

            // Only the path and the single type parameter are sent; for example, type 3 goes out
            // as the string "3".
            val apiResponse = apiClient.get(
                path = "/fm/v1/cs/cset/filter/options",
                params = params
            )
            
            // 创建兼容的BaseResponse包装，将data解析为FilterGroup列表
            val baseResponse = BaseResponse<Any?>().apply {
                // The status fields are copied one by one from the client reply, and only data is
                // replaced by the parsed list.
                code = apiResponse.code
                message = apiResponse.message
                timestamp = apiResponse.timestamp
                traceId = apiResponse.traceId
                encrypt = false // 明确设置不需要解密
                
                // Parsing is tried only when the reply reports success and carries data. Otherwise
                // data stays null, while the copied code and message still describe the result.
                data = if (apiResponse.isSuccess && apiResponse.data != null) {
                    try {
                        // 解析data数组为List<FilterGroup>
                        val gson = Gson()
                        // A String payload is read directly as JSON text. Any other payload, such
                        // as a list of maps, is first written back to JSON and then read again, so
                        // that Gson builds typed FilterGroup objects.
                        if (apiResponse.data is String) {
                            // 如果已经是字符串，尝试解析为FilterGroup列表
                            gson.fromJson(apiResponse.data as String, FilterGroupListToken().type)
                        } else {
                            // 如果是其他对象，重新序列化后解析
                            val jsonString = gson.toJson(apiResponse.data)
                            gson.fromJson(jsonString, FilterGroupListTypeToken().type)
                        }
                    } catch (e: Exception) {
                        // A parse failure is logged and yields null data, but code and message are
                        // left as copied. The caller can therefore get a response whose status is
                        // unchanged but whose data is null.
                        AppLogger.logError("HTTP_Response", "Failed to parse response data to ${List::class.java.simpleName}: ${e.message}", e)
                        null
                    }
                } else null
            }
            
            // 转换为FilterOptionsData
            val finalResponse = BaseResponse<FilterOptionsData>().apply {
                code = baseResponse.code
                message = baseResponse.message
                timestamp = baseResponse.timestamp
                traceId = baseResponse.traceId
                encrypt = false // 明确设置不需要解密
                
                // 将List<FilterGroup>转换为FilterOptionsData
                data = if (baseResponse.isSuccess && baseResponse.data != null) {
                    // data can only be non-null here when it holds the Gson result that was
                    // requested as List<FilterGroup>, which is why this cast is unchecked.
                    @Suppress("UNCHECKED_CAST")
                    val filterGroups = baseResponse.data as List<FilterGroup>
                    FilterOptionsData.fromApiResponse(filterGroups)
                } else null
            }
            
            // 记录响应日志
            val finalData = finalResponse.dataOrNull
            // The group count and the groups are read from the final data, so both are logged as
            // null when the request or the parse did not produce data.
            AppLogger.logFilterResponse(
                code = finalResponse.code,
                message = finalResponse.message,
                isSuccess = finalResponse.isSuccess,
                timestamp = finalResponse.timestamp,
                traceId = finalResponse.traceId,
                filterGroupCount = finalData?.filterGroups?.size,
                filterGroups = finalData?.filterGroups
            )
            
            finalResponse
            
        } catch (e: Exception) {
            AppLogger.logError("API_Filter", "请求异常: ${e.message}", e)
            // Exceptions from URL building, logging or the client call all end up here. Each one
            // becomes a failure with code -1, using the exception message, or a fixed fallback
            // text when that message is null.
            BaseResponse.failure<FilterOptionsData>(
                code = -1,
                message = e.message ?: "网络请求失败"
            )
        }
    }
    
    /**
     * 返回单例实例
     */
    fun getInstance(): FilterApi = this
    
    /**
     * 初始化Headers
     */
    private fun initHeaders() {
        // Writes device type "2" and a JSON Content-Type into the header manager, then logs the
        // full snapshot so the header state after init can be checked.
        AppLogger.log("API_Filter", "初始化Headers...")
        // 设置设备类型
        headers.put("F-Device-Type", "2")
        AppLogger.log("API_Filter", "设置设备类型 = 2")
        
        // 设置Content-Type为JSON
        headers.put("Content-Type", "application/json")
        AppLogger.log("API_Filter", "设置Content-Type = application/json")
        
        AppLogger.log("API_Filter", "当前Headers = ${headers.snapshot()}")
    }
    
    /**
     * TypeToken类用于正确解析泛型List类型
     */
    private class FilterGroupListToken : TypeToken<List<FilterGroup>>()
    
    /**
     * 简化的TypeToken实现（用于类型转换）
     */
    private class FilterGroupListTypeToken : TypeToken<List<FilterGroup>>()
}
