/*
 * Shows a per-section answer analysis in one text block. The factory packs the section list into
 * the arguments Bundle, onCreate reads it back into a field, and onViewCreated turns that field
 * into text for the layout's TextView. The order matters because the field must be filled before
 * the view is built, and an empty list falls back to fixed text.
 */
package com.ixtevo.platform.score.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixtevo.platform.R
import com.ixtevo.platform.score.data.ScoreModule
import java.util.ArrayList

class AnswerAnalysisFragment : Fragment() {
    
    companion object {
        const val SCORE_MODULES_ARG = "score_modules"
        
        fun newInstance(scoreModules: List<ScoreModule> = emptyList()): AnswerAnalysisFragment {
            val fragment = AnswerAnalysisFragment()
            val args = Bundle()
            // Copied into an ArrayList because putSerializable needs a Serializable value, and the
            // List interface type is not one.
            args.putSerializable(SCORE_MODULES_ARG, ArrayList(scoreModules))
            fragment.arguments = args
            return fragment
        }
    }
    
    private var scoreModules: List<ScoreModule> = emptyList()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast only checks that the value is an ArrayList, not its element type; a missing or
        // different value leaves an empty list.
        arguments?.let { bundle ->
            @Suppress("UNCHECKED_CAST")
            scoreModules = (bundle.getSerializable(SCORE_MODULES_ARG) as? ArrayList<ScoreModule>) ?: emptyList()
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_answer_analysis, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val analysisContent = view.findViewById<TextView>(R.id.analysis_content)
        
        // 根据传入的scoreModule数据构建答案分析内容
        val content = if (scoreModules.isNotEmpty()) {
            buildString {
                scoreModules.forEachIndexed { index, module ->
                    append("【${module.name}】\n")
                    append("得分: ${module.score}分\n")
                    append("${module.content}\n")
                    // Adds a blank line between sections but none after the last, so two sections
                    // get one extra newline, placed after the first.
                    if (index < scoreModules.size - 1) {
                        append("\n")
                    }
                }
            }
        } else {
            "这里是答案分析内容，包含对用户答案的详细分析和评价..."
        }
        
        analysisContent.text = content
    }
}
