/*
 * Response envelope whose success means code 200. dataOrNull gives data only on success,
 * errorMessage gives message only on failure, and failure() builds an error response stamped with
 * the current time.
 */
package com.ixtevo.lib.network.model

/**
 * 接口统一响应：code 为 200 表示成功
 */
class BaseResponse<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null
    var timestamp: Long? = null
    var traceId: String? = null

    /**
     * The JvmName annotations give Java the getIsEncrypt and getIsSuccess accessors, which avoids
     * a clash with the explicit isEncrypt() and isSuccess() functions that would otherwise share
     * those JVM signatures.
     */
    @get:JvmName("getIsEncrypt")
    @set:JvmName("setIsEncrypt")
    var isEncrypt: Boolean = false

    var encrypt: Boolean
        get() = isEncrypt
        set(value) {
            isEncrypt = value
        }

    @get:JvmName("getIsSuccess")
    val isSuccess: Boolean
        get() = code == 200

    fun isSuccess(): Boolean = isSuccess

    fun isEncrypt(): Boolean = isEncrypt

    val dataOrNull: T?
        get() = if (isSuccess) data else null

    val errorMessage: String?
        get() = if (isSuccess) null else message

    companion object {
        @JvmStatic
        fun <T> failure(code: Int, message: String?): BaseResponse<T> = BaseResponse<T>().apply {
            this.code = code
            this.message = message
            this.timestamp = System.currentTimeMillis()
        }
    }
}
