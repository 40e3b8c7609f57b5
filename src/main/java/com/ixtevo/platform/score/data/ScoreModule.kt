/*
 * One scored section, read from JSON via Gson keys and made Serializable so Bundles can carry it.
 */
package com.ixtevo.platform.score.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ScoreModule(
    @SerializedName("score") val score: Double = 0.0,
    @SerializedName("content") val content: String = "",
    @SerializedName("name") val name: String = ""
) : Serializable
