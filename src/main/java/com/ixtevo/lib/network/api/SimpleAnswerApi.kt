/*
 * Posts paging parameters to a history-list path and a snowId to a correction-detail path through
 * SimpleApiClient. Each untyped reply is rebuilt as a typed BaseResponse whose data is read with
 * Gson. Headers are written into the HeaderManager instance once, when the object is first
 * touched, so they are set before either call can run. Both methods log the request and the
 * outcome, and neither lets an Exception escape: a failure comes back as a response with code -1.
 */
package com.ixtevo.lib.network.api

import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.lib.network.config.ApiConfig
import com.ixtevo.lib.network.model.AnswerCorrectDetailData
import com.ixtevo.lib.network.model.BaseResponse
import com.ixtevo.lib.network.model.CorrectionAnswerListData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import header.HeaderManager
import logging.AppLogger as ApiLogger

object SimpleAnswerApi {
    
    /**
     * The client and header manager are fetched once, when the object initializes, and reused by
     * every request.
     */
    private val apiClient = SimpleApiClient.getInstance()
    private val headerConfig = HeaderManager.getInstance()
    
    private val gson = Gson()
    
    /**
     * Kotlin runs an object's init block once, on first access, so these headers are in place
     * before any request from this object is sent.
     */
    init {
        initHeaders()
    }
    
    /**
     * A Kotlin object has exactly one instance, so this returns that same instance every time.
     */
    fun getInstance(): SimpleAnswerApi = this
    
    /**
     * Public, so callers can write the values again; each call sets device type, app version and
     * client id on headerConfig.
     */
    fun initHeaders() {
        headerConfig.addHeader("F-Device-Type", "2")
        headerConfig.setAppVersion("2.0.2")
        headerConfig.setClientId("android_api_test")
    }
    
    suspend fun getAnswerHistory(
        pageNum: Int = 1,
        pageSize: Int = 20,
        type: Int = 12,
        forceRefresh: Boolean = false
    ): BaseResponse<CorrectionAnswerListData> {
        return try {
            // The same map is logged and then posted, so the log shows exactly the body that was
            // sent.
            val requestParams = mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "type" to type
            )
            
            // Headers are read here only for the log line; the post call below does not take them
            // as an argument.
            val headers = headerConfig.getHeaders()
            ApiLogger.logHistoryRequest(
                ApiConfig.buildUrl("/fm/v1/cs/cset/history/list"),
                "/fm/v1/cs/cset/history/list",
                requestParams,
                headers
            )
            
            val rawResponse = apiClient.post(
                path = "/fm/v1/cs/cset/history/list",
                body = requestParams
            )
            
            // Copies the status fields from the raw reply; isEncrypt is always false in responses
            // built here.
            val parsedResponse = BaseResponse<CorrectionAnswerListData>().apply {
                code = rawResponse.code
                message = rawResponse.message
                timestamp = rawResponse.timestamp
                traceId = rawResponse.traceId
                isEncrypt = false
                
                // Data is parsed only when the reply reports success and carries data; otherwise
                // it stays null, and a failed reply still keeps its code and message.
                data = if (rawResponse.isSuccess && rawResponse.data != null) {
                    try {
                        val gson = Gson()
                        // A String payload is read as JSON text; any other object is first written
                        // back to JSON with Gson and then read into the typed class, e.g. a map
                        // {"total":3} becomes a CorrectionAnswerListData with total 3.
                        if (rawResponse.data is String) {
                            gson.fromJson(
                                rawResponse.data as String,
                                object : TypeToken<CorrectionAnswerListData>() {}.type
                            )
                        } else {
                            val jsonString = gson.toJson(rawResponse.data)
                            gson.fromJson(
                                jsonString,
                                object : TypeToken<CorrectionAnswerListData>() {}.type
                            )
                        }
                    } catch (e: Exception) {
                        // A parse failure is logged and leaves data null while the raw code is
                        // kept, so callers can see a success code with no data.
                        ApiLogger.logError("HTTP_Response", "Failed to parse response data to ${CorrectionAnswerListData::class.java.simpleName}: ${e.message}", e)
                        null
                    }
                } else {
                    null
                }
            }
            
            // 打印简化的调试信息到控制台
            ApiLogger.logDebug("API_History", "SimpleAnswerApi响应: isEncrypt=${parsedResponse.isEncrypt}, dataType=${parsedResponse.data?.let { CorrectionAnswerListData::class.java.simpleName }}")
            
            // 打印具体的API数据信息
            val responseData = parsedResponse.dataOrNull
            // Each safe call yields null when no page was parsed, so this log line never fails on
            // a missing page.
            ApiLogger.logHistoryResponse(
                parsedResponse.code,
                parsedResponse.message,
                parsedResponse.isSuccess,
                parsedResponse.isEncrypt,
                parsedResponse.timestamp,
                parsedResponse.traceId,
                responseData?.list?.size,
                responseData?.hasNext,
                responseData?.nextPageNum,
                responseData?.total,
                responseData?.list
            )
            
            parsedResponse
            
        } catch (e: Exception) {
            ApiLogger.logError("API_History", "请求异常: ${e.message}", e)
            // Any exception from logging, posting or building the response becomes code -1, with
            // the exception message or a fixed fallback text when the message is null.
            BaseResponse.failure(-1, e.message ?: "网络请求失败")
        }
    }
    
    /**
     * Follows the same parse-and-wrap steps as getAnswerHistory, but the body holds only snowId
     * and the request is logged with plain debug lines rather than a dedicated request logger.
     */
    suspend fun getAnswerCorrectDetail(
        snowId: String,
        forceRefresh: Boolean = false
    ): BaseResponse<AnswerCorrectDetailData> {
        return try {
            val requestBody = mapOf("snowId" to snowId)
            
            ApiLogger.logDebug("API_History", "准备调用getAnswerCorrectDetail API")
            ApiLogger.logDebug("API_History", "请求参数: snowId=$snowId")
            
            val rawResponse = apiClient.post(
                path = "/fm/v1/cs/cset/answer/correct/detail",
                body = requestBody
            )
            
            val parsedResponse = BaseResponse<AnswerCorrectDetailData>().apply {
                code = rawResponse.code
                message = rawResponse.message
                timestamp = rawResponse.timestamp
                traceId = rawResponse.traceId
                isEncrypt = false
                
                // Same rule as the history call: data is parsed only on success with non-null
                // data, otherwise it stays null.
                data = if (rawResponse.isSuccess && rawResponse.data != null) {
                    try {
                        val gson = Gson()
                        if (rawResponse.data is String) {
                            gson.fromJson(
                                rawResponse.data as String,
                                object : TypeToken<AnswerCorrectDetailData>() {}.type
                            )
                        } else {
                            val jsonString = gson.toJson(rawResponse.data)
                            gson.fromJson(
                                jsonString,
                                object : TypeToken<AnswerCorrectDetailData>() {}.type
                            )
                        }
                    } catch (e: Exception) {
                        ApiLogger.logError("HTTP_Response", "Failed to parse response data to ${AnswerCorrectDetailData::class.java.simpleName}: ${e.message}", e)
                        null
                    }
                } else {
                    null
                }
            }
            
            // 打印简化的响应信息
            ApiLogger.logDebug("API_History", "API响应: code=${parsedResponse.code}, message=${parsedResponse.message}")
            ApiLogger.logDebug("API_History", "响应数据类型: ${parsedResponse.data?.let { AnswerCorrectDetailData::class.java.simpleName }}")
            
            parsedResponse
            
        } catch (e: Exception) {
            ApiLogger.logError("API_History", "getAnswerCorrectDetail异常: ${e.message}", e)
            // Uses the same -1 failure shape as the history call, so callers can handle both
            // results the same way.
            BaseResponse.failure(-1, e.message ?: "网络请求失败")
        }
    }
}
