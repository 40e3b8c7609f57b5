/*
 * Wraps the correction feature's HTTP endpoints in one singleton that sends every request through
 * a shared client. List lookups for categories, provinces and papers go out as GET query strings
 * without encryption. Paper detail, question lists and answer submission are POSTed as bodies
 * whose encryption the caller chooses, and images are uploaded as files. Each method catches any
 * exception and returns a failure response with code -1, so callers check the response instead of
 * catching. The header map is filled once when the object is first used.
 */
package com.ixtevo.platform.correct

import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.lib.network.model.BaseResponse
import header.HeaderManager
import java.io.File

object CorrectApi {

    /**
     * Obtained once when the object initialises and reused by every request method below.
     */
    private val apiClient: SimpleApiClient = SimpleApiClient.getInstance()

    // Header 配置
    private val headers = HeaderManager.create()

    /**
     * Runs after the headers property above is assigned, because object initialisers run in
     * textual order; moving this block above that declaration would call addDefaultHeaders on an
     * unassigned map.
     */
    init {
        addDefaultHeaders()
    }

    /**
     * 获取批改分类列表
     */
    suspend fun fetchCategoryList(type: Int): BaseResponse<Any> {
        return try {
            apiClient.get(
                path = "/fm/v1/cs/category/list",
                params = mapOf("type" to type.toString()),
                isEncrypt = false
            )
        } catch (e: Exception) {
            // When the exception carries no message, the fixed text after the elvis operator
            // becomes the failure message.
            BaseResponse.failure(code = -1, message = e.message ?: "网络请求失败")
        }
    }


    /**
     * 获取批改详情
     */
    suspend fun fetchCorrectDetail(paperId: Long,secure: Boolean = false): BaseResponse<Any> {
        return try {
            // secure turns on body encryption. It defaults to false.
            apiClient.post(
                path = "/fm/v1/cs/cset/papers/detail",
                body = mapOf("paperId" to paperId.toString()),
                isEncrypt = secure
            )
        } catch (e: Exception) {
            BaseResponse.failure(code = -1, message = e.message ?: "网络请求失败")
        }
    }


    /**
     * 设置默认请求头
     */
    fun addDefaultHeaders() {
        headers["F-Device-Type"] = "2"
        headers["Content-Type"] = "application/json"
        headers["Accept"] = "application/json"
    }

    /**
     * 图片识别上传接口
     *
     * @param file 要上传的文件
     */
    suspend fun recognizeImage(file: File,secure: Boolean = false): BaseResponse<Any> {
        return try {
            // The third argument is secure (encryption), passed by position.
            apiClient.uploadFile(
                path = "/fm/v1/ocr/image",
                file = file,
                secure
            )
        } catch (e: Exception) {
            BaseResponse.failure(code = -1, message = e.message ?: "网络请求失败")
        }
    }


    suspend fun fetchPaperList(provinceId: String, type: String, pageNum: Int): BaseResponse<Any> {
        return try {
            // Query values must be strings, so pageNum is converted here, whereas the POST body in
            // fetchQuestionDetailList sends it as a number.
            apiClient.get(
                path = "/fm/v1/cs/papers/list",
                params = mapOf(
                    "provinceId" to provinceId,
                    "type" to type,
                    "pageNum" to pageNum.toString()
                ),
                isEncrypt = false
            )
        } catch (e: Exception) {
            BaseResponse.failure(code = -1, message = e.message ?: "网络请求失败")
        }
    }

    suspend fun fetchProvinceList(type: String): BaseResponse<Any> {
        return try {
            apiClient.get(
                path = "/fm/v1/cs/province/list",
                params = mapOf("type" to type),
                isEncrypt = false
            )
        } catch (e: Exception) {
            BaseResponse.failure(code = -1, message = e.message ?: "网络请求失败")
        }
    }

    suspend fun fetchQuestionDetailList(
        categoryId: String,
        pageNum: Int,
        filterList: List<Long>,
        secure: Boolean = false
    ): BaseResponse<Any> {
        return try {
            // The body mixes types: pageNum stays an Int, isAsc is always true and filterList is
            // sent as the Long list itself.
            apiClient.post(
                path = "/fm/v1/cs/cset/que/list",
                body = mapOf(
                    "sortField" to "",
                    "pageNum" to pageNum,
                    "isAsc" to true,
                    "categoryId" to categoryId,
                    "filterList" to filterList
                ),
                isEncrypt = secure
            )
        } catch (e: Exception) {
            BaseResponse.failure(code = -1, message = e.message ?: "网络请求失败")
        }
    }

    /**
     * 提交答案
     */
    suspend fun submitAnswer(
        content: String,
        paperId: Long,
        queId: Long,
        durationSec: Int,
        secure: Boolean = false
    ): BaseResponse<Any> {
        return try {
            // paperId and queId go into the body as Long values, unlike fetchCorrectDetail, which
            // sends paperId as a string.
            apiClient.post(
                path = "/fm/v1/cs/cset/answer/submit",
                body = mapOf(
                    "content" to content,
                    "paperId" to paperId,
                    "queId" to queId,
                    "durationSec" to durationSec
                ),
                isEncrypt = secure
            )
        } catch (e: Exception) {
            BaseResponse.failure(code = -1, message = e.message ?: "网络请求失败")
        }
    }


}
