/*
 * Reacts to a parsed BaseResponse code. 401 triggers a global logout, 200001 shows the response
 * message, and any other code is ignored.
 */
package app.network

import app.error.GlobalErrorNotifier
import com.ixtevo.lib.network.model.BaseResponse

class ResponseErrorHandler : ResponseCallback {
    override fun <T> handleResponse(response: BaseResponse<T>) {
        when (response.code) {
            401 -> {
                GlobalErrorNotifier.logout()
            }

            200001 -> {
                GlobalErrorNotifier.showError(response.message)
            }
        }
    }
}
