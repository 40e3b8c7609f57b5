/*
 * Drives the WeChat login screen. sendWeChatAuth asks the WeChat app for authorization, and login
 * takes an authorization code and exchanges it in viewModelScope. On success it saves the user and
 * sets its token on HeaderManager for later requests, then signals loginSuccess; otherwise it
 * posts the server message.
 */
package com.ixtevo.platform.login

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixtevo.architecture.viewmodel.BaseViewModel
import com.ixtevo.lib.network.UserInfoStore
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch
import header.HeaderManager

class LoginViewModel : BaseViewModel() {
    val loginSuccess = MutableLiveData<Boolean>()
    val message = MutableLiveData<String>()

    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"
    }

    /**
     * Success is reported through loginSuccess; a failure posts its message.
     */
    fun login(code: String) {
        viewModelScope.launch {
            val response = LoginApi.loginByWxCode(code)
            // A success reply whose data failed to parse also lands in the failure branch.
            if (response.isSuccess && response.data != null) {
                val userInfo = response.data!!
                UserInfoStore.instance.saveUserInfo(userInfo)

                // 设置token到HeaderManager
                val token = userInfo.token
                HeaderManager.getInstance().setToken(token)

                loginSuccess.postValue(true)
            } else {
                message.postValue(response.message)
            }
        }
    }

    /**
     * Creates and registers a new WeChat client on every call; when WeChat is not installed it
     * returns without posting any message.
     */
    fun sendWeChatAuth(context: Context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        api.registerApp(APP_ID)

        if (!api.isWXAppInstalled) {
            return
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo" // 授权作用域
        req.state = "firefly" // 可以传递自定义状态

        // 发送授权请求
        api.sendReq(req)
    }

    /**
     * Assigned only by sendWeChatAuth; reading it before then throws.
     */
    lateinit var api: IWXAPI
}
