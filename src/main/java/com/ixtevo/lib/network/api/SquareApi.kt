/*
 * Posts a paged, sorted and filtered list request to a square-list path through SimpleApiClient.
 * It returns the reply as a typed BaseResponse of CorrectionAnswerListData, the same page type the
 * answer history uses. On first access, the object adds a device type and a JSON content type to
 * the HeaderManager instance. The request is logged before it is sent and the parsed page after,
 * and any exception turns into a code -1 failure rather than propagating.
 */
package com.ixtevo.lib.network.api

import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.lib.network.config.ApiConfig
import com.ixtevo.lib.network.model.BaseResponse
import com.ixtevo.lib.network.model.CorrectionAnswerListData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import header.HeaderManager
import logging.AppLogger as ApiLogger

object SquareApi {
    
    private val apiClient = SimpleApiClient.getInstance()
    private val headerConfig = HeaderManager.getInstance()
    
    
    /**
     * Runs once, on first access to the object, so the headers are added before getSquareList can
     * post.
     */
    init {
        initHeaders()
    }
    
    fun getInstance(): SquareApi = this
    
    /**
     * Unlike SimpleAnswerApi, this also adds a Content-Type of application/json; it sets no app
     * version or client id.
     */
    fun initHeaders() {
        headerConfig.addHeader("F-Device-Type", "2")
        headerConfig.addHeader("Content-Type", "application/json")
    }
    
    suspend fun getSquareList(
        pageNum: Int = 1,
        pageSize: Int = 20,
        sortField: String = "",
        isAsc: Boolean = true,
        type: Int = 12,
        filterList: List<Any> = emptyList(),
        forceRefresh: Boolean = false
    ): BaseResponse<CorrectionAnswerListData> {
        return try {
            // Every key is always present: an empty sortField is sent as an empty string and an
            // empty filterList as an empty list, never left out.
            val requestParams = mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "sortField" to sortField,
                "isAsc" to isAsc,
                "type" to type,
                "filterList" to filterList
            )
            
            val headers = headerConfig.getHeaders()
            ApiLogger.logSquareRequest(
                ApiConfig.buildUrl("/fm/v1/cs/cset/square/list"),
                "/fm/v1/cs/cset/square/list",
                requestParams,
                headers
            )
            
            val rawResponse = apiClient.post(
                path = "/fm/v1/cs/cset/square/list",
                body = requestParams
            )
            
            val parsedResponse = BaseResponse<CorrectionAnswerListData>().apply {
                code = rawResponse.code
                message = rawResponse.message
                timestamp = rawResponse.timestamp
                traceId = rawResponse.traceId
                isEncrypt = false
                
                // Same rules as the history parser: String data is read as JSON text, other
                // objects are round-tripped through Gson, and an unsuccessful reply or a parse
                // failure leaves data null.
                data = if (rawResponse.isSuccess && rawResponse.data != null) {
                    try {
                        val gson = Gson()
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
                        ApiLogger.logError("HTTP_Response", "Failed to parse response data to ${CorrectionAnswerListData::class.java.simpleName}: ${e.message}", e)
                        null
                    }
                } else {
                    null
                }
            }
            
            ApiLogger.logDebug("API_Square", "SquareApi响应: isEncrypt=${parsedResponse.isEncrypt}, dataType=${parsedResponse.data?.let { CorrectionAnswerListData::class.java.simpleName }}")
            val squareData = parsedResponse.dataOrNull
            // Unlike the history log, no total is passed here; each page field is null when no
            // page was parsed.
            ApiLogger.logSquareResponse(
                parsedResponse.code,
                parsedResponse.message,
                parsedResponse.isSuccess,
                parsedResponse.isEncrypt,
                parsedResponse.timestamp,
                parsedResponse.traceId,
                squareData?.list?.size,
                squareData?.hasNext,
                squareData?.nextPageNum,
                squareData?.list
            )
            
            parsedResponse
            
        } catch (e: Exception) {
            ApiLogger.logError("API_Square", "请求异常: ${e.message}", e)
            // Returns code -1 with the exception message, or a fixed fallback text when the
            // message is null.
            BaseResponse.failure(-1, e.message ?: "网络请求失败")
        }
    }
}
