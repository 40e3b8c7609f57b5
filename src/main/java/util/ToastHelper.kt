/*
 * Shows a toast that the caller has already built and configured.
 */
package util

import android.widget.Toast

object ToastHelper {
    fun show(toast: Toast) {
        toast.show()
    }
}
