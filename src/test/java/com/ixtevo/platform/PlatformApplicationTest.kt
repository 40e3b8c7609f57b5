/*
 * Checks under Robolectric that application start-up gave the shared network client a cache,
 * initialised Glide and left MMKV storage readable and writable.
 */
package com.ixtevo.platform

import org.robolectric.RuntimeEnvironment
import com.bumptech.glide.Glide
import com.ixtevo.lib.network.NetworkManager
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlatformApplicationTest {

    @Test
    fun bootRunsStartupTasksAndKeepsValues() {
        val app = RuntimeEnvironment.getApplication()
        // The cache is compared only by its last two path parts; for example, a cache dir named
        // cache gives cache/network on both sides.
        val client = NetworkManager.getRetrofit().callFactory() as OkHttpClient
        // the client is built once per process, so it may hold an earlier test application's cache dir
        assertEquals(File(File(app.cacheDir.name), "network").path, client.cache?.directory?.let { "${it.parentFile!!.name}/${it.name}" })
        // Reads Glide's private static singleton field by reflection, because that field stays
        // null until initialisation has run.
        val glide = Glide::class.java.getDeclaredField("glide").apply { isAccessible = true }.get(null)
        assertNotNull("Glide.init ran in the onCreate period", glide)
        MMKV.defaultMMKV().putString("k", "v")
        assertEquals("v", MMKV.defaultMMKV().getString("k", ""))
        assertTrue(MMKV.defaultMMKV().putBoolean("security", true).getBoolean("security", false))
    }
}
