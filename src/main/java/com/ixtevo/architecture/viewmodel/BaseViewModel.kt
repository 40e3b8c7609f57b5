package com.ixtevo.architecture.viewmodel

import androidx.lifecycle.ViewModel
import com.ixtevo.lib.network.NetworkManager
import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * 页面基础类
 *
 */
open class BaseViewModel : ViewModel() {

    /**
     * loading
     */
    val loading = UnPeekLiveData<Boolean>()

    /**
     * 数据
     */
    val result: UnPeekLiveData<Any?> =
        UnPeekLiveData.Builder<Any?>().setAllowNullValue(true).create()

    /**
     * 成功
     */
    val success: UnPeekLiveData<Boolean> =
        UnPeekLiveData.Builder<Boolean>().setAllowNullValue(true).create()

    /**
     * 失败
     */
    val error: UnPeekLiveData<Boolean> =
        UnPeekLiveData.Builder<Boolean>().setAllowNullValue(true).create()

    /**
     * 创建接口请求类,自动加上 deviceType
     * @param clazz Class<T>
     * @return T
     */
    fun <T> createService(clazz: Class<T>): T = NetworkManager.getRetrofit().create(clazz)

}
