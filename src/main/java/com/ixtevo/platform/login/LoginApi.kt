/*
 * Wraps the two login endpoints: each posts a parameter map through the shared client and turns
 * the untyped reply into a typed BaseResponse. Both methods copy the envelope fields first. They
 * decode data with Gson only when the reply reports success and carries data. Header defaults are
 * placed in HeaderManager by init on first use of the object, before either request runs.
 * loginByWxCode hands the whole response to the caller, while refreshToken also writes the new
 * token pair into the stored user info and returns only the data.
 */
package com.ixtevo.platform.login

import com.ixtevo.lib.network.UserInfoStore
import com.ixtevo.lib.network.WeChatDataModel
import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.lib.network.model.BaseResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import logging.AppLogger
import header.HeaderManager

object LoginApi {

    private val apiClient = SimpleApiClient.getInstance()
    private val headerManager = HeaderManager.getInstance()

    /**
     * Runs on first access of LoginApi, so the device type and JSON headers are set before any
     * post; initHeaders can be called again to restore them.
     */
    init {
        initHeaders()
    }

    fun initHeaders() {
        headerManager.setHeader("F-Device-Type", "2")
        headerManager.setHeader("Content-Type", "application/json")
        headerManager.setHeader("Accept", "application/json")
    }

    class WeChatDataStringType : TypeToken<WeChatDataModel>()
    class WeChatDataObjectType : TypeToken<WeChatDataModel>()

    /**
     * Exchanges a WeChat authorization code for user data; an exception from the post becomes a
     * failure with code -1 and the exception message, or a fixed network-failure text when that
     * message is null.
     */
    suspend fun loginByWxCode(code: String, encrypt: Boolean = false): BaseResponse<WeChatDataModel> {
        return try {
            val params = mapOf("code" to code)
            val rawResponse = apiClient.post("/fm/v1/user/wx/codeLogin", params, encrypt)

            // The converted envelope is marked unencrypted whatever encrypt was passed in.
            val convertedResponse = BaseResponse<WeChatDataModel>().apply {
                this.code = rawResponse.code
                this.message = rawResponse.message
                this.timestamp = rawResponse.timestamp
                this.traceId = rawResponse.traceId
                this.encrypt = false
            }

            // A failed or empty reply skips decoding, so data stays null and the caller sees only
            // code and message.
            if (rawResponse.isSuccess && rawResponse.data != null) {
                convertedResponse.data = try {
                    val gson = Gson()
                    // A String payload is parsed as JSON text, while an already decoded object
                    // such as a map is turned back into JSON so Gson can build the typed model.
                    when (rawResponse.data) {
                        is String -> gson.fromJson(rawResponse.data as String, WeChatDataStringType().type)
                        else -> gson.fromJson(gson.toJson(rawResponse.data), WeChatDataObjectType().type)
                    }
                } catch (e: Exception) {
                    AppLogger.logError("HTTP_Response", "Failed to parse response data to ${WeChatDataModel::class.java.simpleName}: ${e.message}", e)
                    // A parse failure keeps the server's success code but leaves data null, which
                    // callers treat like a failure.
                    null
                }
            }

            convertedResponse
        } catch (e: Exception) {
            BaseResponse.failure(-1, e.message ?: "网络请求失败")
        }
    }

    class RefreshTokenStringType : TypeToken<RefreshTokenDataModel>()
    class RefreshTokenObjectType : TypeToken<RefreshTokenDataModel>()

    /**
     * Returns the new token pair or null; null covers a failed reply, missing or unparseable data
     * and any exception alike.
     */
    suspend fun refreshToken(refreshToken: String, encrypt: Boolean = false): RefreshTokenDataModel? {
        return try {
            val params = mapOf("refreshToken" to refreshToken)
            val rawResponse = apiClient.post("/fm/v1/user/refreshToken", params, encrypt)

            val convertedResponse = BaseResponse<RefreshTokenDataModel>().apply {
                this.code = rawResponse.code
                this.message = rawResponse.message
                this.timestamp = rawResponse.timestamp
                this.traceId = rawResponse.traceId
                this.encrypt = false
            }

            if (rawResponse.isSuccess && rawResponse.data != null) {
                convertedResponse.data = try {
                    val gson = Gson()
                    when (rawResponse.data) {
                        is String -> gson.fromJson(rawResponse.data as String, RefreshTokenStringType().type)
                        else -> gson.fromJson(gson.toJson(rawResponse.data), RefreshTokenObjectType().type)
                    }
                } catch (e: Exception) {
                    AppLogger.logError("HTTP_Response", "Failed to parse response data to ${RefreshTokenDataModel::class.java.simpleName}: ${e.message}", e)
                    null
                }
            }

            if (convertedResponse.isSuccess && convertedResponse.data != null) {
                val refreshData = convertedResponse.data!!
                val userInfo = UserInfoStore.instance.getUserInfo()
                // Tokens are persisted only when a user is already stored; with none saved they
                // are still returned but not kept.
                userInfo?.apply {
                    token = refreshData.token
                    // The this qualifier is required, since an unqualified refreshToken would
                    // resolve to the function parameter, not the user's field.
                    this.refreshToken = refreshData.refreshToken
                    UserInfoStore.instance.saveUserInfo(this)
                }
                convertedResponse.data
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
