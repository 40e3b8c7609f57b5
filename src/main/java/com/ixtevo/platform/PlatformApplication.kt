/*
 * Responds to an unauthorized response by trying to renew the session on an IO coroutine, and ends
 * the session when renewal fails. With a stored refresh token, it asks LoginApi for a new token
 * and reports the result through SimpleApiClient's authState. A missing token, a null result or
 * any Exception instead clears the stored user and the header token, opens the login screen and
 * sets authState to false. The class also starts Bugly crash reporting.
 */
package com.ixtevo.platform

import android.content.Intent
import com.ixtevo.architecture.FireFlyApplication
import com.ixtevo.lib.network.UserInfoStore
import com.ixtevo.lib.network.client.SimpleApiClient
import com.ixtevo.platform.login.LoginActivity
import com.ixtevo.platform.login.LoginApi
import com.tencent.bugly.crashreport.CrashReport
import header.HeaderManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlatformApplication : FireFlyApplication() {

    override fun handle401Error() {
        // 在IO线程尝试刷新Token
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 检查是否有refreshToken
                val userInfo = UserInfoStore.instance.getUserInfo()
                // A null user record and an empty refresh token both end the session, as a failed
                // refresh does.
                val refreshToken = userInfo?.refreshToken

                // 1. 如果没有refresh token，直接退出登录
                if (refreshToken.isNullOrEmpty()) {
                    // These same four steps run, in this order, in the null-result and catch paths
                    // as well.
                    UserInfoStore.instance.saveUserInfo(null)
                    HeaderManager.getInstance().setToken(null)
                    // 返回登录页面的逻辑
                    navigateToLogin()
                    SimpleApiClient.getInstance().authState.value = false
                    return@launch
                }

                // refreshToken is smart-cast to a non-null String here, because the return above
                // has already handled null and empty.
                val authModel = LoginApi.refreshToken(refreshToken)
                if (authModel != null) {
                    HeaderManager.getInstance().setToken(authModel.token)

                    // 通知 SimpleApiClient 刷新 Token 成功
                    SimpleApiClient.getInstance().authState.value = true
                } else {
                    // 3. 刷新Token尝试请求失败，退出登录
                    UserInfoStore.instance.saveUserInfo(null)
                    HeaderManager.getInstance().setToken(null)

                    // 返回登录页面的逻辑
                    navigateToLogin()

                    // 通知 SimpleApiClient 刷新 Token 失败
                    SimpleApiClient.getInstance().authState.value = false
                }
            } catch (e: Exception) {
                // 请求失败
                // 清除本地用户信息，确保状态一致性
                UserInfoStore.instance.saveUserInfo(null)
                // The catch covers failures from the store, the refresh call and the header update
                // alike, so each of them ends the session instead of escaping the coroutine.
                HeaderManager.getInstance().setToken(null)

                // 返回登录页面的逻辑
                navigateToLogin()

                // 通知 SimpleApiClient 刷新 Token 失败
                SimpleApiClient.getInstance().authState.value = false
            }
        }
    }

    /**
     * 初始化Bugly崩溃报告
     */
    override fun initCrashReport() {
        val appId = "YOUR_BUGLY_APP_ID" // 替换成你的App ID
        val isDebug = false
        CrashReport.initCrashReport(applicationContext, appId, isDebug)
    }

    fun setupCrashReporting() {
        initCrashReport()
    }

    /**
     * This returns as soon as the Main coroutine is launched, so callers set authState before the
     * login screen has actually started. If no activity is current, nothing is opened.
     */
    fun navigateToLogin() {
        // 切换到主线程导航
        CoroutineScope(Dispatchers.Main).launch {
            // 获取当前的 Activity 实例
            val currentActivity = getCurrentActivity() ?: return@launch
            // 跳转到登录页
            val intent = Intent(currentActivity, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK replaces the whole back stack with the login screen, so the
            // back key cannot return to pages from the ended session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            currentActivity.startActivity(intent)
        }
    }
}
