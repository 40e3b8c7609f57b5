/*
 * Rebuilds each request with a network type label and the current epoch-millisecond time as
 * headers, then passes it down the chain. Both values are computed anew on every call.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 网络类型拦截器
 *
 * 在请求头中添加网络类型和请求时间
 */
class NetworkTypeInterceptor : Interceptor {
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        
        val newRequest = originalRequest.newBuilder()
            .header("X-Network-Type", getNetworkType())
            .header("X-Request-Time", System.currentTimeMillis().toString())
            .build()
        
        return chain.proceed(newRequest)
    }
    
    fun getNetworkType(): String {
        // 当前固定返回 WiFi
        return "WiFi"
    }
}
