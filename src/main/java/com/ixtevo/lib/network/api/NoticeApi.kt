/*
 * Fetches the notice list from the notice list endpoint and converts the raw client reply into a
 * typed BaseResponse<NoticeListData>. init runs on first access to the object: it obtains the API
 * client and header manager and writes a device type and a JSON content type into the manager.
 * getNoticeList logs the request and calls the client. It parses the reply data into a
 * List<NoticeItem> through an untyped intermediate BaseResponse, wraps that list with
 * NoticeListData.fromApiResponse, logs the result and returns it. Exceptions are turned into a
 * failure response with code -1.
 */
package com.ixtevo.lib.network.api

import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.lib.network.config.ApiConfig
import com.ixtevo.lib.network.model.BaseResponse
import com.ixtevo.lib.network.model.NoticeItem
import com.ixtevo.lib.network.model.NoticeListData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import header.HeaderManager
import logging.AppLogger

/**
 * 公告API接口
 * 
 * 提供公告相关的API接口方法
 */
object NoticeApi {
    
    /**
     * API客户端实例
     */
    private val apiClient: SimpleApiClient
    
    /**
     * Header管理器实例
     */
    private val headers: HeaderManager
    
    /**
     * The assignment order matters: initHeaders writes into headers, so headers has to be set
     * first.
     */
    init {
        apiClient = SimpleApiClient.getInstance()
        headers = HeaderManager.getInstance()
        initHeaders()
    }
    
    /**
     * 返回单例实例
     */
    fun getInstance(): NoticeApi = this
    
    /**
     * 获取公告列表
     * 
     * @param type 公告类型，作为请求参数 type 传递
     * @param forceRefresh 是否强制刷新，忽略缓存
     * @return API响应数据
     */
    suspend fun getNoticeList(type: Int, forceRefresh: Boolean = false): BaseResponse<NoticeListData> {
        return try {
            val params = mapOf("type" to type.toString())
            // This snapshot feeds only logNoticeRequest; the client call below receives just the
            // path and params.
            val currentHeaders = headers.snapshot()

            // 记录请求参数日志
            val fullUrl = ApiConfig.buildUrl("/fm/v1/notice/list")
            AppLogger.logNoticeRequest(
                fullUrl = fullUrl,
                path = "/fm/v1/notice/list",
                params = params,
                headers = currentHeaders
            )

            // The type argument is sent as text, so type 1 becomes "1" in the query parameters.
            val apiResponse = apiClient.get(
                path = "/fm/v1/notice/list",
                params = params
            )
            
            // 创建兼容的BaseResponse包装，将data解析为NoticeItem列表
            val baseResponse = BaseResponse<Any?>().apply {
                // code, message, timestamp and traceId carry over unchanged from the client reply;
                // only data is rebuilt.
                code = apiResponse.code
                message = apiResponse.message
                timestamp = apiResponse.timestamp
                traceId = apiResponse.traceId
                encrypt = false // 明确设置不需要解密
                
                // An unsuccessful reply, or one without data, skips parsing and leaves data null.
                data = if (apiResponse.isSuccess && apiResponse.data != null) {
                    try {
                        // 解析data数组为List<NoticeItem>
                        val gson = Gson()
                        // A String payload is parsed directly as JSON. Any other object is
                        // serialized back to JSON and then parsed again, so that the result holds
                        // NoticeItem instances rather than generic maps.
                        if (apiResponse.data is String) {
                            // 如果已经是字符串，尝试解析为NoticeItem列表
                            gson.fromJson(apiResponse.data as String, NoticeItemListToken().type)
                        } else {
                            // 如果是其他对象，重新序列化后解析
                            val jsonString = gson.toJson(apiResponse.data)
                            gson.fromJson(jsonString, NoticeItemListTypeToken().type)
                        }
                    } catch (e: Exception) {
                        // On a parse error the data becomes null while the status fields stay as
                        // copied. A reply that reported success can therefore reach the caller
                        // with null data.
                        AppLogger.logError("HTTP_Response", "Failed to parse response data to ${List::class.java.simpleName}: ${e.message}", e)
                        null
                    }
                } else null
            }
            
            // 转换为NoticeListData
            @Suppress("UNCHECKED_CAST")
            val finalResponse = BaseResponse<NoticeListData>().apply {
                code = baseResponse.code
                message = baseResponse.message
                timestamp = baseResponse.timestamp
                traceId = baseResponse.traceId
                encrypt = false // 明确设置不需要解密
                
                // 将List<NoticeItem>转换为NoticeListData
                data = if (baseResponse.isSuccess && baseResponse.data != null) {
                    // The only non-null value data can hold at this point is the Gson result
                    // requested as List<NoticeItem>, so the unchecked cast relies on that.
                    val noticeList = baseResponse.data as List<NoticeItem>
                    NoticeListData.fromApiResponse(noticeList)
                } else null
            }
            
            // 记录响应日志
            val finalData = finalResponse.dataOrNull
            // The notice count and the notice list come from the final data and are logged as null
            // whenever no data was produced.
            AppLogger.logNoticeResponse(
                code = finalResponse.code,
                message = finalResponse.message,
                isSuccess = finalResponse.isSuccess,
                timestamp = finalResponse.timestamp,
                traceId = finalResponse.traceId,
                noticeCount = finalData?.notices?.size,
                notices = finalData?.notices
            )
            
            finalResponse
            
        } catch (e: Exception) {
            AppLogger.logError("API_Notice", "请求异常: ${e.message}", e)
            // Any exception from the steps above lands here and becomes a failure with code -1,
            // using the exception message, or a fixed fallback text when that message is null.
            BaseResponse.failure<NoticeListData>(
                code = -1,
                message = e.message ?: "网络请求失败"
            )
        }
    }
    
    /**
     * 初始化Headers
     */
    private fun initHeaders() {
        // Puts device type "2" and a JSON Content-Type into the header manager, then logs the
        // snapshot so the header state after init can be seen.
        AppLogger.log("API_Notice", "公告API初始化Headers...")
        // 设置设备类型
        headers.put("F-Device-Type", "2")
        AppLogger.log("API_Notice", "设置设备类型 = 2")
        
        // 设置Content-Type为JSON
        headers.put("Content-Type", "application/json")
        AppLogger.log("API_Notice", "设置Content-Type = application/json")
        
        AppLogger.log("API_Notice", "当前Headers = ${headers.snapshot()}")
    }
    
    /**
     * TypeToken类用于正确解析泛型List类型
     */
    private class NoticeItemListToken : TypeToken<List<NoticeItem>>()
    
    /**
     * 简化的TypeToken实现（用于类型转换）
     */
    private class NoticeItemListTypeToken : TypeToken<List<NoticeItem>>()
}
