/*
 * Sets up Glide's memory and disk caches and installs them with Glide.init. The memory cache grows
 * in steps with the free memory the system reports, while the disk cache is always 200 MB. The
 * task runs on the main thread, and startup waits for it to finish.
 */
package com.ixtevo.module.startup.tasks.oncreate

import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.rousetime.android_startup.AndroidStartup
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache

class GlideInitTask : AndroidStartup<String>() {

    override fun create(context: Context): String {
        val builder = GlideBuilder()
        // 获取系统可用内存大小（MB）
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        // availMem is in bytes, and two integer divisions turn it into whole megabytes, so 5000.9
        // MB becomes 5000.
        val availMem = mi.availMem / 1024 / 1024

        // 根据系统可用内存大小来计算缓存区域的大小
        val cacheSize = when {
            // The thresholds are 6144, 4096 and 2048 MB, tested from the top with a strict
            // greater-than. For example, 5000 MB fails the first test and passes the second, which
            // gives 220 MB. Exactly 4096 MB drops to the 100 MB tier.
            availMem > 1024 * 6 -> {
                // 380M
                380L * 1024 * 1024
            }

            availMem > 1024 * 4 -> {
                // 220M
                220L * 1024 * 1024
            }

            availMem > 1024 * 2 -> {
                // 100M
                100L * 1024 * 1024
            }

            else -> {
                // 50M
                50L * 1024 * 1024
            }
        }

        builder.setMemoryCache(LruResourceCache(cacheSize))
        // 固定 200M
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, 200L * 1024 * 1024))
        Glide.init(context, builder)
        return "GlideInitTask"
    }

    /**
     * 当前任务在 onCreate 方法的主线程中被执行。
     *
     * @return 对于必须在主线程中执行任务，将其设置为 true。
     */
    override fun callCreateOnMainThread() = true

    /**
     * 返回 true 表示需要等待此 Startup 完成，当前线程才能执行下一步，即使在主线程也需要等待。
     * 返回 false 表示需要在等待此 Startup 执行完毕之前异步执行。
     */
    override fun waitOnMainThread() = true

    override fun executePeriod(): Int {
        return 2
    }
}
