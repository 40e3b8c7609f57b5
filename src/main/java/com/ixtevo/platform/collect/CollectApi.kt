/*
 * Wraps the favorites endpoints in suspend calls on one shared API client: item list, category
 * list, category titles, deleting items and saving a category. Each call takes the same path. A
 * thrown request error becomes a failure response. The raw result is cast to BaseResponse. The
 * list calls copy its code, message, timestamp and traceId into a typed response and convert the
 * data with Gson. Default headers are set once, when the object is first used, so they are in
 * place before any request goes out.
 */
package com.ixtevo.platform.collect

import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.lib.network.model.BaseResponse
import header.HeaderManager
import logging.AppLogger

object CollectApi {
    private val apiClient = SimpleApiClient.getInstance()
    private val headers = HeaderManager.getInstance()

    /**
     * Runs on first access to the object, before any of its suspend calls can send a request.
     */
    init {
        initHeaders()
    }

    // detail list
    suspend fun collectDetailList(
        favoriteCategoryId: Long,
        moduleType: Long,
        pageNum: Int,
    ): BaseResponse<CollectDetailResponse> {
        // Any exception from the client, such as a connection error, is returned at once as a
        // failure with code 1 and the exception message, or a fallback text when the message is
        // null.
        val result = try {
            apiClient.post(
                path = "/fm/v1/favorite/item/list",
                body = mapOf(
                    "favoriteCategoryId" to favoriteCategoryId,
                    "moduleType" to moduleType,
                    "pageNum" to pageNum,
                ),
                isEncrypt = false,
            )
        } catch (e: Exception) {
            return BaseResponse.failure(1, e.message ?: "网络请求失败")
        }
        return try {
            // The cast checks only the raw class, so any BaseResponse passes. A result of another
            // type throws ClassCastException, which the outer catch turns into a code 1 failure.
            val simpleResponse = result as BaseResponse<*>
            val response = BaseResponse<CollectDetailResponse>()
            response.code = simpleResponse.code
            response.message = simpleResponse.message
            response.timestamp = simpleResponse.timestamp
            response.traceId = simpleResponse.traceId
            // The typed copy is always marked unencrypted, whatever the raw response says.
            response.encrypt = false

            // Data is converted only on success with a non-null payload. Otherwise the caller gets
            // the copied code and message with data left unset.
            if (simpleResponse.isSuccess && simpleResponse.data != null) {
                try {
                    val gson = com.google.gson.Gson()
                    val data = simpleResponse.data
                    // A String payload is treated as JSON text and parsed directly. Any other
                    // payload, such as a map built by the client, is first turned back into JSON
                    // and then parsed into the target type.
                    response.data = when (data) {
                        is String -> gson.fromJson(data, CollectDetailStringType().type)

                        else -> gson.fromJson(gson.toJson(data), CollectDetailJsonType().type)
                    }
                } catch (e: Exception) {
                    // A parse failure is only logged. The response is still returned with the
                    // server's code, so a successful code can come back without data.
                    AppLogger.error(
                        tag = "HTTP_Response",
                        msg = "Failed to parse response data to ${CollectDetailResponse::class.java.simpleName}: ${e.message}",
                        t = e,
                    )
                }
            }
            response
        } catch (e: Exception) {
            BaseResponse.failure(1, e.message ?: "网络请求失败")
        }
    }

    /**
     * Fetches one page of favorite categories for a module type, using the same copy-and-convert
     * steps as the detail list.
     */
    suspend fun collectList(moduleType: Long, pageNum: Int): BaseResponse<CollectResponse> {
        val result = try {
            apiClient.post(
                path = "/fm/v1/favorite/category/list",
                body = mapOf(
                    "moduleType" to moduleType,
                    "pageNum" to pageNum,
                ),
                isEncrypt = false,
            )
        } catch (e: Exception) {
            return BaseResponse.failure(1, e.message ?: "网络请求失败")
        }
        return try {
            val simpleResponse = result as BaseResponse<*>
            val response = BaseResponse<CollectResponse>()
            response.code = simpleResponse.code
            response.message = simpleResponse.message
            response.timestamp = simpleResponse.timestamp
            response.traceId = simpleResponse.traceId
            response.encrypt = false

            if (simpleResponse.isSuccess && simpleResponse.data != null) {
                try {
                    val gson = com.google.gson.Gson()
                    val data = simpleResponse.data
                    response.data = when (data) {
                        is String -> gson.fromJson(data, CollectResponseStringType().type)

                        else -> gson.fromJson(gson.toJson(data), CollectResponseJsonType().type)
                    }
                } catch (e: Exception) {
                    AppLogger.error(
                        tag = "HTTP_Response",
                        msg = "Failed to parse response data to ${CollectResponse::class.java.simpleName}: ${e.message}",
                        t = e,
                    )
                }
            }
            response
        } catch (e: Exception) {
            BaseResponse.failure(1, e.message ?: "网络请求失败")
        }
    }

    /**
     * Unlike the other calls, failures here use code -1 rather than 1.
     */
    suspend fun collectTitleCategory(): BaseResponse<List<CollectTitleCategoryModel>> {
        val result = try {
            apiClient.get(
                path = "/fm/v1/favorite/category/title",
                params = null,
                isEncrypt = false,
            )
        } catch (e: Exception) {
            return BaseResponse.failure(-1, e.message ?: "网络请求失败")
        }
        return try {
            val simpleResponse = result as BaseResponse<*>
            val response = BaseResponse<List<CollectTitleCategoryModel>>()
            response.code = simpleResponse.code
            response.message = simpleResponse.message
            response.timestamp = simpleResponse.timestamp
            response.traceId = simpleResponse.traceId
            response.encrypt = false

            if (simpleResponse.isSuccess && simpleResponse.data != null) {
                try {
                    val gson = com.google.gson.Gson()
                    val data = simpleResponse.data
                    response.data = when (data) {
                        is String -> gson.fromJson(data, CollectTitleListStringType().type)
                        else -> gson.fromJson(gson.toJson(data), CollectTitleListJsonType().type)
                    }
                } catch (e: Exception) {
                    // The log names only the raw List class, not its element type.
                    AppLogger.error(
                        tag = "HTTP_Response",
                        msg = "Failed to parse response data to ${List::class.java.simpleName}: ${e.message}",
                        t = e,
                    )
                }
            }
            response
        } catch (e: Exception) {
            BaseResponse.failure(-1, e.message ?: "网络请求失败")
        }
    }

    /**
     * Sends no isEncrypt argument, so the client's default applies to this call.
     */
    suspend fun deleteCollect(
        favoriteCategoryId: Long,
        snowIds: List<Long>,
        moduleType: Long,
    ): BaseResponse<Any> {
        val result = try {
            apiClient.post(
                path = "/fm/v1/favorite/item/delete",
                body = mapOf(
                    "favoriteCategoryId" to favoriteCategoryId,
                    "snowIds" to snowIds,
                    "moduleType" to moduleType,
                ),
            )
        } catch (e: Exception) {
            return BaseResponse.failure(1, e.message ?: "网络请求失败")
        }
        return try {
            // An unchecked generic cast: the raw response is handed back as is, with no copy of
            // fields and no Gson conversion of data.
            result as BaseResponse<Any>
        } catch (e: Exception) {
            BaseResponse.failure(1, e.message ?: "网络请求失败")
        }
    }

    /**
     * Creates a favorite category from a name and module type together with a snowId. The result
     * is passed through unchanged, as in deleteCollect.
     */
    suspend fun saveCollect(name: String, moduleType: Long, snowId: Long): BaseResponse<Any> {
        val result = try {
            apiClient.post(
                path = "/fm/v1/favorite/category/save",
                body = mapOf(
                    "name" to name,
                    "moduleType" to moduleType,
                    "snowId" to snowId,
                ),
            )
        } catch (e: Exception) {
            return BaseResponse.failure(1, e.message ?: "网络请求失败")
        }
        return try {
            result as BaseResponse<Any>
        } catch (e: Exception) {
            BaseResponse.failure(1, e.message ?: "网络请求失败")
        }
    }

    /**
     * Public, so it can be called again after the init block. The header values are the same each
     * time.
     */
    fun initHeaders() {
        headers.put("F-Device-Type", "2")
        headers.put("Content-Type", "application/json")
        headers.put("Accept", "application/json")
    }

    /**
     * The TypeToken subclasses keep the full generic type at runtime, so Gson can build
     * List<CollectTitleCategoryModel> with typed elements. Each String and Json pair yields the
     * same type and differs only in which branch uses it.
     */
    class CollectDetailJsonType : com.google.gson.reflect.TypeToken<CollectDetailResponse>()

    class CollectDetailStringType : com.google.gson.reflect.TypeToken<CollectDetailResponse>()

    class CollectResponseJsonType : com.google.gson.reflect.TypeToken<CollectResponse>()

    class CollectResponseStringType : com.google.gson.reflect.TypeToken<CollectResponse>()

    class CollectTitleListJsonType : com.google.gson.reflect.TypeToken<List<CollectTitleCategoryModel>>()

    class CollectTitleListStringType : com.google.gson.reflect.TypeToken<List<CollectTitleCategoryModel>>()
}
