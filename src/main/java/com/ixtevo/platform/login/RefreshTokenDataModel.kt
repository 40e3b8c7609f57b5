/*
 * Holds the refreshed token pair; @Keep preserves it for Gson.
 */
package com.ixtevo.platform.login

import androidx.annotation.Keep

@Keep
data class RefreshTokenDataModel(
    val token: String,
    val refreshToken: String,
)
