package com.ixtevo.module.startup.tasks.attachbase

import android.app.Application
import android.content.Context
import com.ixtevo.lib.network.NetworkManager
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.annotation.ThreadPriority

@ThreadPriority(priority = -2)
class RetrofitInitTask : AndroidStartup<String>() {

    /**
     * 当前任务在 onCreate 方法的主线程中被执行。
     *
     * @return 对于必须在主线程中执行任务，将其设置为 true。
     */
    override fun callCreateOnMainThread() = false

    /**
     * 实现内容时，将创建逻辑放入此方法中。
     *
     * @param context 使用初始化器的 [context]
     */
    override fun create(context: Context): String {
        // The cast throws ClassCastException if the context passed in is not the Application.
        NetworkManager.init(context as Application)
        return "RetrofitInitTask"
    }

    /**
     * 返回 true 表示需要等待此 Startup 完成，当前线程才能执行下一步，即使在主线程也需要等待。
     * 返回 false 表示需要在等待此 Startup 执行完毕之前异步执行。
     */
    override fun waitOnMainThread() = true

    /**
     * Value 1 places this task in a different period from GlideInitTask, which returns 2.
     */
    override fun executePeriod(): Int {
        return 1
    }
}
