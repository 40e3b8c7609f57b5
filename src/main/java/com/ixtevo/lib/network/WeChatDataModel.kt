package com.ixtevo.lib.network

import androidx.annotation.Keep

/**
 * 微信相关数据模型
 */
@Keep
data class WeChatDataModel (
    val isHide: Boolean,
    val openId: String,
    val nickName: String?,
    val headimgurl: String,
    val unionId: String,
    val isInvite: Number,
    var token: String,
    val mobile: String,
    val userId:String,
    var refreshToken:String
)
