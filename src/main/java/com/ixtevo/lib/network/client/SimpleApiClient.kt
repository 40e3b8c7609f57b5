/*
 * Wraps OkHttp in suspend functions that return BaseResponse envelopes for GET, POST, PUT, DELETE
 * and multipart upload calls. All of them share one lazily built client whose interceptor sets the
 * provider headers on every call. Each call is bridged with suspendCoroutine: the OkHttp callback
 * deserializes the body, decrypts data flagged as encrypted, passes the result to
 * ResponseErrorHandler and resumes the caller. GET, POST and upload responses with HTTP 401 are
 * not resumed but parked in pendingRequests; a long-running collector on authState later replays
 * them or fails them once true or false is set, while request() adds backoff retries on top of
 * get() and the typed variants re-parse the data into the caller's type with Gson.
 */
package com.ixtevo.lib.network.client

import com.ixtevo.lib.network.config.ApiConfig
import com.ixtevo.lib.network.model.BaseResponse
import com.ixtevo.lib.network.serializer.GsonJsonSerializer
import com.ixtevo.lib.network.serializer.TextSerializer
import com.google.gson.reflect.TypeToken
import crypto.EncryptionHelper
import app.network.ResponseErrorHandler
import header.HeaderManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.AppLogger as Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * 轻量级 API 客户端，基于 OkHttp + 协程 实现 HTTP 网络调用
 */
class SimpleApiClient private constructor() {
    /**
     * Built on first use, so the interceptor can read headerProvider even though that field is
     * declared later, and one client and dispatcher serve every call, replays included.
     */
    private val okHttpClient: OkHttpClient by lazy { buildOkHttpClient() }
    private val jsonSerializer: TextSerializer by lazy { GsonJsonSerializer() }
    private val headerProvider = HeaderManager.getInstance()
    private val responseHandler = ResponseErrorHandler()
    /**
     * Carries the result of a refresh cycle and is public so other code can set it: null means no
     * result is pending, true replays the parked requests and false fails them. The init collector
     * resets it to null after each cycle.
     */
    val authState = MutableStateFlow<Boolean?>(null)
    /**
     * Set by the first 401 of a cycle and cleared when the collector has handled the cycle's
     * result. Atomic, since 401s arrive on several OkHttp threads at once.
     */
    private val isRefreshing = AtomicBoolean(false)
    /**
     * Requests parked after a 401, each with the continuation its caller is suspended on. Guarded
     * by its own lock: OkHttp threads add to it while the collector takes it.
     */
    private val pendingRequests = mutableListOf<Pair<Request, Continuation<BaseResponse<Any>>>>()

    // 重试配置
    private val MAX_RETRIES = 3
    /**
     * The delay before retry n (counted from 0) is 200 × 1.5^n, capped at 2000 ms, which gives
     * 200, 300 and then 450 ms for the three retries. The cap is therefore not reached with these
     * values, and a call runs at most four times.
     */
    private val INITIAL_RETRY_DELAY_MS = 200L
    private val MAX_RETRY_DELAY_MS = 2000L
    private val RETRY_BACKOFF_FACTOR = 1.5

    /**
     * Cancelling makes OkHttp report a failure for calls in flight, so their callers resume with
     * an IOException. Continuations parked in pendingRequests are not OkHttp calls and stay
     * suspended.
     */
    fun cancelAll() {
        // 此处使用cancelAll()实现全局取消
        okHttpClient.dispatcher.cancelAll()
    }

    /**
     * Compares each call's request tag with the given string by equality, in both the waiting and
     * the running lists. Requests whose tag is another object, or absent, are left alone.
     */
    fun cancelByTag(tag: String) {
        for (call in okHttpClient.dispatcher.queuedCalls()) {
            if (call.request().tag() == tag) call.cancel()
        }
        for (call in okHttpClient.dispatcher.runningCalls()) {
            if (call.request().tag() == tag) call.cancel()
        }
    }

    /**
     * The collector runs for the whole life of the instance: collect on a StateFlow never
     * completes, and GlobalScope has no owner that would cancel it.
     */
    init {
        // 初始化认证状态监听
        GlobalScope.launch {
            // Each non-null emission ends a refresh cycle. The queued requests are taken out of the
            // queue: true replays each with the current token; false ends them with a 401 failure.
            // Then the state is set back to null and the cycle ends. A request that gets 401 while
            // the cycle is handled, a replayed one included, stays queued and starts the next one.
            authState.collect { refreshed ->
                refreshed ?: return@collect
                // Copying and clearing in one locked step means that requests getting a 401 from
                // now on, the replays below included, land in a fresh list for the next cycle
                // instead of in this snapshot.
                val parked = synchronized(pendingRequests) { pendingRequests.toList().also { pendingRequests.clear() } }
                if (refreshed) {
                    // 重试所有排队的请求
                    parked.forEach { (request, continuation) ->
                        try {
                            // header() replaces any earlier value of this header instead of adding
                            // a second one. The interceptor sets the provider headers again,
                            // with the same token, when the call runs.
                            val newRequest = request.newBuilder()
                                .header("Authentication", headerProvider.getToken()?:"")
                                .build()
                            // execute() blocks the collector's thread, so parked requests are
                            // replayed one after another. New authState values are not taken until
                            // the whole batch is done, and StateFlow then delivers only the latest
                            // one.
                            val response = okHttpClient.newCall(newRequest).execute()
                            handleResponse(request, response, continuation) // 传递原始request
                        } catch (e: IOException) {
                            // Only an IOException from execute() is caught here; errors while
                            // processing the response are already turned into a failed
                            // continuation inside handleResponse.
                            continuation.resumeWithException(e)
                        }
                    }
                } else {
                    // Every parked caller resumes normally, with a failure envelope of code 401
                    // rather than an exception.
                    parked.forEach { (_, continuation) ->
                        continuation.resumeWith(Result.success(BaseResponse.failure<Any>(401, "登录已失效")))
                    }
                }
                // Back to null so that the next true or false counts as a change and is emitted,
                // since StateFlow skips a value equal to the current one.
                authState.value = null
                // Cleared only now, so the next cycle's result cannot arrive while this one is
                // handled and be overwritten by the null above.
                isRefreshing.set(false)
                // For example, if a replay got a 401 again during this cycle, the list is not
                // empty, the CAS succeeds and the error handler receives a new 401, which opens
                // the next cycle. The CAS keeps this from racing a 401 callback that starts a
                // cycle at the same moment.
                if (synchronized(pendingRequests) { pendingRequests.isNotEmpty() } && isRefreshing.compareAndSet(false, true)) {
                    responseHandler.handleResponse(BaseResponse.failure<Any>(401, "登录已失效"))
                }
            }
        }
    }

    /**
     * Only parks the pair. It neither resumes the continuation nor starts a refresh cycle; that is
     * left to handleResponse and the authState collector.
     */
    fun queueForReauth(
        originalRequest: Request,
        response: Response,
        continuation: Continuation<BaseResponse<Any>>
    ) {
        // 将请求添加到队列中
        synchronized(pendingRequests) { pendingRequests.add(originalRequest to continuation) }
    }

    /**
     * All calls share 30-second connect, read and write timeouts.
     */
    private fun buildOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val requestBuilder = chain.request().newBuilder()
                
                // 获取最新的headers
                val headers = headerProvider.getHeaders()
                Logger.debug("HTTP_Request", "拦截器中的Headers = $headers")
                
                // header() replaces a value that the request's builder already set.
                headers.forEach { (key, value) ->
                    requestBuilder.header(key, value)
                    Logger.debug("HTTP_Request", "添加Header $key = $value")
                }
                
                val finalRequest = requestBuilder.build()
                Logger.debug("HTTP_Request", "最终请求Headers = ${finalRequest.headers}")
                Logger.debug("HTTP_Request", "最终请求URL = ${finalRequest.url}")
                
                // The headers are read from the provider each time a call runs, so a replayed
                // request picks up a token that was refreshed after it was first sent.
                chain.proceed(finalRequest)
            }
            .build()
    }

    /**
     * 判断是否需要重试请求
     * 
     * @param e 抛出的异常
     * @param response 可选的响应对象
     * @return 是否需要重试
     */
    private fun shouldRetry(e: Throwable, response: Response? = null): Boolean {
        // 网络IO异常重试
        if (e is IOException) return true
        
        // 特定HTTP状态码重试
        if (response != null) {
            // Only reached when a response is passed in. request() passes none, so there the
            // exception type alone decides.
            return when (response.code) {
                // 服务器错误重试
                in 500..599 -> true
                // 请求超时重试
                408 -> true
                // 频率限制错误重试
                429 -> true
                else -> false
            }
        }
        
        return false
    }
    
    /**
     * 通用请求重试执行器
     * 
     * @param block 要执行的请求
     * @param retryOn 决定是否重试的条件
     * @param attempt 当前尝试次数
     * @return 请求结果
     */
    private suspend fun <T> executeWithRetry(
        block: suspend () -> T,
        retryOn: (Throwable) -> Boolean = { it is IOException },
        attempt: Int = 0
    ): T {
        // The attempt count travels through the recursion: each retry is a new call of this
        // function one level deeper, so block runs at most MAX_RETRIES + 1 times.
        return try {
            block()
        } catch (e: Exception) {
            // Any Exception that retryOn rejects is rethrown at once. With shouldRetry this
            // includes the CancellationException thrown by delay when the coroutine is cancelled,
            // since it is not an IOException.
            if (attempt < MAX_RETRIES && retryOn(e)) {
                val delayMs = minOf(
                    (INITIAL_RETRY_DELAY_MS * Math.pow(RETRY_BACKOFF_FACTOR, attempt.toDouble())).toLong(),
                    MAX_RETRY_DELAY_MS
                )
                
                Logger.debug("NetworkRetry", "请求失败，${delayMs}ms后重试 (${attempt + 1}/$MAX_RETRIES): ${e.message}")
                delay(delayMs)
                executeWithRetry(block, retryOn, attempt + 1)
            } else {
                throw e
            }
        }
    }

    /**
     * GET 请求，IO 异常与 5xx/408/429 时按退避策略重试，重试用尽后抛出异常
     */
    suspend fun request(endpoint: String, params: Map<String, String> = emptyMap()): BaseResponse<Any> =
        executeWithRetry({
            get(endpoint, params).also {
                // get() resolves HTTP errors as failure envelopes, so these codes are turned into
                // an IOException here to make them retryable. For example, a 503 on every try
                // gives three retries after 200, 300 and 450 ms, and then the IOException reaches
                // the caller. Each failed try has already passed through the error handler. A 401
                // stays suspended inside get() until its auth cycle is resolved.
                if (it.code in 500..599 || it.code == 408 || it.code == 429) throw IOException("HTTP ${it.code} ${it.message}")
            }
        }, { shouldRetry(it) })

    /**
     * Shared by get, post, uploadFile and the replay loop. It must either resume the continuation
     * once or park it on a 401 so that the collector resumes it later.
     */
    private fun handleResponse(
        request: Request,
        response: Response,
        continuation: Continuation<BaseResponse<Any>>
    ) {
        try {
            // string() reads the whole body and closes it; a missing body becomes an empty string.
            val responseText = response.body?.string() ?: ""
            // isSuccessful means an HTTP 2xx code. Any other status ignores the body and keeps
            // only the HTTP code and reason phrase.
            val baseResponse = if (response.isSuccessful) {
                jsonSerializer.deserialize(responseText, BaseResponse::class.java)
            } else {
                // 处理HTTP错误状态码，创建一个失败的BaseResponse
                BaseResponse.failure<Any>(response.code, response.message)
            }
            
            // Encrypted data is decrypted into a new envelope that copies the other fields;
            // isEncrypt stays true on the copy.
            val result = if (baseResponse.isEncrypt && baseResponse.data != null) {
                val decrypted = EncryptionHelper.decrypt(baseResponse.data, baseResponse.isEncrypt)
                BaseResponse<Any>().apply {
                    code = baseResponse.code
                    message = baseResponse.message
                    data = decrypted
                    isEncrypt = baseResponse.isEncrypt
                    timestamp = baseResponse.timestamp
                    traceId = baseResponse.traceId
                }
            } else {
                baseResponse as BaseResponse<Any>
            }
            // This branch checks the HTTP status, not the envelope's code. The caller is not
            // resumed here and stays suspended until the collector replays or fails it; only the
            // first 401 of a cycle reaches the error handler.
            if (response.code == 401) {
                queueForReauth(request, response, continuation)
                if (isRefreshing.compareAndSet(false, true)) {
                    responseHandler.handleResponse(result)
                }
            } else {
                // 先处理全局错误，再决定是否通知调用者
                responseHandler.handleResponse(result)
                // 总是通知调用者，让调用者知道原始错误
                continuation.resumeWith(Result.success(result))
            }
        } catch (e: Exception) {
            // Errors from deserialization, decryption or the error handler resume the caller with
            // the exception.
            continuation.resumeWith(Result.failure(e))
        }
    }

    /**
     * 构建完整的URL
     */
    private fun buildUrl(path: String, params: Map<String, String>? = null): String {
        val baseUrl = ApiConfig.buildUrl(path)
        Logger.debug("HTTP_Request", "基础URL = $baseUrl")
        Logger.debug("HTTP_Request", "传入参数 = $params")
        Logger.debug("HTTP_Request", "参数是否为null = ${params == null}")
        Logger.debug("HTTP_Request", "参数是否为空 = ${params?.isEmpty()}")
        
        // A null or empty map yields the base URL alone.
        if (params.isNullOrEmpty()) {
            Logger.debug("HTTP_Request", "无查询参数，返回基础URL = $baseUrl")
            return baseUrl
        }
        
        // Keys and values are URL-encoded (UTF-8) in the map's iteration order. For example, a=1
        // and b=2 give "?a=1&b=2", and "a b" gives "a+b".
        val queryString = params.entries.joinToString("&") { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val finalUrl = "$baseUrl?$queryString"
        Logger.debug("HTTP_Request", "构建完整URL = $finalUrl")
        Logger.debug("HTTP_Request", "查询字符串 = $queryString")
        return finalUrl
    }

    /**
     * GET请求，返回原始 BaseResponse<Any>
     */
    @Deprecated("请使用 getTyped<T> 方法以获得类型安全", ReplaceWith("getTyped<T>(path, params, isEncrypt)"))
    suspend fun get(
        path: String,
        params: Map<String, String>? = null,
        isEncrypt: Boolean = false
    ): BaseResponse<Any> = suspendCoroutine { continuation ->
        Logger.debug("HTTP_Request", "====== SimpleApiClient.get() 方法入口 ======")
        Logger.debug("HTTP_Request", "接收到的 path = $path")
        Logger.debug("HTTP_Request", "接收到的 params = $params")
        Logger.debug("HTTP_Request", "params是否为null = ${params == null}")
        Logger.debug("HTTP_Request", "当前线程 = ${Thread.currentThread().name}")
        Logger.debug("HTTP_Request", "SimpleApiClient实例 = ${this@SimpleApiClient.hashCode()}")

        // A null map is allowed and means no query; it only triggers a warning with the first ten
        // stack frames.
        if (params == null) {
            Logger.warn("HTTP_Request", "⚠️ 警告：params为null！")
            Logger.warn("HTTP_Request", "调用堆栈：")
            Thread.currentThread().stackTrace.take(10).forEach { element ->
                Logger.warn("HTTP_Request", "  at $element")
            }
        }

        try {
            val urlWithParams = buildUrl(path, params)
            Logger.debug("HTTP_Request", "发送GET请求到 = $urlWithParams")
            // No headers are set here; the interceptor adds them when the call runs.
            val request = Request.Builder().url(urlWithParams).get().build()
            Logger.debug("HTTP_Request", "构建的请求Headers = ${request.headers}")
            // enqueue runs the callback on an OkHttp thread, and suspendCoroutine hands the result
            // back through the caller's dispatcher.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
                override fun onResponse(call: Call, response: Response) {
                    handleResponse(request, response, continuation)
                }
            })
        } catch (e: Exception) {
            // Errors while building the URL or the request resume the caller with the exception.
            continuation.resumeWithException(e)
        }
    }

    /**
     * 类型安全的GET请求
     */
    suspend inline fun <reified T> getTyped(
        path: String,
        params: Map<String, String>? = null,
        isEncrypt: Boolean = false
    ): BaseResponse<T> {
        // The function is public and inline so that callers get a reified T; it calls get and
        // converts the returned envelope.
        val rawResponse = get(path, params, isEncrypt)
        
        return BaseResponse<T>().apply {
            code = rawResponse.code
            message = rawResponse.message
            // Data is converted only when the raw envelope reports success and has data. A String
            // is parsed as JSON text; anything else, such as the maps and lists a generic
            // deserialization produces, is written back to JSON and read again as T.
            data = if (rawResponse.isSuccess && rawResponse.data != null) {
                try {
                    val gson = com.google.gson.Gson()
                    val rawData = rawResponse.data
                    if (rawData is String) {
                        val typeToken = object : TypeToken<T>() {}
                        gson.fromJson<T>(rawData, typeToken.type)
                    } else {
                        val jsonString = gson.toJson(rawData)
                        val typeToken = object : TypeToken<T>() {}
                        gson.fromJson<T>(jsonString, typeToken.type)
                    }
                } catch (e: Exception) {
                    // A parse failure is logged and leaves data null, while code and message still
                    // come from the raw response.
                    Logger.error("HTTP_Response", "Failed to parse response data to ${T::class.java.simpleName}: ${e.message}", e)
                    null
                }
            } else {
                null
            }
            // Set to false because the data reached this point already decrypted.
            this.isEncrypt = false
            timestamp = rawResponse.timestamp
            traceId = rawResponse.traceId
        }
    }

    /**
     * POST请求，返回原始 BaseResponse<Any>
     */
    @Deprecated("请使用 postTyped<T> 方法以获得类型安全", ReplaceWith("postTyped<T>(path, body, isEncrypt)"))
    suspend fun post(
        path: String,
        body: Any? = null,
        isEncrypt: Boolean = false
    ): BaseResponse<Any> = suspendCoroutine { continuation ->
        try {
            val url = ApiConfig.buildUrl(path)
            // The body goes through EncryptionHelper.encrypt with the flag before serialization,
            // and a null result is sent as an empty JSON object.
            val finalBody = EncryptionHelper.encrypt(
                body,
                isEncrypt
            )
            val jsonBody = if (finalBody != null) jsonSerializer.serialize(finalBody) else "{}"
            val requestBody = jsonBody.toRequestBody("application/json".toMediaType())
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .apply {
                    // Headers are added before build so that logRequest below records them. The
                    // interceptor sets the provider headers again, replacing these, when the call runs.
                    headerProvider.getHeaders().forEach { (key, value) ->
                        addHeader(key, value)
                    }
                }
                .build()
            
            // 记录请求日志
            Logger.logRequest(
                fullUrl = url,
                path = path,
                method = "POST",
                headers = request.headers.toMultimap().mapValues { it.value.joinToString(", ") },
                body = jsonBody
            )
            
            // Failures are logged with the URL before the caller resumes with the exception.
            // Responses go through handleResponse, so a 401 parks this call as well.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Logger.logFailure(url, e.message ?: "Unknown error", e)
                    continuation.resumeWithException(e)
                }
                override fun onResponse(call: Call, response: Response) {
                    handleResponse(request, response, continuation)
                }
            })
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }

    /**
     * POST请求，自动泛型推断
     */
    suspend inline fun <reified T> postTyped(
        path: String,
        body: Any? = null,
        isEncrypt: Boolean = false
    ): BaseResponse<T> {
        // Same conversion as getTyped, applied to the envelope returned by post.
        val rawResponse = post(path, body, isEncrypt)
        
        return BaseResponse<T>().apply {
            code = rawResponse.code
            message = rawResponse.message
            data = if (rawResponse.isSuccess && rawResponse.data != null) {
                try {
                    val gson = com.google.gson.Gson()
                    val rawData = rawResponse.data
                    if (rawData is String) {
                        val typeToken = object : TypeToken<T>() {}
                        gson.fromJson<T>(rawData, typeToken.type)
                    } else {
                        val jsonString = gson.toJson(rawData)
                        val typeToken = object : TypeToken<T>() {}
                        gson.fromJson<T>(jsonString, typeToken.type)
                    }
                } catch (e: Exception) {
                    Logger.error("HTTP_Response", "Failed to parse response data to ${T::class.java.simpleName}: ${e.message}", e)
                    null
                }
            } else {
                null
            }
            this.isEncrypt = false
            timestamp = rawResponse.timestamp
            traceId = rawResponse.traceId
        }
    }

    /**
     * PUT请求，返回 BaseResponse<Any>
     */
    suspend fun put(
        path: String,
        body: Any? = null
    ): BaseResponse<Any> = suspendCoroutine { continuation ->
        try {
            // Unlike post, the body is serialized as it is, with no encryption step and no headers
            // set before build; the interceptor still adds the headers.
            val url = ApiConfig.buildUrl(path)
            val jsonBody = if (body != null) jsonSerializer.serialize(body) else "{}"
            val requestBody = jsonBody.toRequestBody("application/json".toMediaType())
            val request = Request.Builder()
                .url(url)
                .put(requestBody)
                .build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
                override fun onResponse(call: Call, response: Response) {
                    // Repeats the parsing and decryption of handleResponse but has no 401 branch.
                    // A 401 therefore goes to the error handler every time, and the caller is
                    // resumed at once with the failure envelope.
                    try {
                        val responseText = response.body?.string() ?: ""
                        val baseResponse = if (response.isSuccessful) {
                            jsonSerializer.deserialize(responseText, BaseResponse::class.java)
                        } else {
                            // 处理HTTP错误状态码，创建一个失败的BaseResponse
                            BaseResponse.failure<Any>(response.code, response.message)
                        }
                        val result = if (baseResponse.isEncrypt && baseResponse.data != null) {
                            val decrypted = EncryptionHelper.decrypt(baseResponse.data, baseResponse.isEncrypt)
                            BaseResponse<Any>().apply {
                                code = baseResponse.code
                                message = baseResponse.message
                                data = decrypted
                                isEncrypt = baseResponse.isEncrypt
                                timestamp = baseResponse.timestamp
                                traceId = baseResponse.traceId
                            }
                        } else {
                            baseResponse as BaseResponse<Any>
                        }
                        responseHandler.handleResponse(result)
                        continuation.resumeWith(Result.success(result))
                    } catch (e: Exception) {
                        continuation.resumeWithException(e)
                    }
                }
            })
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }

    /**
     * DELETE请求，返回 BaseResponse<Any>
     */
    suspend fun delete(
        path: String
    ): BaseResponse<Any> = suspendCoroutine { continuation ->
        try {
            // A DELETE without a body. Its response follows the same inline path as put, so a 401
            // is returned to the caller rather than parked.
            val url = ApiConfig.buildUrl(path)
            val request = Request.Builder()
                .url(url)
                .delete()
                .build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
                override fun onResponse(call: Call, response: Response) {
                    try {
                        val responseText = response.body?.string() ?: ""
                        val baseResponse = if (response.isSuccessful) {
                            jsonSerializer.deserialize(responseText, BaseResponse::class.java)
                        } else {
                            // 处理HTTP错误状态码，创建一个失败的BaseResponse
                            BaseResponse.failure<Any>(response.code, response.message)
                        }
                        val result = if (baseResponse.isEncrypt && baseResponse.data != null) {
                            val decrypted = EncryptionHelper.decrypt(baseResponse.data, baseResponse.isEncrypt)
                            BaseResponse<Any>().apply {
                                code = baseResponse.code
                                message = baseResponse.message
                                data = decrypted
                                isEncrypt = baseResponse.isEncrypt
                                timestamp = baseResponse.timestamp
                                traceId = baseResponse.traceId
                            }
                        } else {
                            baseResponse as BaseResponse<Any>
                        }
                        responseHandler.handleResponse(result)
                        continuation.resumeWith(Result.success(result))
                    } catch (e: Exception) {
                        continuation.resumeWithException(e)
                    }
                }
            })
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }

    /**
     * 文件上传，返回 BaseResponse<Any>
     */
    suspend fun uploadFile(
        path: String,
        file: File,
        isEncrypt: Boolean = false
    ): BaseResponse<Any> = suspendCoroutine { continuation ->
        try {
            val url = ApiConfig.buildUrl(path)
            // The whole file is read into memory and sent as a single form part named "file",
            // carrying the file's name and an image/jpeg media type. A read error lands in the
            // catch at the end.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    file.name,
                    file.readBytes().toRequestBody("image/jpeg".toMediaTypeOrNull())
                )
                .build()
            
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .apply {
                    headerProvider.getHeaders().forEach { (key, value) ->
                        addHeader(key, value)
                    }
                }
                .build()
            
            // 记录请求日志
            Logger.logRequest(
                fullUrl = url,
                path = path,
                method = "POST-FORM",
                headers = request.headers.toMultimap().mapValues { it.value.joinToString(", ") }
            )
            
            // The response goes through handleResponse, so a 401 parks the upload just as it does
            // for get and post, and a replay resends the same bytes.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Logger.logFailure(url, e.message ?: "Unknown error", e)
                    continuation.resumeWithException(e)
                }
                override fun onResponse(call: Call, response: Response) {
                    handleResponse(request, response, continuation)
                }
            })
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }

    companion object {
        @Volatile
        private var instance: SimpleApiClient? = null

        fun getInstance(): SimpleApiClient {
            return instance ?: synchronized(this) {
                instance ?: SimpleApiClient().also { instance = it }
            }
        }
    }
}
