/*
 * One filter choice, read by Gson from the JSON keys code and desc.
 */
package com.ixtevo.lib.network.model

import com.google.gson.annotations.SerializedName

data class FilterOption(
    @SerializedName("code") val code: Long?,
    @SerializedName("desc") val desc: String
)
