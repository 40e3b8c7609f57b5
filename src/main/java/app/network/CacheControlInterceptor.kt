/*
 * Stamps every response to a GET request with a five-minute public Cache-Control header, replacing
 * any value the server sent. Other methods pass through unchanged.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class CacheControlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        return if (request.method == "GET") {
            response.newBuilder()
                .header("Cache-Control", "public, max-age=300") // 5 minutes
                .build()
        } else {
            response
        }
    }
}
