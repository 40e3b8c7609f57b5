/*
 * Shows a score report for the id passed in the launch intent, with a row of tabs above a single
 * fragment that holds every module. onCreate first builds default tabs and an empty fragment, then
 * a coroutine loads the report through ScoreReportService and rebuilds both from its modules. Tab
 * taps scroll the fragment to the matching module. When the fragment reports a new position, the
 * matching tab is selected and scrolled into view. Scroll events fade the top tab strip in or out,
 * and the `animating` flag keeps a second fade from starting until the current one ends.
 */
package com.ixtevo.platform.score

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.ixtevo.platform.R
import com.ixtevo.platform.score.component.MyAnswerBottomDialog
import com.ixtevo.platform.score.component.StickyTabLayout
import com.ixtevo.platform.score.data.ScoreReportData
import com.ixtevo.platform.score.fragment.AllModulesFragment
import com.ixtevo.platform.score.service.ScoreReportService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 简洁的得分报告页面
 * 使用独立的Fragment容器和粘性Tab组件
 */
class ScoreReportActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_SNOW_ID = "snow_id"

        /**
         * 启动报告页面
         * @param context 上下文
         * @param snowId 雪花ID，用于加载报告数据
         */
        fun start(context: Context, snowId: String) {
            // The id travels as a string extra under EXTRA_SNOW_ID, which onCreate reads back with
            // the same key.
            val intent = Intent(context, ScoreReportActivity::class.java).apply {
                putExtra(EXTRA_SNOW_ID, snowId)
            }
            context.startActivity(intent)
        }
    }

    // region 视图引用
    private lateinit var stickyTabs: StickyTabLayout
    /**
     * Top tab strip that fades in and out; its visibility is what the scroll listener compares
     * before starting a fade.
     */
    private lateinit var tabScrollView: HorizontalScrollView
    // endregion

    // region 数据与服务
    private var reportData: ScoreReportData? = null
    /**
     * Replaced by a new instance each time setupContentFragment runs, which happens once in
     * initViews and again after loading.
     */
    private var modulesFragment: AllModulesFragment? = null
    private lateinit var scoreReportService: ScoreReportService
    /**
     * Set true when a fade starts and false in that fade's end action; both fade methods and the
     * scroll listener return early while it is true.
     */
    private var animating = false
    private var snowId: String? =null

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Any exception thrown during setup lands in the catch below, which closes the screen.
            setContentView(R.layout.activity_score_report_new)
            scoreReportService = ScoreReportService()
            snowId = intent.getStringExtra(EXTRA_SNOW_ID)
            // Returning here skips initViews and loadScoreData. The lateinit views stay unset, and
            // loadScoreData only ever runs with a non-null snowId.
            if (snowId == null) {
                Toast.makeText(this, "缺少必要参数", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
            initViews()
            loadScoreData()
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /** 添加返回按钮支持 */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        stickyTabs = findViewById(R.id.sticky_tabs)
        tabScrollView = findViewById(R.id.tab_scroll_view)
        
        // 设置返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        // Tabs come first, then the fragment. The tab listener reads modulesFragment only when a
        // tab is tapped, so it picks up whichever fragment is current.
        setupTabs()
        // 设置Fragment容器Tab选中回调
        setupContentFragment()
        // 动态设置状态栏高度
        setupStatusBar()
    }

    // 默认Tab
    private fun setDefaultTabs() {
        stickyTabs.addTab("答案分析")
        stickyTabs.addTab("得分分析")
        stickyTabs.addTab("整体评价")
    }

    private fun statusBarHeight(): Int {
        // Looks up the platform's status_bar_height dimen by name; if it is absent the id is 0 and
        // the height falls back to 0.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }

    private fun hideTabScrollView() {
        if (animating) return
        // The flag is claimed before animating, so a second call made during the 150 ms fade
        // returns at once.
        animating = true
        tabScrollView.clearAnimation()
        tabScrollView.animate()
            .alpha(0f)
            .setDuration(150)
            .withEndAction {
                tabScrollView.visibility = View.GONE
                animating = false
            }
            .start()
    }

    private fun showTabScrollView() {
        if (animating) return
        animating = true
        tabScrollView.clearAnimation()
        // Alpha is reset before the view is made visible, so the fade starts from fully
        // transparent instead of flashing opaque.
        tabScrollView.alpha = 0f
        tabScrollView.visibility = View.VISIBLE
        tabScrollView.animate()
            .alpha(1f)
            .setDuration(150)
            .withEndAction { animating = false }
            .start()
    }

    /**
     * 加载得分数据
     */
    private fun loadScoreData() {
        lifecycleScope.launch {
            try {
                showLoading()
                // The !! relies on onCreate returning before this call when the extra is missing.
                val result = scoreReportService.getScoreReportData(snowId!!)
                
                result.onSuccess { data ->
                    reportData = data
                    // initViews first built tabs and the fragment with no data. Both are rebuilt
                    // here from the loaded modules, and a new fragment instance replaces the old
                    // one. That waits until the screen has started: before, the new fragment
                    // would have no view yet, and bindReport would show nothing.
                    withStarted {
                        setupTabs()
                        setupContentFragment()
                        modulesFragment?.bindReport(data)
                    }
                }.onFailure { error ->
                    Toast.makeText(this@ScoreReportActivity, "加载数据失败: ${error.message}", Toast.LENGTH_SHORT).show()
                    finish()
                }
                // Runs after a success or a failure; on success it waits until the withStarted
                // block has rebuilt the tabs and fragment.
                hideLoading()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it does not fall into the generic handler below,
                // which would show an error toast and finish.
                throw e
            } catch (e: Exception) {
                hideLoading()
                Toast.makeText(this@ScoreReportActivity, "网络错误: ${e.message}", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    // 按index滚动TabScrollView到对应Tab的可视区域
    private fun scrollToTab(index: Int) {
        // Indexes beyond the tab views are ignored.
        if (index < stickyTabs.childCount) {
            val child = stickyTabs.getChildAt(index)
            if (child != null) {
                val tabLeft = child.left
                val tabRight = child.right
                val viewWidth = tabScrollView.width
                val scrollX = tabScrollView.scrollX

                // 如果Tab不在可视区域内，滚动使其居中显示
                if (tabLeft < scrollX || tabRight > scrollX + viewWidth) {
                    // Centres the tab. For example, with tabLeft 600, a viewport 400 wide and a
                    // tab 100 wide, the target is 600 - 150 = 450; with tabLeft 50 the target is
                    // -100, which coerceAtLeast clamps to 0.
                    val targetScrollX = tabLeft - (viewWidth - child.width) / 2
                    tabScrollView.smoothScrollTo(targetScrollX.coerceAtLeast(0), 0)
                }
            }
        }
    }

    /**
     * 设置Fragment容器Tab选中回调
     */
    private fun setupContentFragment() {
        // 创建完整模块Fragment
        val modules = reportData?.scoreModule ?: emptyList()
        // With no report loaded, the fragment is created with an empty module list.
        modulesFragment = AllModulesFragment.newInstance(modules)
        // 设置Tab选中监听
        modulesFragment?.setTabSelectionListener { index ->
            stickyTabs.selectTabSilently(index)
            scrollToTab(index)
        }
        // 监听滚动：根据滚动位置显示或隐藏顶部Tab，动画进行中时不处理
        modulesFragment?.setScrollPositionListener { scrollY ->
            if (animating) return@setScrollPositionListener
            // The threshold is the fragment's tab anchor offset plus 20 px. For example, an offset
            // of 300 gives 320, so scrollY 319 keeps the strip hidden and 320 can show it.
            val desired = (modulesFragment?.getTabAnchorOffset() ?: 0) + 20
            val reached = scrollY >= desired
            val fragTabVisible = modulesFragment?.isTabVisible() ?: true
            // The top strip shows only once the threshold is passed and the fragment's own tab row
            // is off screen. Every other case, including a missing fragment (treated as visible),
            // hides it.
            if (reached && !fragTabVisible) {
                if (tabScrollView.visibility != View.VISIBLE) showTabScrollView()
            } else {
                if (tabScrollView.visibility != View.GONE) hideTabScrollView()
            }
        }
        
        // 将Fragment添加到容器中
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content_container, modulesFragment!!)
            .commit()
        // Runs the replace now instead of on a later pass, so the view read below belongs to the
        // fragment just committed.
        supportFragmentManager.executePendingTransactions()
        // 在Fragment的view创建完成后设置回调
        modulesFragment?.view?.post {
            modulesFragment?.setOnAnswerClickListener {
                showAnswerDialog()
            }
        }
    }

    private fun setupStatusBar() {
        val statusBar = findViewById<View>(R.id.statusBar)
        val statusBarHeight = statusBarHeight()
        val layoutParams = statusBar.layoutParams
        // Sizes the placeholder view to the status bar height so content below starts under the
        // system bar.
        layoutParams.height = statusBarHeight
        statusBar.layoutParams = layoutParams
    }

    /**
     * 设置Tab
     */
    private fun setupTabs() {
        // 清除现有Tab
        stickyTabs.clearTabs()
        
        // 如果有服务端数据，使用服务端数据
        reportData?.let { data ->
            if (data.scoreModule.isNotEmpty()) {
                // Tabs are added in module order, so tab index i maps to scoreModule[i]; the
                // selection listener below relies on this.
                data.scoreModule.forEach { module ->
                    stickyTabs.addTab(module.name)
                }
            } else  {
                // 如果服务端没有模块，使用默认Tab
                setDefaultTabs()
            }
        } ?: run {
            // 如果没有报告数据，使用默认的Tab
            setDefaultTabs()
        }
        
        // 设置Tab选中监听器
        stickyTabs.setOnTabSelectedListener { index ->
            // 将Fragment中的内容滚动到选中的模块
            reportData?.let { data ->
                if (index < data.scoreModule.size) {
                    // The bound check covers the default tabs: with an empty module list or no
                    // report, tapping a tab does nothing.
                    val moduleName = data.scoreModule[index].name
                    modulesFragment?.scrollToModule(moduleName)
                }
            }
        }
    }

    /**
     * 显示加载状态
     */
    private fun showLoading() {
    }

    /**
     * 隐藏加载状态
     */
    private fun hideLoading() {
    }

    // 显示答案弹框
    private fun showAnswerDialog() {
        // The fallback text is used when no report is loaded or the report has no answerContent.
        val answerContent = reportData?.answerContent ?: "这里是答案内容这里是答案内容这里是答案内容这里是答案内容这里是答案内容这里是答案内容这里是答案内容...\n\n如果你是锦林区负责接待的工作人员，请根据\"给定资料3\"写一份情况介绍提纲。\n\n这里是更多的答案内容，包含详细的分析和解答过程..."
        
        // 从reportData获取答案相关信息，如果没有则使用默认值
        val wordCount = reportData?.wordCount ?: "580/1000"
        
        val dialog = MyAnswerBottomDialog.newInstance(
            answerText = answerContent,
            wordCount = wordCount
        )
        // The dialog is shown through the activity's fragment manager under the tag
        // "MyAnswerDialog".
        dialog.show(supportFragmentManager, "MyAnswerDialog")
    }
}
