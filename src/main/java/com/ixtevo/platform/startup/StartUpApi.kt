/*
 * Singleton that calls the update-check endpoint and rebuilds the reply as a BaseResponse<Any>.
 * Shared headers are registered on HeaderManager once, when the object is first accessed. The data
 * of a successful reply is re-parsed with Gson into generic objects. A parse failure is logged and
 * leaves the data null, and any other exception becomes a failure response.
 */
package com.ixtevo.platform.startup

import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.lib.network.model.BaseResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import header.HeaderManager
import logging.AppLogger

object StartUpApi {

    private val apiClient = SimpleApiClient.getInstance()

    private val headerManager = HeaderManager.getInstance()

    /**
     * Runs on first access to StartUpApi, so the headers are in place before the first checkUpdate
     * request is sent.
     */
    init {
        configureHeaders()
    }

    private fun configureHeaders() {
        // 使用静态方式添加请求头，确保在所有请求中有效
        headerManager.add("F-Device-Type", "2")
        headerManager.add("Content-Type", "application/json")
        headerManager.add("Accept", "application/json")
    }

    /**
     * 获取更新信息
     * GET /fm/v1/app/check/update
     */
    suspend fun checkUpdate(version: String): BaseResponse<Any> = try {
        val baseResp = apiClient.get("/fm/v1/app/check/update", mapOf("version" to version), false)
        val response = BaseResponse<Any>()
        response.code = baseResp.code
        response.message = baseResp.message
        response.timestamp = baseResp.timestamp
        response.traceId = baseResp.traceId
        response.encrypt = false
        var parsedData: Any? = null
        if (baseResp.isSuccess() && baseResp.data != null) {
            try {
                val gson = Gson()
                val data = baseResp.data
                // A string payload is parsed as JSON, and any other object is serialized and
                // parsed back. With TypeToken<Any>, Gson produces maps, lists, strings, doubles
                // and booleans, so an integer field 1 becomes 1.0.
                parsedData = if (data is String) {
                    gson.fromJson(data, object : TypeToken<Any>() {}.type)
                } else {
                    gson.fromJson(gson.toJson(data), object : TypeToken<Any>() {}.type)
                }
            } catch (e: Exception) {
                AppLogger.e(
                    "HTTP_Response",
                    "Failed to parse response data to ${Any::class.java.simpleName}: ${e.message}",
                    e
                )
            }
        }
        // Stays null when the call failed, the data was absent, or parsing threw.
        response.data = parsedData
        response
    } catch (e: Exception) {
        // Exceptions thrown by the GET itself are turned into a failure response here instead of
        // reaching the caller.
        BaseResponse.failure(-1, e.message ?: "网络请求失败")
    }
}
