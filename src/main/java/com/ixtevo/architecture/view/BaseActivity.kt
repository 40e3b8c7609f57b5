/*
 * Gives DataBinding-based activities a shared start-up and tear-down. onCreate fixes the window to
 * portrait with a white status bar, inflates the subclass layout into binding, registers the
 * activity with the default EventBus and then calls initView. onDestroy runs release and then
 * unregisters from EventBus. ViewModels come from a provider built over the application, so they
 * outlive any single activity.
 */
package com.ixtevo.architecture.view

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixtevo.architecture.FireFlyApplication
import com.ixtevo.architecture.R
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import util.StatusBarHelper
import util.ToastHelper

/**
 * Activity基类 - DataBinding版本
 */
abstract class BaseActivity<out T : ViewDataBinding> : FragmentActivity() {

    // 类名
    private val className: String = this::class.java.simpleName
    
    // DataBinding 绑定对象
    @JvmField
    var binding: @UnsafeVariance T? = null
    
    // ViewModelProvider引用，避免重复获取
    private var viewModelProvider: ViewModelProvider? = null

    /**
     * 获取当前类名
     */
    fun getClassName(): String = className

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化 View
     */
    abstract fun initView()

    /**
     * Order matters here. Window flags are set before the content view is attached, and binding is
     * assigned before initView, so subclasses can read binding as non-null inside initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置状态栏
        setupWindow()

        // 通过DataBinding设置布局
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        try {
            // EventBus throws when the class has no public @Subscribe methods; catching it here
            // lets subclasses without subscribers still start normally.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            // 忽略EventBus注册异常
        }

        // 初始化 View
        initView()
    }

    /**
     * 设置状态栏
     */
    fun setupWindow() {
        // 允许在屏幕常亮时锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
        
        // 设置竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // 设置状态栏颜色
        // statusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the
        // flag must be added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.ui_white)

        // 应用状态栏样式
        StatusBarHelper.applyTo(this)
    }

    /**
     * 初始化监听器（空实现）
     */
    fun initListeners() {
    }

    /**
     * 获取ViewModel实例（带缓存）
     */
    fun <VM : ViewModel> getViewModel(modelClass: Class<VM>): VM {
        if (viewModelProvider == null) {
            // The provider is backed by the application's ViewModelStore, so any activity asking
            // for the same class gets the same instance, and this activity's onDestroy does not
            // clear it; the cast fails if the application is not this type.
            val application = applicationContext as FireFlyApplication
            viewModelProvider = ViewModelProvider(application)
        }
        return viewModelProvider!![modelClass]
    }

    override fun onDestroy() {
        super.onDestroy()
        
        // 释放资源
        release()

        // EventBus解注册
        if (EventBus.getDefault().isRegistered(this)) {
            // Guarded by isRegistered because the registration in onCreate may have been skipped
            // by the caught exception.
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 释放资源（空实现）
     */
    fun release() {
    }

    /**
     * 检查Activity是否存活
     */
    fun isAlive(): Boolean {
        // Turns false as soon as finish() is called, before onDestroy has run.
        return !isFinishing && !isDestroyed
    }

    /**
     * 显示Toast
     */
    fun showToast(message: String) {
        ToastHelper.show(Toast.makeText(this, message, Toast.LENGTH_SHORT))
    }
}
