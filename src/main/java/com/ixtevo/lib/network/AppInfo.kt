/*
 * Supplies the version strings sent as request headers and builds the User-Agent value, escaping
 * characters that an HTTP header cannot carry.
 */
package com.ixtevo.lib.network

import android.os.Build

object AppInfo {
    private const val PRODUCT_PREFIX = "FireFly/"

    val appVersion: String
        get() = "firefly-app/1.4.0"


    val systemVersion: String
        get() = "Android/${Build.VERSION.RELEASE}"

    val userAgent: String
        get() {
            val comment = " FireFly/1.4.0 " +
                    "(Android ${Build.VERSION.RELEASE})"

            return escapeNonAscii(comment)
        }

    // 非可打印 ASCII 字符转义为 Unicode 转义序列
    fun escapeNonAscii(input: String): String {
        val escaped = StringBuffer()
        val len = input.length
        for (i in 0 until len) {
            val c = input[i]
            if (c.code > 31 && c.code < 127) {
                escaped.append(c)
                continue
            }
            val unicode = String.format("\\u%04x", c.code)
            escaped.append(unicode)
        }
        return escaped.toString()
    }
}
