/*
 * Describes one named filter group read by Gson from the JSON keys code, name, isMore and options.
 */
package com.ixtevo.lib.network.model

import com.google.gson.annotations.SerializedName

data class FilterGroup(
    @SerializedName("code") val code: Long?,
    @SerializedName("name") val name: String,
    @SerializedName("isMore") val isMore: Boolean,
    @SerializedName("options") val options: List<FilterOption>
)
