/*
 * Checks the request headers added by the app's OkHttp interceptors. It calls the shared backend's
 * /fm/v1/demo/test endpoint, whose reply carries the received headers under data.headers. One test
 * builds a client from the four interceptors directly. The other goes through
 * NetworkManager.createService with a Retrofit interface that takes the full address.
 */
package com.ixtevo.platform.network

import app.network.AuthInterceptor
import app.network.CacheControlInterceptor
import app.network.LoggingInterceptor
import app.network.NetworkTypeInterceptor
import com.google.gson.Gson
import com.ixtevo.lib.network.NetworkManager
import com.ixtevo.lib.network.config.ApiConfig
import com.ixtevo.platform.Backend
import header.HeaderManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

@RunWith(RobolectricTestRunner::class)
class InterceptorTest {

    interface Echo {
        @GET
        fun echo(@Url url: String): Call<ResponseBody>
    }

    /**
     * Parses the reply and returns data.headers, a map from header name to a list of values.
     */
    private fun headers(json: String): Map<*, *> = (Gson().fromJson(json, Map::class.java)["data"] as Map<*, *>)["headers"] as Map<*, *>

    /**
     * Names are matched ignoring case and only the first value is returned; a missing header gives
     * null.
     */
    private fun header(headers: Map<*, *>, name: String): String? =
        headers.entries.firstOrNull { (it.key as String).equals(name, true) }?.let { (it.value as List<*>).first() as String }

    @Test
    fun appInterceptorsAddAuthNetworkTypeAndCacheHeaders() {
        // Read only for its side effect; the value is not used.
        Backend.server
        HeaderManager.getInstance().setToken("token-1")
        ApiConfig.setEnvironment(ApiConfig.Environment.DEV) // logs requests, masking the credential
        try {
            // CacheControlInterceptor is added as a network interceptor, so it runs on the
            // response as it comes off the connection, before the application interceptors see it.
            val client = OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor(HeaderManager.getInstance()))
                .addInterceptor(NetworkTypeInterceptor())
                .addInterceptor(LoggingInterceptor())
                .addNetworkInterceptor(CacheControlInterceptor())
                .build()
            val response = client.newCall(Request.Builder().url(ApiConfig.buildUrl("/fm/v1/demo/test")).build()).execute()
            val sent = headers(response.body!!.string())
            assertEquals("token-1", header(sent, "Authentication"))
            assertEquals("WiFi", header(sent, "X-Network-Type"))
            assertEquals("public, max-age=300", response.header("Cache-Control"))
        } finally {
            // Runs in finally, so a failed assertion does not leave the DEV environment set for
            // later tests.
            ApiConfig.setEnvironment(ApiConfig.Environment.PROD)
        }
    }

    @Test
    fun retrofitClientSendsTheAppHeaders() {
        Backend.server
        // With no token set, the Authentication header is expected to carry
        // ApiConfig.KeyConfig.key instead.
        HeaderManager.getInstance().setToken(null)
        val echo = NetworkManager.createService(Echo::class.java)
        val sent = headers(echo.echo(ApiConfig.buildUrl("/fm/v1/demo/test")).execute().body()!!.string())
        assertEquals(ApiConfig.KeyConfig.key, header(sent, "Authentication"))
        assertEquals("2", header(sent, "F-Device-Type"))
        assertTrue(header(sent, "User-Agent")!!.contains("FireFly/1.4.0 (Android"))
    }
}
