/*
 * Centered rename dialog. Before showing it, the host sets title, which prefills the input, and
 * renameCallback. Confirm trims the text; blank input leaves the dialog open and calls nothing.
 */
package com.ixtevo.platform.collect

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ixtevo.platform.R

/**
 * 收藏夹重命名：输入框预填当前名称，确定时回传非空新名称
 */
class RenameDialogFragment : DialogFragment() {
    /**
     * Kept only in fields. If the system recreates the fragment, the input is empty and confirm
     * closes the dialog without calling back.
     */
    var renameCallback: ((String) -> Unit)? = null
    var title: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            // Width is 80% of the screen width, so 1080 px gives 864. It is applied on every show.
            dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_white_radius_15)
            dialog.window?.setGravity(Gravity.CENTER)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_collect_rename, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.name)
        input.setText(title)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            val name = input.text.toString().trim()
            if (name.isNotEmpty()) {
                // The callback runs before the dismiss and receives the trimmed name, so "  Work "
                // arrives as "Work".
                renameCallback?.invoke(name)
                dismissAllowingStateLoss()
            }
        }
    }
}
