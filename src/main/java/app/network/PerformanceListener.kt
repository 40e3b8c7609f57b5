/*
 * Prints the path of each BaseRequest as it starts, but only while ApiConfig reports a
 * non-production setup.
 */
package app.network

import com.ixtevo.lib.network.config.ApiConfig
import com.ixtevo.lib.network.model.BaseRequest

/**
 * 性能监控监听器
 *
 * 请求开始时打印请求路径
 */
class PerformanceListener : RequestListener {

  override fun onRequestStart(request: BaseRequest) {
    if (ApiConfig.instance.isNonProduction()) {
      println("📊 Performance: Starting request to ${request.path}")
    }
  }
}
