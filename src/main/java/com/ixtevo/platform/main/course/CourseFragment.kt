/*
 * Shows four feature cards and routes each tap: the API test and score report cards start their
 * own activities, while the study center and practice cards only show a short toast. The layout is
 * inflated in onCreateView and the listeners are attached in onViewCreated, so setupCardClicks
 * runs only after the views exist, once per view created.
 */
package com.ixtevo.platform.main.course

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.ixtevo.platform.R
import com.ixtevo.platform.main.api.ApiTestListActivity
import com.ixtevo.platform.score.ScoreReportActivity

class CourseFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments, so nothing is put into the fragment's arguments bundle.
         */
        fun newInstance(): CourseFragment {
            return CourseFragment()
        }
    }

    /**
     * Inflates without attaching to the container, since the fragment manager adds the returned
     * view itself.
     */
    override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_course, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // 设置4个功能卡片的点击事件
            setupCardClicks(view)
        }

        /**
         * Each lookup expects the card id to exist in fragment_course; the handlers receive the
         * tapped card but do not read it.
         */
        private fun setupCardClicks(view: View) {
            // API服务测试页面 - 需要跳转
            view.findViewById<CardView>(R.id.card_api_test).setOnClickListener {
                openApiTest(it)
            }

            // 学习中心 - 暂时显示提示
            view.findViewById<CardView>(R.id.card_study_center).setOnClickListener {
                showStudyCenterToast(it)
            }

            // 题库练习 - 暂时显示提示
            view.findViewById<CardView>(R.id.card_practice).setOnClickListener {
                showPracticeToast(it)
            }

            // 成绩报告 - 需要跳转
            view.findViewById<CardView>(R.id.card_score_report).setOnClickListener {
                openScoreReport(it)
            }
        }

        private fun openApiTest(view: View) {
            // The intent is built from the host activity, so the new screen opens in that
            // activity's task.
            val intent = Intent(requireActivity(), ApiTestListActivity::class.java)
            startActivity(intent)
        }

        private fun showStudyCenterToast(view: View) {
            Toast.makeText(requireContext(), "学习中心功能开发中...", Toast.LENGTH_SHORT).show()
        }

        private fun showPracticeToast(view: View) {
            Toast.makeText(requireContext(), "题库练习功能开发中...", Toast.LENGTH_SHORT).show()
        }

        private fun openScoreReport(view: View) {
            val intent = Intent(requireActivity(), ScoreReportActivity::class.java)
            startActivity(intent)
        }
}
