/*
 * Callback that receives a response whatever its data type.
 */
package app.network

import com.ixtevo.lib.network.model.BaseResponse

interface ResponseCallback {
    fun <T> handleResponse(response: BaseResponse<T>)
}
