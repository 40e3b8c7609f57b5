/*
 * Reports whether traffic may pass through a VPN or a proxy, using the active network's
 * capabilities and the proxy settings.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * 网络安全检查：VPN 与 Wi-Fi（系统）代理
 */
object ProxyChecker {

    fun isVpnActive(connectivityManager: ConnectivityManager): Boolean {
        // No active network, or no capabilities for it, counts as no VPN.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    fun isWifiProxySet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val proxy = connectivityManager.defaultProxy
        if (proxy != null && !proxy.host.isNullOrEmpty()) return true
        // Falls back to the JVM property http.proxyHost when ConnectivityManager reports no
        // default proxy host.
        return !System.getProperty("http.proxyHost").isNullOrEmpty()
    }
}
