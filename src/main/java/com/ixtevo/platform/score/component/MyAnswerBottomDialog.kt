/*
 * Shows an answer text in a bottom sheet sized to 70% of the screen height, styled and rendered as
 * HTML spanned text. newInstance stores the answer and word count in the fragment arguments, and
 * onCreate reads them back, so the values come from arguments rather than constructor state. Sheet
 * sizing and behavior are applied from a show listener registered in onViewCreated, so they take
 * effect when the dialog appears. formatAnswer turns the raw text into coloured HTML through
 * ordered regex rewrites. The copy button puts a tag-stripped copy of the raw answer on the
 * clipboard and relabels itself for two seconds.
 */
package com.ixtevo.platform.score.component

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtevo.platform.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MyAnswerBottomDialog : BottomSheetDialogFragment() {

    /**
     * Both fields stay empty when no arguments were set, which formatAnswer turns into a
     * placeholder message.
     */
    private var answerText: String = ""
    private var wordCount: String = ""

    companion object {
        /**
         * 创建新实例
         * @param answerText 答案内容
         * @param wordCount 字数信息
         */
        fun newInstance(answerText: String, wordCount: String): MyAnswerBottomDialog {
            val dialog = MyAnswerBottomDialog()
            val args = Bundle()
            args.putString("answer_text", answerText)
            args.putString("word_count", wordCount)
            dialog.arguments = args
            return dialog
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key falls back to an empty string rather than null.
        arguments?.let {
            answerText = it.getString("answer_text", "")
            wordCount = it.getString("word_count", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_my_answer_bottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sheet container is looked up when this fires, so the size and state are set only
        // once the dialog shows.
        dialog?.setOnShowListener { dialogInterface ->
            setupBottomSheet(dialogInterface)
        }


        // 设置标题和字数
        view.findViewById<TextView>(R.id.tv_dialog_title).text = "我的答案"
        // The word count is shown as given, so an empty value leaves only the label.
        view.findViewById<TextView>(R.id.tv_word_count).text = "字数: $wordCount"

        // 格式化并显示答案内容
        val formattedText = formatAnswer(answerText)
        view.findViewById<TextView>(R.id.tv_answer_content).text = formattedText

        // 设置按钮点击事件
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_copy).setOnClickListener { copyAnswerToClipboard() }
    }

    /**
     * 设置底部弹窗行为
     * @param dialogInterface Dialog接口
     */
    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        // The cast relies on BottomSheetDialogFragment supplying a BottomSheetDialog.
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)

            // 获取屏幕高度
            val screenHeight = resources.displayMetrics.heightPixels
            // 设置为屏幕高度的70%
            val targetHeight = (screenHeight * 0.7).toInt()

            // 设置高度
            val layoutParams = sheet.layoutParams
            // For example, a screen 2000 px tall gives a sheet 1400 px tall.
            layoutParams.height = targetHeight
            sheet.layoutParams = layoutParams

            // 设置初始状态为展开
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Dragging down from the expanded state never stops at a collapsed height.
            behavior.skipCollapsed = true

            // 允许拖动
            behavior.isDraggable = true
            // With hiding disabled, swiping down cannot dismiss the sheet, so the close button
            // handles dismissal.
            behavior.isHideable = false

            // 设置最小高度，确保弹窗足够高
            behavior.peekHeight = targetHeight
        }
    }

    /**
     * 格式化答案内容
     * @param text 原始答案内容
     */
    private fun formatAnswer(text: String): android.text.Spanned {
        // An empty answer skips all rewriting and shows a placeholder.
        if (text.isEmpty()) {
            return android.text.Html.fromHtml("暂无答案内容", android.text.Html.FROM_HTML_MODE_LEGACY)
        }

        // 格式化处理
        var formattedText = text

        // 1. 处理【】标记
        formattedText = formattedText.replace(Regex("【(.*?)】")) {
            "<b><font color='#2196F3'>${it.groups[1]?.value}</font></b>"
        }

        // 2. 处理★标记
        formattedText = formattedText.replace(Regex("★\\s*(.*)")) {
            "<b><font color='#FF5722'>★ ${it.groups[1]?.value}</font></b>"
        }

        // 3. 处理<strong>和<important>标记
        formattedText = formattedText
            .replace(Regex("<strong>(.*?)</strong>", RegexOption.IGNORE_CASE)) {
                "<b><font color='#E91E63'>${it.groups[1]?.value}</font></b>"
            }
            .replace(Regex("<important>(.*?)</important>", RegexOption.IGNORE_CASE)) {
                "<b><font color='#F44336'>${it.groups[1]?.value}</font></b>"
            }

        // 4. 处理数字编号
        formattedText = formattedText.replace(Regex("([0-9]+\\.|[一二三四五六七八九十]+\\.|\\([0-9]+\\)|\\([一二三四五六七八九十]+\\))\\s*")) {
            "<b><font color='#4CAF50'>${it.groups[1]?.value}</font></b> "
        }

        // 5. 处理①②③标记
        formattedText = formattedText.replace(Regex("^\\s*[①②③④⑤⑥⑦⑧⑨⑩]\\s*", RegexOption.MULTILINE)) {
            "<b><font color='#FF9800'>${it.value.trim()}</font></b> "
        }

        // 6. 处理换行符
        formattedText = formattedText.replace("\\n", "<br>")
        // The escaped two-character sequence is replaced first, then real newlines, so both break
        // lines.
        formattedText = formattedText.replace("\n", "<br>")

        // 7. 添加一些样式强调
        val keywords = listOf("分析", "建议", "对策", "措施", "原因", "影响", "意义", "作用", "问题", "不足")
        // Each keyword is wrapped wherever it occurs, even inside text earlier steps made bold.
        // For example, "原因分析" gets two separate spans.
        keywords.forEach { keyword ->
            formattedText = formattedText.replace(keyword, "<font color='#607D8B'><b>$keyword</b></font>")
        }

        // Legacy mode renders the font colors and bold tags built above.
        return android.text.Html.fromHtml(formattedText, android.text.Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * 复制答案到剪贴板
     */
    private fun copyAnswerToClipboard() {
        try {
            // Any failure here or in the button update below is caught and reported with a toast.
            val clipboard = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // Copies the raw answer, not the styled text. Tags are stripped and a few entities
            // decoded. &amp; is decoded last, so "&amp;lt;" becomes "&lt;", not "<".
            val plainText = answerText.replace(Regex("<[^>]*>"), "") // 移除HTML标签
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&")

            // The label is only a description attached to the clip, and the copied content is
            // plainText.
            val clip = android.content.ClipData.newPlainText("我的答案", plainText)
            clipboard.setPrimaryClip(clip)

            // 更新按钮文本
            val buttonView = view?.findViewById<TextView>(R.id.btn_copy)
            // The label is saved before it changes, so the delayed callback can put it back.
            val originalText = buttonView?.text
            buttonView?.text = "已复制 ✓"
            buttonView?.setTextColor(requireContext().getColor(android.R.color.holo_green_dark))

            // Toast提示
            android.widget.Toast.makeText(requireContext(), "答案已复制到剪贴板", android.widget.Toast.LENGTH_SHORT).show()

            // 2秒后恢复按钮文本
            buttonView?.postDelayed({
                // Runs 2000 ms later through the button view's own message queue.
                restoreButtonText(buttonView, originalText, this@MyAnswerBottomDialog)
            }, 2000)
        } catch (e: Exception) {
            android.widget.Toast.makeText(requireContext(), "复制失败，请稍后重试", android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 恢复按钮文本
     * @param buttonView 按钮视图
     * @param originalText 原始文本
     * @param dialog 对话框实例
     */
    private fun restoreButtonText(buttonView: TextView, originalText: CharSequence?, dialog: MyAnswerBottomDialog) {
        buttonView.text = originalText
        // The restore sets a fixed blue text color and does not reuse the color in place before
        // copying.
        buttonView.setTextColor(buttonView.context.getColor(android.R.color.holo_blue_bright))
    }
}
