/*
 * Holds one process-wide Retrofit, created on first use, that runs over a single lazily built
 * OkHttpClient. Every call passes through an interceptor that stamps token, device and version
 * headers. init only records the cache directory, so it must run before the first getRetrofit or
 * createService call; otherwise the client is built once without an HTTP cache and stays that way.
 */
package com.ixtevo.lib.network

import android.app.Application
import header.HeaderManager
import com.ixtevo.lib.network.config.ApiConfig
import java.io.File
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.TimeUnit
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetworkManager {
    private const val BASE_URL: String = "https://api.app.example/"

    private var cacheDir: File? = null
    private var retrofit: Retrofit? = null
    /**
     * cacheDir is read when this block first runs, not when init is called.
     */
    private val okHttpClientLazy = lazy {
        // RetrofitUrlManager wraps the builder so request base URLs can be switched at runtime.
        // callTimeout caps the whole call at 55 s, while connect, read and write each have their
        // own shorter limit.
        RetrofitUrlManager.getInstance().with(
            OkHttpClient.Builder()
                .connectTimeout(15_000, TimeUnit.MILLISECONDS)
                .readTimeout(20_000, TimeUnit.MILLISECONDS)
                .callTimeout(55_000, TimeUnit.MILLISECONDS)
                .writeTimeout(20_000, TimeUnit.MILLISECONDS)
                .addInterceptor(createInterceptor())
                // 设置支持HTTP/1.1和HTTP/2
                .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)))
                .dispatcher(Dispatcher().apply {
                    // Beyond 10 concurrent calls to one host or 60 overall, new calls wait in the
                    // dispatcher queue.
                    maxRequestsPerHost = 10
                    maxRequests = 60
                })
                .connectionPool(ConnectionPool(8, 8, TimeUnit.MINUTES))
                .cache(cacheDir?.let {
                    // Only created when init has set cacheDir; otherwise cache(null) leaves the
                    // client uncached.
                    Cache(
                        directory = it,
                        maxSize = 20L * 1024 * 1024 // 20MB缓存
                    )
                })
        ).build()
    }

    /**
     * 创建拦截器
     */
    private fun createInterceptor(): Interceptor {
        return Interceptor { chain ->
            interceptRequest(chain)
        }
    }

    /**
     * 拦截请求
     */
    private fun interceptRequest(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val builder = request.newBuilder()

        // 获取Token信息，区分用户token和默认token
        val userToken = HeaderManager.getInstance().token
        // When HeaderManager has no token, the key from ApiConfig is sent in its place.
        val finalToken = userToken ?: ApiConfig.KeyConfig.key // 优先使用用户token

        // 添加请求头信息
        builder.addHeader("Authentication", finalToken)
        builder.addHeader("F-Device-Type", "2") // Android设备类型为2
        builder.addHeader("App-Version", AppInfo.appVersion)
        builder.addHeader("Sys-Version", AppInfo.systemVersion)
        // addHeader appends rather than replaces, so any user-agent already on the request is
        // removed first; header names are case-insensitive, so this also clears User-Agent.
        builder.removeHeader("user-agent")
        builder.addHeader("User-Agent", AppInfo.userAgent)

        return chain.proceed(builder.build())
    }

    /**
     * 创建接口请求类
     * @param clazz Class<K>
     * @return K
     */
    fun <K> createService(clazz: Class<K>): K = getRetrofit().create<K>(clazz)

    /**
     * 获取 Retrofit
     * @return Retrofit
     */
    fun getRetrofit(): Retrofit {
        // Built on the first call and reused; later calls return the same instance.
        if (this.retrofit == null) {
            this.retrofit = this.buildRetrofit()
        }

        return this.retrofit!!
    }

    /**
     * 获取 OKHttp Client
     * @return OkHttpClient
     */
    private fun getOkHttpClient(): OkHttpClient {
        return this.okHttpClientLazy.value
    }

    /**
     * 创建 Retrofit
     * @return Retrofit
     */
    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(this.getOkHttpClient())
            .build()
    }

    /**
     * Init
     * @param context Application
     * @return Unit
     */
    fun init(context: Application) {
        this.cacheDir = File(context.cacheDir, "network")
    }
}
