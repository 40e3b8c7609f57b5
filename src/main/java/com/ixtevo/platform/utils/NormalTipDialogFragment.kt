/*
 * Reusable centered prompt. newInstance copies its arguments into fields, and onViewCreated writes
 * them into the views and wires the buttons, so the fields must be set before the view is created.
 * Confirm closes the dialog and then runs confirmAction; cancel only closes.
 */
package com.ixtevo.platform.utils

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
 * 通用提示弹窗：标题、内容、取消/确定；hideCancel 为 true 时只有确定
 */
class NormalTipDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(
            title: String,
            content: String?,
            hideCancel: Boolean = false,
            confirm: () -> Unit
        ): NormalTipDialogFragment {
            return NormalTipDialogFragment().apply {
                this.title = title
                // Null content becomes empty text.
                this.content = content.orEmpty()
                this.hideCancel = hideCancel
                this.confirmAction = confirm
            }
        }
    }

    /**
     * Plain fields rather than fragment arguments. A fragment recreated by the system shows empty
     * texts and a visible cancel button, and has no confirm action.
     */
    var title: String = ""
    var content: String = ""
    var hideCancel: Boolean = false
    var confirmAction: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestWindowFeature has to come before the dialog's content is set, so the title bar is
        // removed here at creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setOnShowListener {
            // Width is 80% of the screen width, so 720 px gives 576.
            dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_white_radius_15)
            dialog.window?.setGravity(Gravity.CENTER)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_normal_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.content).text = content
        val cancel = view.findViewById<TextView>(R.id.cancel)
        if (hideCancel) {
            // GONE rather than INVISIBLE, so the hidden cancel button takes no space.
            cancel.visibility = View.GONE
        }
        cancel.setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            dismissAllowingStateLoss()
            confirmAction?.invoke()
        }
    }
}
