/*
 * Builds an overall evaluation text from one score report. The factory stores the report in the
 * arguments Bundle, onCreate reads it back, and onViewCreated works out a score rate, picks a
 * rating tier from it and names the weakest section. With no report, fixed fallback text is shown
 * instead.
 */
package com.ixtevo.platform.score.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixtevo.platform.R
import com.ixtevo.platform.score.data.ScoreReportData

class OverallEvaluationFragment : Fragment() {
    
    companion object {
        const val SCORE_REPORT_DATA_ARG = "score_report_data"
        
        fun newInstance(reportData: ScoreReportData? = null): OverallEvaluationFragment {
            val fragment = OverallEvaluationFragment()
            val args = Bundle()
            // A null report is stored as it is; onCreate then reads null, and the view shows the
            // fallback text.
            args.putSerializable(SCORE_REPORT_DATA_ARG, reportData)
            fragment.arguments = args
            return fragment
        }
    }
    
    private var reportData: ScoreReportData? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            reportData = bundle.getSerializable(SCORE_REPORT_DATA_ARG) as? ScoreReportData
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_overall_evaluation, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val evaluationContent = view.findViewById<TextView>(R.id.overall_evaluation_content)
        
        // 根据传入的数据构建整体评价内容
        val content = reportData?.let { data ->
            val totalScoreValue = data.scoreModule.sumOf { it.score }
            // The rate divides the sum of section scores, not the report's score field, by
            // totalScore, and toInt truncates: sections summing to 12.5 with a total of 15.0 give
            // 83.33, so 83. A total of zero or less yields 0 and avoids dividing by it.
            val scoreRate = if (data.totalScore > 0) {
                ((totalScoreValue / data.totalScore) * 100).toInt()
            } else 0
            
            buildString {
                append("整体评价报告\n\n")
                append("试卷：${data.papersName}\n")
                append("总得分：${data.score}分（满分${data.totalScore}分）\n")
                append("得分率：$scoreRate%\n")
                append("答题时长：${data.duration}\n")
                append("试卷难度：${data.difficulty}\n\n")
                append("能力评估：\n")
                
                // Branches are checked from the top, so the first threshold met picks the tier: 83
                // lands in the 80 tier and 59 in the last one.
                when {
                    scoreRate >= 90 -> append("优秀 - 答题表现非常出色，各项能力均达到较高水平")
                    scoreRate >= 80 -> append("良好 - 答题表现良好，大部分知识点掌握扎实")
                    scoreRate >= 70 -> append("中等 - 答题表现一般，部分知识点需要加强")
                    scoreRate >= 60 -> append("及格 - 基本达到要求，但还有较大提升空间")
                    else -> append("需要提高 - 建议系统性复习，重点强化基础知识")
                }
                
                append("\n\n改进方向：\n")
                if (data.scoreModule.isNotEmpty()) {
                    // This is never null here because of the isNotEmpty guard; when scores are
                    // equal, the first such section is named.
                    val weakestModule = data.scoreModule.minByOrNull { it.score }
                    weakestModule?.let { module ->
                        append("• 重点关注「${module.name}」模块的提升\n")
                    }
                }
                append("• 多做类似题目，提高答题速度和准确性\n")
                append("• 加强薄弱知识点的系统性学习")
            }
        } ?: "这里是整体评价内容，包含综合评估和总结..."
        
        evaluationContent.text = content
    }
}
