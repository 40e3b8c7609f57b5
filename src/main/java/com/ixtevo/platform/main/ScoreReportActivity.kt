/*
 * Shows a score report screen with an up-arrow toolbar, three fixed tabs and a button that opens a
 * dialog of fixed answer text. setupViews runs after setContentView because it finds its views in
 * that layout.
 */
package com.ixtevo.platform.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ixtevo.platform.R
import com.google.android.material.tabs.TabLayout

class ScoreReportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception from inflating or wiring the views is printed and ends the activity rather
        // than crashing it.
        try {
            setContentView(R.layout.activity_score_report)
            setupViews()
        } catch (e: Exception) {
            e.printStackTrace()
            // Close the screen if the layout can't be set up
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar arrow goes through back handling, so it acts like the back button; returning
        // true marks the event handled.
        onBackPressed()
        return true
    }

    private fun setupViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Each lookup is null-safe, so a layout lacking the toolbar, tabs or answer button just
        // skips that step.
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        tabLayout?.let {
            it.addTab(it.newTab().setText("答案分析"))
            it.addTab(it.newTab().setText("得分分析"))
            it.addTab(it.newTab().setText("整体评价"))
        }

        findViewById<TextView>(R.id.my_answer_button)?.setOnClickListener {
            showMyAnswerDialog()
        }
    }

    fun showMyAnswerDialog() {
        // Inflated without a parent because the dialog supplies its own container through setView.
        val dialogView = layoutInflater.inflate(R.layout.dialog_my_answer, null)
        val answerText = dialogView.findViewById<TextView>(R.id.answer_text)
        answerText.text = "这里是答案这是答案这里说了解综合平台在社区治理方面的特点和运行情况。如果你是锦林区负责接待的工作人员，2024年公务员多省联考《申论》题（邹区有关部门准备到锦林区学习考察，了解综合平台在社区治理方面的特点和运行情况。请根据写一份情况介绍提纲。（20分））区负责接待的工"
        
        AlertDialog.Builder(this)
            .setTitle("我的答案")
            .setView(dialogView)
            .setPositiveButton("关闭", null)
            .show()
    }
}
