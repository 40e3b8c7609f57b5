/*
 * Hands the chain's current request straight to proceed and returns that response as is. The
 * interceptor adds nothing beyond holding its two constructor settings.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 重试拦截器
 *
 * 注意：这个拦截器已被标记为弃用，建议使用SimpleApiClient的内置异步重试功能
 *
 * 当前实现不做重试，直接执行请求
 */
@Deprecated(
    message = "使用SimpleApiClient的内置异步重试功能",
    replaceWith = ReplaceWith("SimpleApiClient.executeWithRetry()")
)
class RetryInterceptor(
  val maxRetries: Int = 3,
  val retryDelayMs: Long = 200L
) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    return chain.proceed(chain.request())
  }
}
