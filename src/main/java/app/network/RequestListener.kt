/*
 * Callback that is told when a request starts.
 */
package app.network

import com.ixtevo.lib.network.model.BaseRequest

interface RequestListener {
    fun onRequestStart(request: BaseRequest)
}
