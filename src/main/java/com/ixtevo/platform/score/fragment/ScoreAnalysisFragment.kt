/*
 * Shows a text summary of score modules passed in through fragment arguments. newInstance stores
 * the list in a Bundle, onCreate reads it back into modules, and onViewCreated builds the text
 * from it. So the list has to be given to newInstance before the fragment is created. The text has
 * the total score, one numbered line per module with its evaluation when one is present, and a
 * fixed improvement note. An empty list shows placeholder text instead.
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

/**
 * 得分分析碎片页面
 */
class ScoreAnalysisFragment : Fragment() {

    /**
     * Set only in onCreate; stays empty when there are no arguments or the stored value is not an
     * ArrayList.
     */
    private var modules: List<ScoreModule> = emptyList()

    companion object {
        const val ARG_SCORE_MODULES = "score_modules"

        fun newInstance(modules: List<ScoreModule> = emptyList()): ScoreAnalysisFragment {
            val fragment = ScoreAnalysisFragment()
            val args = Bundle()
            // The list is copied into an ArrayList because putSerializable needs a Serializable
            // value, and the List type does not promise one.
            args.putSerializable(ARG_SCORE_MODULES, ArrayList(modules))
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The cast checks only the ArrayList type, not the type of its elements, which is why the
     * unchecked warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            modules = args.getSerializable(ARG_SCORE_MODULES) as? ArrayList<ScoreModule> ?: emptyList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_score_analysis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val contentView = view.findViewById<TextView>(R.id.score_analysis_content)
        
        // 根据传入的模块数据生成分析内容
        if (modules.isNotEmpty()) {
            val totalScore = modules.sumOf { it.score }
            val analysisContent = buildString {
                append("得分详情分析\n\n")
                append("总得分: ${totalScore}分\n\n")
                // Numbering starts at 1, so the module at index 0 prints as "1.". A module with
                // empty content gets no evaluation line but still gets the blank separator line.
                modules.forEachIndexed { index, module ->
                    append("${index + 1}. ${module.name}: ${module.score}分\n")
                    if (module.content.isNotEmpty()) {
                        append("   评价: ${module.content}\n")
                    }
                    append("\n")
                }
                append("改进建议:\n")
                append("根据以上得分情况，建议重点关注得分较低的模块，加强相关知识点的学习和练习。")
            }
            contentView.text = analysisContent
        } else {
            contentView.text = "这里是得分分析内容，包含详细的得分情况和改进建议..."
        }
    }
}
