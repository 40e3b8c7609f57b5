/*
 * Renders a list of score modules as a scrolling report with an embedded tab strip that has one
 * tab per module. Tapping a tab scrolls programmatically to that module. User scrolling works the
 * other way and picks the highlighted tab from the viewport position. A pixel anchor, measured
 * after layout, splits the page into an embedded-tab phase and a sticky phase; in the sticky phase
 * the embedded strip fades out and the scroll background turns white. The isAutoScrolling and
 * isTabAnimating flags gate the scroll listener and the fades so that neither interrupts an action
 * already running, while host listeners receive the tab index and the raw scroll offset.
 */
package com.ixtevo.platform.score.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixtevo.platform.score.component.ScoreCircleView
import com.ixtevo.platform.score.component.StickyTabLayout
import com.ixtevo.platform.score.data.ScoreModule
import com.ixtevo.platform.score.data.ScoreReportData
import java.util.ArrayList

/**
 * 全部内容Fragment
 * 包含综合评价和各个评分模块
 */
class AllModulesFragment : Fragment() {

    /**
     * These four views are assigned only in onViewCreated, so renderModules, scrollToModule and
     * the other public methods that use them must not be called before the view exists.
     */
    private lateinit var containerLayout: LinearLayout
    private lateinit var scrollView: androidx.core.widget.NestedScrollView
    private lateinit var embeddedTabLayout: StickyTabLayout
    private lateinit var embeddedTabScrollView: android.widget.HorizontalScrollView
    private var tabSelectionListener: ((Int) -> Unit)? = null
    private var scrollPositionListener: ((Int) -> Unit)? = null
    /**
     * Set by scrollToModule and cleared 500 ms later; while true, the scroll listener stops
     * choosing tabs, so a smooth scroll does not highlight each module it passes.
     */
    private var isAutoScrolling = false

    // 记录 Tab 布局顶端距离 ScrollView 顶部的像素距离
    private var tabAnchorOffset = 0

    private var lastScrollY = 0
    /**
     * Changes only when one scroll step moves more than 5 px, so small jitter keeps the previous
     * direction.
     */
    private var isScrollingDown = false

    // Tab 显示状态控制
    private var isTabVisible = true  // 假设内嵌 Tab 是否可见
    /**
     * Only mirrors the last sticky decision; show and hide depend on isTabVisible instead.
     */
    private var isTabSticky = false  // 是否处于吸附状态
    /**
     * True for the 150 ms of a fade; while it is set, updateTabState, showEmbeddedTabs and
     * hideEmbeddedTabs all return early.
     */
    private var isTabAnimating = false  // 是否正在播放动画

    /**
     * The list order defines tab positions: tab i always refers to modules[i].
     */
    private var modules: List<ScoreModule> = emptyList()
    /**
     * Keyed by module name, so if two modules share a name the map keeps only the view added last.
     */
    private val moduleViews = mutableMapOf<String, View>()
    
    companion object {
        private const val ARG_SCORE_MODULES = "score_modules"
        
        /**
         * 创建 Fragment 实例（支持传入评分模块数据）
         */
        fun newInstance(scoreModules: List<ScoreModule> = emptyList()): AllModulesFragment {
            return AllModulesFragment().apply {
                arguments = Bundle().apply {
                    // The list is copied into an ArrayList because putSerializable needs a
                    // Serializable value.
                    putSerializable(ARG_SCORE_MODULES, ArrayList(scoreModules))
                }
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing entry or one of the wrong type falls back to an empty list; if the
            // fragment has no arguments at all, modules keeps its empty default.
            val moduleList = it.getSerializable(ARG_SCORE_MODULES) as? ArrayList<ScoreModule>
            modules = moduleList ?: emptyList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.ixtevo.platform.R.layout.fragment_all_modules, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        containerLayout = view.findViewById(com.ixtevo.platform.R.id.modules_container)
        scrollView = view.findViewById(com.ixtevo.platform.R.id.scroll_view)
        embeddedTabLayout = view.findViewById(com.ixtevo.platform.R.id.embedded_sticky_tabs)
        embeddedTabScrollView = view.findViewById(com.ixtevo.platform.R.id.embedded_tab_scroll_view)

        // Tabs and module views are built from the same modules list, so tab positions and view
        // order match; the anchor is measured last, after layout.
        setupTabs()

        // 渲染模块内容
        renderModules()

        setupScrollListener()

        // 使用懒测量确保布局尺寸准备就绪
        scheduleTabAnchorMeasure()
    }

    /**
     * 懒测量机制
     * 即使 View 存在，尺寸也可能是 0，需要测量
     */
    fun scheduleTabAnchorMeasure() {
        // Posting defers the measurement until after the pending layout pass, when heights are no
        // longer 0; if the view is gone, nothing is scheduled.
        view?.post { this.measureTabAnchorOffset() }
    }

    /**
     * 计算内嵌 Tab 距离 ScrollView 顶部的实际 Y 值
     */
    private fun measureTabAnchorOffset() {
        // A missing header counts as height 0.
        val headerHeight = view?.findViewById<View>(com.ixtevo.platform.R.id.score_header)?.height ?: 0
        val tabWrapper = view?.findViewById<View>(com.ixtevo.platform.R.id.embedded_tab_scroll_view)

        // Tab 锚点 = Header 高度 + Tab 容器的 top + Tab 容器高度
        tabAnchorOffset = headerHeight + (tabWrapper?.top ?: 0) + (tabWrapper?.height ?: 0)
    }

    private fun setupTabs() {
        embeddedTabLayout.clearTabs()
        modules.forEach { module ->
            embeddedTabLayout.addTab(module.name)
        }
        embeddedTabLayout.setOnTabSelectedListener { position ->
            onTabSelected(position)
        }
    }

    fun onTabSelected(position: Int) {
        // A position beyond the last module is ignored.
        if (position < modules.size) {
            val module = modules[position]
            scrollToModule(module.name)
        }
    }

    fun renderModules() {
        // Both the container and the map are cleared, so the map never points at views that are no
        // longer shown.
        containerLayout.removeAllViews()
        moduleViews.clear()
        modules.forEach { module ->
            val moduleView = createModuleView(module)
            moduleViews[module.name] = moduleView
            containerLayout.addView(moduleView)
        }
    }

    fun createModuleView(module: ScoreModule): View {
        val view = LayoutInflater.from(requireContext())
            .inflate(com.ixtevo.platform.R.layout.item_score_module, containerLayout, false)
        val titleView = view.findViewById<TextView>(com.ixtevo.platform.R.id.module_title)
        val contentView = view.findViewById<TextView>(com.ixtevo.platform.R.id.module_content)
        val scoreView = view.findViewById<TextView>(com.ixtevo.platform.R.id.module_score)

        titleView.text = module.name
        contentView.text = formatContent(module.content)

        // A score of 0 or less hides the score label entirely.
        if (module.score > 0) {
            scoreView.visibility = View.VISIBLE
            scoreView.text = "${module.score}分"
        } else {
            scoreView.visibility = View.GONE
        }
        return view
    }

    fun formatContent(content: String): android.text.Spanned {
        // Empty content is shown as a fixed placeholder text, not as a blank view.
        if (content.isEmpty()) return android.text.Html.fromHtml("暂无内容", android.text.Html.FROM_HTML_MODE_LEGACY)
        // Custom tags become tags that legacy Html.fromHtml understands. Each (.*?) is non-greedy,
        // so every pair matches on its own, and '.' does not cross line breaks, so a tag whose
        // content spans a newline stays unconverted.
        var processed = content
            .replace(Regex("<h([1-6])>(.*?)</h[1-6]>", RegexOption.IGNORE_CASE)) { match ->
                val level = match.groupValues[1].toInt()
                val title = match.groupValues[2]
                when (level) {
                    1 -> "<big><b><font color='#2196F3'>$title</font></b></big><br><br>"
                    2 -> "<big><b><font color='#4CAF50'>$title</font></b></big><br><br>"
                    3 -> "<b><font color='#FF9800'>$title</font></b><br><br>"
                    else -> "<b>$title</b><br><br>"
                }
            }
            .replace(Regex("【采分】")) { "<font color='#F44336'><b>【采分】</b></font>" }
            .replace(Regex("【失分】")) { "<font color='#FF5722'><b>【失分】</b></font>" }
            .replace(Regex("<strong>(.*?)</strong>", RegexOption.IGNORE_CASE)) { match ->
                "<b><font color='#E91E63'>${match.groupValues[1]}</font></b>"
            }
            .replace(Regex("<important>(.*?)</important>", RegexOption.IGNORE_CASE)) { match ->
                "<b><font color='#F44336'>${match.groupValues[1]}</font></b>"
            }
            .replace(Regex("<success>(.*?)</success>", RegexOption.IGNORE_CASE)) { match ->
                "<b><font color='#4CAF50'>✓ ${match.groupValues[1]}</font></b>"
            }
            .replace(Regex("<warning>(.*?)</warning>", RegexOption.IGNORE_CASE)) { match ->
                "<b><font color='#FF9800'>⚠ ${match.groupValues[1]}</font></b>"
            }
            .replace(Regex("<suggestion>(.*?)</suggestion>", RegexOption.IGNORE_CASE)) { match ->
                "<i><font color='#607D8B'>💡 ${match.groupValues[1]}</font></i>"
            }
            .replace("\\n", "<br>")
            .replace("\n", "<br>")
        // Signed decimals become coloured superscripts, e.g. "+2.5" gets the first colour and
        // "-1.0" the second; integers such as "+3" do not match the pattern.
        processed = processed.replace(Regex("([+-])\\d+\\.\\d+")) { match ->
            val scoreText = match.groupValues[0]
            val color = if (scoreText.startsWith("+")) "#F86562" else "#5AA763"
            "<sup><font color='$color'>$scoreText</font></sup>"
        }
        return android.text.Html.fromHtml(processed, android.text.Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * An unknown name does nothing, and isAutoScrolling stays unchanged.
     */
    fun scrollToModule(moduleName: String) {
        moduleViews[moduleName]?.let { targetView ->
            isAutoScrolling = true
            val moduleIndex = modules.indexOfFirst { it.name == moduleName }

            // The last module usually cannot reach the top of the viewport, so it targets the
            // bottom of the content (the container's height below the anchor) plus 100 px. Other
            // modules target their top plus the anchor minus 20, e.g. 1200 + 388 - 20 = 1568.
            val finalY = if (moduleIndex == modules.size - 1) {
                // 最后一个：滚到底部
                containerLayout.height + tabAnchorOffset - scrollView.height + 100
            } else {
                // 其他模块：模块顶部加上 Tab 锚点偏移
                (targetView.top + tabAnchorOffset) - 20
            }

            // A negative target, possible when the content is shorter than the viewport, is
            // clamped to 0.
            scrollView.smoothScrollTo(0, maxOf(finalY, 0))

            // 500 ms is the period during which the scroll is treated as programmatic; if the
            // smooth scroll runs longer, the tab tracking resumes while it is still moving.
            scrollView.postDelayed({
                isAutoScrolling = false
            }, 500)
        }
    }

    /**
     * 初始化滚动监听器
     */
    private fun setupScrollListener() {
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            // 方向检测
            if (kotlin.math.abs(scrollY - oldScrollY) > 5) {
                isScrollingDown = scrollY > oldScrollY
            }
            lastScrollY = scrollY

            // [关键数学判定] 当前滚动距离 >= 锚点距离，说明原位置的内嵌 Tab 已被推出视野
            val shouldBeSticky = scrollY >= tabAnchorOffset

            // 动态更新 ScrollView 背景色
            if (shouldBeSticky) {
                // 吸附时，面板背景白色
                scrollView.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"))
            } else {
                // 未吸附时，透明
                scrollView.setBackgroundColor(
                    context?.getColor(android.R.color.transparent)
                        ?: android.graphics.Color.parseColor("#FFFFFF")
                )
            }

            // 统一调用 updateTabState
            updateTabState(shouldBeSticky, isScrollingDown)

            // 通知滚动位置
            scrollPositionListener?.invoke(scrollY)

            // Subtracting the anchor converts the scroll offset into container coordinates, e.g.
            // 1568 - 388 = 1180, which is then compared against the module views' top and bottom.
            if (!isAutoScrolling) {
                val currentTabIndex = findCurrentTabIndex(scrollY - tabAnchorOffset)
                tabSelectionListener?.invoke(currentTabIndex)
                embeddedTabLayout.selectTabSilently(currentTabIndex)
            }
        }
    }

    /**
     * 核心状态流转逻辑
     * 用手指滑动 -> lastScrollY 变化 -> 此方法被频繁调用
     */
    fun updateTabState(isSticky: Boolean, isScrollingDown: Boolean) {
        // While a fade runs, the call is dropped; the next scroll event re-evaluates the state.
        if (isTabAnimating) return

        // 更新吸附状态
        if (isSticky != isTabSticky) {
            isTabSticky = isSticky
        }

        // The embedded strip is shown when not sticky and hidden when sticky; it is touched only
        // when its visibility actually has to change.
        if (!isSticky && !isTabVisible) {
            showEmbeddedTabs()
        }
        else if (isSticky && isTabVisible) {
            hideEmbeddedTabs()
        }
    }

    fun showEmbeddedTabs() {
        // The strip starts at alpha 0 before becoming visible, so it fades in rather than popping
        // in.
        if (embeddedTabScrollView.visibility == View.VISIBLE || isTabAnimating) return

        isTabAnimating = true
        isTabVisible = true

        embeddedTabScrollView.clearAnimation()
        embeddedTabScrollView.alpha = 0f
        embeddedTabScrollView.visibility = View.VISIBLE

        embeddedTabScrollView.animate()
            .alpha(1f)
            .setDuration(150)
            .withEndAction {
                // Releasing the flag only at the end keeps new show or hide calls from overlapping
                // this fade.
                isTabAnimating = false
            }
            .start()
    }

    fun hideEmbeddedTabs() {
        if (embeddedTabScrollView.visibility != View.VISIBLE || isTabAnimating) return

        isTabAnimating = true
        isTabVisible = false

        embeddedTabScrollView.clearAnimation()

        embeddedTabScrollView.animate()
            .alpha(0f)
            .setDuration(150)
            .withEndAction {
                // The strip becomes GONE only if it is still marked hidden when the fade ends.
                if (!isTabVisible) {
                    embeddedTabScrollView.visibility = View.GONE
                }
                isTabAnimating = false
            }
            .start()
    }

    /**
     * These public getters return the private fields; a function named isTabVisible can exist next
     * to the property because Kotlin keeps function and property names apart.
     */
    fun isTabVisible(): Boolean = isTabVisible
    fun getTabAnchorOffset(): Int = tabAnchorOffset

    /**
     * 根据滚动位置找到当前应该选中的Tab索引
     * 算法：找到最后一个位置小于等于当前滚动位置的模块
     */
    fun findCurrentTabIndex(scrollY: Int): Int {
        // With no modules, 0 is returned whatever the position.
        if (modules.isEmpty()) return 0
        
        // 当滚动到底部时，返回最后一个索引
        if (scrollY + scrollView.height >= containerLayout.height - 100) {
            return modules.size - 1
        }
        
        // 遍历所有模块，找到当前应该显示的模块
        for (i in modules.indices) {
            val module = modules[i]
            val moduleView = moduleViews[module.name] ?: continue
            
            val moduleTop = moduleView.top
            val moduleBottom = moduleView.bottom
            // Viewport centre in container coordinates; it does not depend on i and is the same in
            // every iteration.
            val viewportCenter = scrollY + scrollView.height / 2
            
            // 如果视口中心点在该模块范围内，返回该索引
            if (viewportCenter in moduleTop..moduleBottom) {
                return i
            }
        }
        
        // 如果没有找到合适的，从后往前返回第一个顶部不超过当前位置的模块
        for (i in modules.indices.reversed()) {
            val module = modules[i]
            val moduleView = moduleViews[module.name] ?: continue
            
            val moduleTop = moduleView.top
            if (moduleTop <= scrollY + 100) {
                return i
            }
        }
        
        return 0
    }

    /**
     * 设置Tab选中监听器
     */
    fun setTabSelectionListener(listener: (Int) -> Unit) {
        tabSelectionListener = listener
    }

    /**
     * 设置滚动位置监听器
     */
    fun setScrollPositionListener(listener: (Int) -> Unit) {
        scrollPositionListener = listener
    }

    /**
     * 绑定评分报告数据
     */
    fun bindReport(report: ScoreReportData) {
        // Does nothing until the fragment's view exists.
        view?.let { v ->
            // 绑定成绩圆圈
            v.findViewById<ScoreCircleView>(com.ixtevo.platform.R.id.score_circle)?.apply {
                setScore(report.score, report.totalScore)
            }
            
            // 绑定试卷标题
            val titleView = v.findViewById<TextView>(com.ixtevo.platform.R.id.tv_exam_title)
            // The visible title gets a trailing ">".
            titleView?.text = "${report.papersName}>"
            titleView.setOnClickListener {
                // 点击跳转到批改详情
                val intent = android.content.Intent(
                    context,
                    com.ixtevo.platform.correct.CorrectDetailActivity::class.java
                )
                // The detail screen receives the extras under the keys "paperId" and "papersName".
                intent.putExtra("paperId", report.papersId)
                intent.putExtra("papersName", report.papersName)
                startActivity(intent)
            }
            
            // 绑定统计信息
            v.findViewById<TextView>(com.ixtevo.platform.R.id.tv_difficulty)?.text =
                report.difficulty.toInt().toString()
            v.findViewById<TextView>(com.ixtevo.platform.R.id.tv_duration)?.text =
                report.duration
            v.findViewById<TextView>(com.ixtevo.platform.R.id.tv_question_count)?.text =
                report.questionCount.toString()
            v.findViewById<TextView>(com.ixtevo.platform.R.id.tv_practice_type)?.text =
                report.practiceType
            v.findViewById<TextView>(com.ixtevo.platform.R.id.tv_correct_time)?.text =
                report.correctTime
            // This view shows the word count, and it is also the click target set by
            // setOnAnswerClickListener.
            v.findViewById<TextView>(com.ixtevo.platform.R.id.tv_my_answer)?.text =
                report.wordCount
        }
    }
    
    /**
     * 设置作答区域点击监听器
     */
    fun setOnAnswerClickListener(onAnswerClick: () -> Unit) {
        // Must be called after the view exists, otherwise nothing is attached; a later call
        // replaces the earlier listener.
        view?.findViewById<TextView>(com.ixtevo.platform.R.id.tv_my_answer)?.setOnClickListener {
            onAnswerClick()
        }
    }
}
