/*
 * Shows a notice dialog that back presses and outside taps cannot close; only its confirm button
 * dismisses it. The companion's showIfNotShown looks up TAG in the fragment manager and adds a new
 * instance only when none is attached, so repeated calls do not stack copies; any exception from
 * the lookup or show is caught and printed. The window background is cleared when the dialog is
 * created, and the window is sized to its content on start.
 */
package com.ixtevo.platform.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ixtevo.platform.R

class BetaNoticeDialog : DialogFragment() {

    companion object {
        /**
         * Used both as the tag passed to show and as the lookup key in showIfNotShown, so the
         * duplicate check depends on the two staying the same.
         */
        const val TAG = "BetaNoticeDialog"
        
        fun showIfNotShown(fragmentManager: FragmentManager) {
            try {
                val existingDialog = fragmentManager.findFragmentByTag(TAG)
                if (existingDialog == null) {
                    val dialog = BetaNoticeDialog()
                    dialog.show(fragmentManager, TAG)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Set on the DialogFragment, so it also stays in force when the dialog is recreated.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_beta_notice, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists, so WRAP_CONTENT replaces the default
        // window width and the dialog shrinks to the layout.
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val btnConfirm = view.findViewById<TextView>(R.id.btn_confirm)
        btnConfirm.setOnClickListener { 
            dismiss()
        }
    }
}
