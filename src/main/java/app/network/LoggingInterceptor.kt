/*
 * Times each call and prints details only while ApiConfig reports a non-production setup. Before
 * proceeding it prints the request line, the headers with credentials masked and any JSON body.
 * Afterwards it prints the status, the duration, the headers and up to 1MB of the response body.
 * Failures are printed and rethrown, so callers still receive the exception.
 */
package app.network

import com.ixtevo.lib.network.config.ApiConfig
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Taken before request logging, so the reported duration includes the time spent printing
        // the request as well as the network call.
        val startTime = System.currentTimeMillis()
        
        if (ApiConfig.instance.isNonProduction()) {
            logRequest(request)
        }
        
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            if (ApiConfig.instance.isNonProduction()) {
                println("❌ Request failed: ${request.url} - ${e.message}")
            }
            throw e
        }
        val duration = System.currentTimeMillis() - startTime
        
        if (ApiConfig.instance.isNonProduction()) {
            logResponse(response, duration)
        }
        
        return response
    }
    
    fun logRequest(request: Request) {
        println("🚀 Request: ${request.method} ${request.url}")
        // Hide credential header values
        val headers = request.headers.newBuilder().apply {
            for (name in listOf("Authentication", "Authorization")) {
                if (request.header(name) != null) set(name, "***")
            }
        }.build()
        println("📋 Headers: $headers")
        
        // Log request body if it's JSON
        request.body?.let { body ->
            if (body.contentType()?.subtype == "json") {
                val bodyContent = readBody(body)
                println("📦 Body: $bodyContent")
            }
        }
    }
    
    fun logResponse(response: Response, duration: Long) {
        val statusEmoji = if (response.isSuccessful) "✅" else "❌"
        println("$statusEmoji Response: ${response.code} ${response.message} (${duration}ms)")
        println("📋 Headers: ${response.headers}")
        
        // Log at most 1MB of the response body
        if (ApiConfig.instance.isNonProduction() && response.body != null) {
            // peekBody copies up to 1048576 bytes into a separate body, leaving the original
            // response stream unread for the caller.
            val body = response.peekBody(1048576) // Peek without consuming
            val bodyString = body.string()
            println("📦 Body: $bodyString")
        }
    }
    
    /**
     * Serialises the body into an in-memory buffer and decodes it as UTF-8. Any exception becomes
     * a message string, so logging never breaks the request.
     */
    fun readBody(body: RequestBody): String {
        return try {
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            "Cannot read body: ${e.message}"
        }
    }
}
