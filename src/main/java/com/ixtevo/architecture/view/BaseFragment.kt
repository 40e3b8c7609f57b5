/*
 * Fragment counterpart of the activity base. onCreateView inflates the layout from getLayoutId
 * into binding without attaching it, registers with the default EventBus and calls initView before
 * returning the root view. onDestroyView runs release and unregisters, so EventBus registration
 * follows the view's lifecycle rather than the fragment's and is renewed each time the view is
 * recreated.
 */
package com.ixtevo.architecture.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.ContentView
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import util.ToastHelper

/**
 * Fragment基类 - DataBinding版本
 */
abstract class BaseFragment<out T : ViewDataBinding> : Fragment {

    // DataBinding 绑定对象
    @JvmField
    var binding: @UnsafeVariance T? = null

    constructor() : super()

    @ContentView
    constructor(@LayoutRes layoutResId: Int) : super(layoutResId)

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化 View
     */
    abstract fun initView()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        val binding = DataBindingUtil.inflate<T>(inflater, this.getLayoutId(), container, false)
        this.binding = binding

        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            // 忽略EventBus注册异常
        }

        // 初始化 View
        initView()

        return binding?.root
    }

    /**
     * 初始化监听器（空实现）
     */
    fun initListeners() {
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // 释放资源
        release()

        // EventBus解注册
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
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
    fun isActivityAlive(): Boolean {
        val activity = activity ?: return false
        // Returns false when detached (activity is null), when not added, or when the host
        // activity is finishing or destroyed.
        return isAdded && !activity.isDestroyed && !activity.isFinishing
    }

    /**
     * 显示Toast
     */
    fun showToast(message: String) {
        if (!isActivityAlive()) return
        // activity is read again because the property can change between calls, so the earlier
        // check does not smart-cast it.
        val activity = activity ?: return
        ToastHelper.show(Toast.makeText(activity, message, Toast.LENGTH_SHORT))
    }
}
