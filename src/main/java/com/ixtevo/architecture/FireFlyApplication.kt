/*
 * Base application class that subclasses extend to supply 401 handling and crash reporting. In
 * attachBaseContext it sets the static instance, initializes MMKV and runs period-1 startup tasks.
 * In onCreate it registers activity tracking, runs period-2 tasks and may start crash reporting.
 * The lifecycle callbacks keep a weak reference to the most recently created or resumed activity,
 * which getCurrentActivity exposes, for example to the error notifier. It also owns one
 * application-wide ViewModelStore.
 */
package com.ixtevo.architecture

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.ixtevo.module.startup.tasks.attachbase.RetrofitInitTask
import com.ixtevo.module.startup.tasks.oncreate.GlideInitTask
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.StartupManager
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference

/**
 * 应用基类：初始化键值存储，分两期运行启动任务，跟踪当前 Activity，提供应用级 ViewModelStore
 */
abstract class FireFlyApplication : Application(), ViewModelStoreOwner {

    override val viewModelStore = ViewModelStore()

    /**
     * Weak, so a destroyed activity can still be garbage collected.
     */
    private var currentActivity: WeakReference<Activity>? = null

    /**
     * Each task runs only in the period its executePeriod() returns, so a task whose period is
     * neither 1 nor 2 never runs.
     */
    private val startupTasks: List<AndroidStartup<*>> = listOf(RetrofitInitTask(), GlideInitTask())

    open fun handle401Error() {
    }

    open fun initCrashReport() {
    }

    fun getCurrentActivity(): Activity? = currentActivity?.get()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
        // MMKV must be initialized before the startups run and before onCreate reads the
        // "security" flag.
        MMKV.initialize(this)
        runStartups(1)
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Identity check: when an older activity is destroyed after a newer one was
                // created or resumed, the newer reference is kept.
                if (currentActivity?.get() === activity) currentActivity = null
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        runStartups(2)
        // 用户已同意协议（登录页确认时保存）后，之后每次启动都开启崩溃上报
        if (MMKV.defaultMMKV().getBoolean("security", false)) {
            initCrashReport()
        }
    }

    private fun runStartups(period: Int) {
        val tasks = startupTasks.filter { it.executePeriod() == period }
        if (tasks.isEmpty()) return
        // Matching tasks go into a fresh StartupManager, which is built, started and awaited
        // before this returns.
        StartupManager.Builder().apply { tasks.forEach { addStartup(it) } }.build(this).start().await()
    }

    companion object {
        @JvmStatic
        var instance: FireFlyApplication? = null
            private set
    }
}
