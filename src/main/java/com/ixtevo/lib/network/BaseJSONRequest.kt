/*
 * Subclasses provide params as a JSONObject; each read of requestBody serialises it to text and
 * wraps it as a UTF-8 JSON OkHttp body.
 */
package com.ixtevo.lib.network

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

abstract class BaseJSONRequest {
    val requestBody: RequestBody
        get() {
            val jsonParams = this.params.toString()
            return jsonParams.toRequestBody("application/json;charset=utf-8".toMediaType())
        }

    abstract val params: JSONObject
}
