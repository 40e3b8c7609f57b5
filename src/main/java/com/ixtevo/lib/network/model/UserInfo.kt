package com.ixtevo.lib.network.model

import java.io.Serializable

/**
 * 用户信息
 */
data class UserInfo(
    val snowId: Long? = null,
    val nickname: String = "",
    val headimgurl: String = "",
    val isThumbs: Boolean = false,
    val isFavorite: Boolean = false
) : Serializable
