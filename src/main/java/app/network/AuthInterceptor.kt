/*
 * Adds the header manager's token to each outgoing request as an Authentication header. If the
 * request already carries an Authentication or Authorization header, it passes through untouched.
 */
package app.network

import header.HeaderManager
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(val headerManager: HeaderManager) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()

    // 如果请求已经包含 Authentication 或 Authorization 头部，则直接使用原请求
    if (originalRequest.header("Authentication") != null ||
        originalRequest.header("Authorization") != null
    ) {
      return chain.proceed(originalRequest)
    }

    // The manager is queried only after that check. A null token sends the request with no
    // credential header.
    val token = headerManager.getToken()

    val request =
        if (token != null) {
          // 添加认证token头部
          originalRequest.newBuilder().header("Authentication", token).build()
        } else {
          // 没有token，使用原始请求（不添加认证头部）
          originalRequest
        }

    return chain.proceed(request)
  }
}
