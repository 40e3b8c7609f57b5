/*
 * Shows one score module's content as styled text. newInstance puts the module in the arguments,
 * onCreate reads it back into module, and onViewCreated runs its content through formatContent and
 * sets the result on the TextView. formatContent rewrites the module's own tags into HTML tags
 * that Html.fromHtml can render. A missing module or empty content shows a placeholder instead.
 */
package com.ixtevo.platform.score.fragment

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixtevo.platform.R
import com.ixtevo.platform.score.data.ScoreModule

/**
 * 得分模块展示碎片页面
 */
class ScoreModuleFragment : Fragment() {

    /**
     * Null when the arguments are absent or hold something that is not a ScoreModule.
     */
    private var module: ScoreModule? = null

    companion object {
        const val ARG_SCORE_MODULE = "score_module"

        fun newInstance(scoreModule: ScoreModule): ScoreModuleFragment {
            val fragment = ScoreModuleFragment()
            val args = Bundle()
            // ScoreModule has to be Serializable for this call to compile.
            args.putSerializable(ARG_SCORE_MODULE, scoreModule)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            module = args.getSerializable(ARG_SCORE_MODULE) as? ScoreModule
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_score_module, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val contentView = view.findViewById<TextView>(R.id.module_content)
        module?.let { moduleData ->
            // 将自定义标记格式转换为富文本显示
            val formattedText = formatContent(moduleData.content)
            contentView.text = formattedText
        } ?: run {
            // Reached only when module is null; a module with empty content gets its placeholder
            // from formatContent instead.
            contentView.text = "暂无内容"
        }
    }
    
    /**
     * 将模块内容格式化为富文本
     */
    private fun formatContent(content: String): Spanned {
        // The replacements run in a fixed chain, each on the previous result, so later patterns
        // also see the HTML that earlier ones produced. The tag patterns use non-greedy .*?
        // without DOTALL, so a tag whose text crosses a real line break is left unchanged. The
        // "\\n" step is a plain string replace of the two characters backslash and n, not of real
        // line breaks.
        if (content.isEmpty()) {
            return Html.fromHtml("暂无内容", Html.FROM_HTML_MODE_LEGACY)
        }
        
        // 转换自定义标记为HTML
        var formatted = content
            // 标题 (按级别着色，一级、二级、三级各有颜色)
            .replace("<h([1-6])>(.*?)</h[1-6]>".toRegex(RegexOption.IGNORE_CASE)) { matchResult ->
                val level = matchResult.groupValues[1].toInt()
                val text = matchResult.groupValues[2]
                // Group 1 is a single digit from 1 to 6, so toInt cannot fail. The closing tag's
                // level is not checked, so "<h1>x</h3>" is treated as level 1, and levels 4 to 6
                // get plain bold only.
                when (level) {
                    // Example: "<h1>Total</h1>" becomes large bold "Total" in #2196F3, followed by
                    // two line breaks.
                    1 -> "<big><b><font color='#2196F3'>$text</font></b></big><br><br>"
                    2 -> "<big><b><font color='#4CAF50'>$text</font></b></big><br><br>"
                    3 -> "<b><font color='#FF9800'>$text</font></b><br><br>"
                    else -> "<b>$text</b><br><br>"
                }
            }
            // 强调
            .replace("<strong>(.*?)</strong>".toRegex(RegexOption.IGNORE_CASE)) { matchResult ->
                "<b><font color='#E91E63'>${matchResult.groupValues[1]}</font></b>"
            }
            // 重要内容标记
            .replace("<important>(.*?)</important>".toRegex(RegexOption.IGNORE_CASE)) { matchResult ->
                "<b><font color='#F44336'>${matchResult.groupValues[1]}</font></b>"
            }
            // 成功内容标记
            .replace("<success>(.*?)</success>".toRegex(RegexOption.IGNORE_CASE)) { matchResult ->
                "<b><font color='#4CAF50'>✓ ${matchResult.groupValues[1]}</font></b>"
            }
            // 警告内容标记
            .replace("<warning>(.*?)</warning>".toRegex(RegexOption.IGNORE_CASE)) { matchResult ->
                "<b><font color='#FF9800'>⚠ ${matchResult.groupValues[1]}</font></b>"
            }
            // 错误内容标记
            .replace("<error>(.*?)</error>".toRegex(RegexOption.IGNORE_CASE)) { matchResult ->
                "<b><font color='#F44336'>✗ ${matchResult.groupValues[1]}</font></b>"
            }
            // 列表项
            .replace("<li>(.*?)</li>".toRegex(RegexOption.IGNORE_CASE)) { matchResult ->
                "• ${matchResult.groupValues[1]}<br>"
            }
            // 分数高亮
            .replace("<score>(.*?)</score>".toRegex(RegexOption.IGNORE_CASE)) { matchResult ->
                "<b><font color='#2196F3'>${matchResult.groupValues[1]}</font></b>"
            }
            // 建议标记
            .replace("<suggestion>(.*?)</suggestion>".toRegex(RegexOption.IGNORE_CASE)) { matchResult ->
                "<i><font color='#607D8B'>💡 ${matchResult.groupValues[1]}</font></i>"
            }
            // 换行符处理
            .replace("\\n", "<br>")
            // 处理中括号内容（如【评分】）
            .replace("【(.*?)】".toRegex()) { matchResult ->
                "<b><font color='#3F51B5'>${matchResult.groupValues[1]}</font></b>"
            }
            // 处理★评分
            .replace("★\\s*(.*)".toRegex()) { matchResult ->
                "<b><font color='#FF5722'>★ ${matchResult.groupValues[1]}</font></b>"
            }
            // 处理加减分标记
            .replace("([+-])\\d+\\.\\d+".toRegex()) { matchResult ->
                val scoreText = matchResult.groupValues[0]
                // The pattern needs a sign, digits, a dot and more digits. So "+2.5" becomes a
                // superscript in #F86562 and "-1.0" a superscript in #5AA763, while "+2" is left
                // unchanged.
                val color = if (scoreText.startsWith("+")) "#F86562" else "#5AA763"
                "<sup><font color='$color'>$scoreText</font></sup>"
            }
        
        // 使用Html.fromHtml转换HTML标签为样式
        return Html.fromHtml(formatted, Html.FROM_HTML_MODE_LEGACY)
    }
}
