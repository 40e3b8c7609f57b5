/*
 * Shows the update prompt, a dialog whose text and buttons are filled from plain fields set by
 * newInstance. onCreate closes any instance that has no confirm callback. onCreateDialog removes
 * the title and applies window sizing when the dialog is shown. onViewCreated binds the text and
 * buttons. Each button dismisses the dialog and then runs the caller's callback.
 */
package com.ixtevo.platform.startup

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ixtevo.platform.R

/**
 * content, hideCancel and the callbacks live in plain fields, not the arguments Bundle, so an
 * instance recreated by the system starts with the defaults. Such an instance closes at once: the
 * recreated host checks again and shows a new dialog with its callbacks.
 */
class UpdateDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(
            content: String,
            hideCancel: Boolean,
            confirm: () -> Unit,
            cancel: () -> Unit
        ): UpdateDialogFragment {
            return UpdateDialogFragment().apply {
                this.content = content
                this.hideCancel = hideCancel
                this.confirmAction = confirm
                this.cancelAction = cancel
            }
        }
    }

    var content: String = ""
    /**
     * Defaults to true, so the cancel button stays hidden unless the caller passes false.
     */
    var hideCancel: Boolean = true
    var confirmAction: (() -> Unit)? = null
    var cancelAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (confirmAction == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Window size, background and gravity are applied in the show listener, once the dialog's
        // window is on screen.
        dialog.setOnShowListener {
            applyDialogWindow(dialog, this)
        }

        return dialog
    }

    private fun applyDialogWindow(dialog: Dialog, fragment: UpdateDialogFragment) {
        val window = dialog.window

        // 通过DialogFragment的resources获取屏幕宽度
        val screenWidth = fragment.resources.displayMetrics.widthPixels
        // Width is 80% of the screen; a 1080 px wide screen gives 864 px. Height wraps the
        // content.
        val dialogWidth = (screenWidth * 0.8).toInt()

        window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(R.drawable.bg_white_radius_15)
        window?.setGravity(Gravity.CENTER)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_app_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = view.findViewById<TextView>(R.id.content)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val confirm = view.findViewById<TextView>(R.id.confirm)
        content.text = this.content
        if (hideCancel) {
            cancel.visibility = View.GONE
        }
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss can throw after
        // the host's state is saved. The callback runs after the dismiss request.
        cancel.setOnClickListener {
            dismissAllowingStateLoss()
            cancelAction?.invoke()
        }
        confirm.setOnClickListener {
            dismissAllowingStateLoss()
            confirmAction?.invoke()
        }
    }
}
