/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the API, which dispatches
 * it to onReq or onResp, and then the activity finishes at once. Only a successful auth response
 * with a non-empty code reopens the login screen with that code.
 */
package com.ixtevo.platform.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixtevo.platform.login.LoginActivity
import com.ixtevo.platform.login.LoginViewModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页：把授权结果中的 code 以 "wx_response" 交给登录页
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, LoginViewModel.APP_ID, true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && !resp.code.isNullOrEmpty()) {
            // CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task, closes the
            // activities above it and delivers the code through onNewIntent. Failed, cancelled and
            // non-auth responses start nothing.
            startActivity(
                Intent(this, LoginActivity::class.java)
                    .putExtra("wx_response", resp.code)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }
}
