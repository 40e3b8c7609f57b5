/*
 * Bottom dialog with three choices. The host sets contentClickAction and renameClickAction before
 * showing it. Each of the two actions closes the dialog first and then runs its callback; cancel
 * only closes.
 */
package com.ixtevo.platform.collect

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ixtevo.platform.R

/**
 * 收藏夹管理：标记内容（进入编辑）或重命名
 */
class ManagerDialogFragment : DialogFragment() {
    /**
     * Kept only in fields, not in fragment arguments, so after the system recreates the fragment
     * these are null and both choices only close the dialog.
     */
    var contentClickAction: (() -> Unit)? = null
    var renameClickAction: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Applied in the show listener, so it runs on every show: full width, content height,
        // pinned to the bottom, with the rounded-top background.
        dialog.setOnShowListener {
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_white_top_radius_15)
            dialog.window?.setGravity(Gravity.BOTTOM)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_collect_manager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.content).setOnClickListener {
            // Allowing state loss means the dismiss does not throw if the host's state is already
            // saved.
            dismissAllowingStateLoss()
            contentClickAction?.invoke()
        }
        view.findViewById<TextView>(R.id.rename).setOnClickListener {
            dismissAllowingStateLoss()
            renameClickAction?.invoke()
        }
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { dismissAllowingStateLoss() }
    }
}
