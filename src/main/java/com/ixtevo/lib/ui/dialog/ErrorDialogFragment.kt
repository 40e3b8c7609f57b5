/*
 * Shows an error message in a dialog with a title and a single confirm button. newInstance stores
 * both strings in the fragment's arguments Bundle, and onCreateDialog reads them back each time
 * the dialog is built, using fixed default texts for any key that is missing.
 */
package com.ixtevo.lib.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * 简单的错误对话框Fragment
 * 功能：
 * 1. 支持自定义标题和消息
 * 2. 提供确定按钮
 * 3. 继承DialogFragment，生命周期安全
 */
class ErrorDialogFragment : DialogFragment() {

    companion object {
        // 对话框参数Key
        const val ARG_MESSAGE_KEY = "arg_message"
        const val ARG_TITLE_KEY = "arg_title"

        /**
         * 创建ErrorDialogFragment实例
         * @param message 错误消息（必传）
         * @param title 弹窗标题（可选，默认"提示"）
         * @return ErrorDialogFragment实例
         */
        fun newInstance(message: String, title: String = "提示"): ErrorDialogFragment {
            // The values travel through arguments rather than fields, because the framework
            // restores a fragment's arguments when it recreates the fragment through its
            // no-argument constructor.
            return ErrorDialogFragment().apply {
                // 通过参数Bundle传递消息和标题
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE_KEY, message)
                    putString(ARG_TITLE_KEY, title)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 参数解析：缺省时使用默认文案
        val message = arguments?.getString(ARG_MESSAGE_KEY) ?: "未知错误"
        // Each key falls back on its own, so a Bundle holding only the message still gets the
        // default title.
        val dialogTitle = arguments?.getString(ARG_TITLE_KEY) ?: "提示"

        // dismiss() is called on the fragment, not the dialog, so the fragment is also removed
        // from its manager and is not shown again on recreation.
        return AlertDialog.Builder(requireContext())
            .setTitle(dialogTitle)
            .setMessage(message)
            // 点击确定关闭弹窗
            .setPositiveButton("确定") { _, _ ->
                dismiss()
            }
            .setCancelable(true)
            .create()
    }

}
