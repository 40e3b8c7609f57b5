/*
 * Routes app-wide errors: logout hands a 401 to the application's handler, and showError posts to
 * the main thread to show an error dialog over the current activity.
 */
package app.error

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ixtevo.architecture.FireFlyApplication
import com.ixtevo.lib.ui.dialog.ErrorDialogFragment

/**
 * 全局错误通知：401 交给应用刷新登录，业务错误弹出提示框
 */
object GlobalErrorNotifier {

    fun logout() {
        FireFlyApplication.instance?.handle401Error()
    }

    fun showError(message: String?) {
        // Posting to the main looper lets any thread call this. The dialog is skipped when there
        // is no FragmentActivity, when it is finishing, or when its state is already saved,
        // because show() would throw at that point.
        Handler(Looper.getMainLooper()).post {
            val activity = FireFlyApplication.instance?.getCurrentActivity() as? FragmentActivity ?: return@post
            if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return@post
            ErrorDialogFragment.newInstance(message ?: "未知错误").show(activity.supportFragmentManager, "error")
        }
    }
}
