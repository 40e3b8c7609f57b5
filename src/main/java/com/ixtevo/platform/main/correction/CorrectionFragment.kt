/*
 * Drives the correction screen: one RecyclerView whose adapter receives history answers, square
 * answers, notices, exam types and a loading footer, plus a separate overlay tab row with filter
 * and sort buttons that fades in once the list scrolls past a fixed position. onViewCreated binds
 * the views, builds the adapter and the scroll and refresh listeners, registers observers on the
 * activity-scoped CorrectionViewModel, and then asks it to refresh. User actions go to the view
 * model: tab taps, a confirmed filter, a sort choice, pull to refresh, and nearing the list end.
 * The observers then push the view model's results back into both the adapter and the overlay, so
 * the two tab rows stay in step.
 */
package com.ixtevo.platform.main.correction

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixtevo.platform.R
import com.ixtevo.platform.score.ScoreReportActivity

/**
 * 批改页面 Fragment
 * - 下拉刷新：重新加载全部数据
 * - 上拉加载：广场Tab下加载更多数据
 */
class CorrectionFragment : Fragment() {

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for
     * CorrectionViewModel this way gets the same instance and the same LiveData.
     */
    private val viewModel by activityViewModels<CorrectionViewModel>()

    /**
     * These three views are assigned in bindViews, which must run before any method that touches
     * them.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rvMainList: RecyclerView
    private lateinit var stickyTabControl: View
    
    /**
     * Assigned in setupRecyclerView; the observers and scroll listener call it, so that method has
     * to run before setupObservers.
     */
    private lateinit var mainAdapter: MainListAdapter
    
    /**
     * Adapter position at or beyond which the overlay tab row is shown. It stays -1 until
     * initTabPosition runs at the end of onViewCreated.
     */
    private var tabControlPosition: Int = -1
    
    // 动画状态标志
    private var isAnimating = false

    companion object {
        fun newInstance() = CorrectionFragment()
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // A result of 0 means the platform has no such dimension, and the overlay then gets no top
        // padding.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_correction_new, container, false)
    }

    /**
     * Repeated on each resume, so the action bar is shown and titled again whenever the fragment
     * returns to the foreground, not only when its view is first created.
     */
    override fun onResume() {
        super.onResume()
        updateActionBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 显示ActionBar并设置标题
        updateActionBar()
        
        // The order matters: views are bound first, then the adapter is created, and only then are
        // observers that call mainAdapter registered. The refresh is requested last, after
        // everything that renders its results exists.
        bindViews(view)
        setupRecyclerView()
        setupNoop()
        setupObservers()
        
        // 初始化数据
        viewModel.refresh()
        
        // 初始化Tab位置信息
        initTabPosition()
    }

    /**
     * 显示ActionBar并设置标题
     */
    private fun updateActionBar() {
        // The cast throws if the host activity is not an AppCompatActivity; supportActionBar can
        // still be null, which the safe calls tolerate.
        val activity = requireActivity() as AppCompatActivity
        val supportActionBar = activity.supportActionBar
        supportActionBar?.show()
        supportActionBar?.title = "示例学堂"
    }

    /**
     * 绑定视图
     */
    private fun bindViews(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        rvMainList = view.findViewById(R.id.rv_main_list)

        stickyTabControl = view.findViewById(R.id.sticky_tab_control)

        // 设置sticky_tab_control的状态栏高度
        setupStickyTabControl()
    }

    /**
     * 空实现
     */
    private fun setupNoop() {
    }

    /**
     * 设置观察者 - 监听VM中的LiveData变化
     * ✅ 分离首次加载和上拉追加的UI更新逻辑
     */
    private fun setupObservers() {
        // 1. 观察历史答案数据
        viewModel.historyData.observe(viewLifecycleOwner) { historyItems ->
            // 更新主列表
            mainAdapter.updateData(correctionItems = historyItems, isHistory = true)
        }
        
        // 2. 观察广场答案数据
        viewModel.squareData.observe(viewLifecycleOwner) { squareItems ->
            // 检查是否是首次加载（刷新）
            val isRefresh = viewModel.isRefreshing.value ?: true
            "squareItems?.size = ${squareItems?.size}".log()
            "isRefresh = $isRefresh".log()
            
            // A null isRefreshing counts as a refresh. The whole list is then replaced instead of
            // appended to, and a missing flag cannot duplicate items.
            if (isRefresh) {
                // 首次加载或刷新：全量更新
                mainAdapter.updateData(squareItems, isHistory = false)
                
                // 自动滚动到顶部
                if (!squareItems.isNullOrEmpty()) {
                    // Posted so the scroll runs after the adapter change has been laid out;
                    // scrolling synchronously could target the old content.
                    rvMainList.post {
                        rvMainList.scrollToPosition(0)
                    }
                }
            } else {
                // 上拉加载：只追加新增的数据
                val currentSquareCount = mainAdapter.countAnswerItems()
                // Assumes the view model's list is the adapter's answers with new ones at the end.
                // For example, if the adapter holds 20 answers and squareItems has 30, drop(20)
                // appends the last 10. If the list is not longer than the adapter's count, nothing
                // is added.
                val newItems = squareItems.drop(currentSquareCount)
                
                "当前适配器数据量: $currentSquareCount, 新增数据量: ${newItems.size}".log()
                
                if (newItems.isNotEmpty()) {
                    // ✅ 追加新增数据
                    mainAdapter.addSquareData(newItems)
                }
            }
        }
        
        // 3. 观察Loading状态
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            // ✅ 当Loading结束时，清空loadingMore状态
            if (!isLoading) {
                // Runs on every transition to not-loading, whether it ended a load-more or a
                // pull-to-refresh, so both the footer and the swipe spinner are cleared from one
                // place.
                mainAdapter.removeLoadingMore()
                
                // ✅ 关闭下拉刷新控件
                swipeRefreshLayout.isRefreshing = false
            }
        }
        
        // 4. 观察科目名称2
        viewModel.subjectName.observe(viewLifecycleOwner) { subjectName ->
            // 不做处理
        }
        
        // 5. 观察Tab切换
        viewModel.tab.observe(viewLifecycleOwner) { tab ->
            val isHistory = tab == TabType.CORRECTION_HISTORY
            // selectTab also updates the colours and the adapter directly; this observer covers
            // tab changes that reach the view model any other way, and redelivery after the view
            // is recreated.
            updateTabColors(isHistory)
            mainAdapter.setHistory(isHistory)
        }
        
        // 6. 观察排序信息
        viewModel.sortType.observe(viewLifecycleOwner) { sortType ->
            mainAdapter.setSortLabel(sortType.displayName)
            // Shows the sort name both in the adapter's tab row and on the overlay button, keeping
            // the two copies identical.
            setScoreSortText(sortType.displayName)
        }
        
        // 7. 观察考试类型
        viewModel.examType.observe(viewLifecycleOwner) { examType ->
            val typeFlag = ExamType.getTypeFlag(examType)
            // 更新考试类型列表
            val examTypeNames = ExamType.getDisplayNames().toList()
            // The full list of names is passed every time, together with the flag for the selected
            // type, so the adapter can mark the current one.
            mainAdapter.setExamTypes(examTypeNames, typeFlag)
        }
        
        // 8. 再次观察Loading状态（不做处理）
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
        }
        
        // 9. 观察错误信息
        viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            errorMessage ?: return@observe
            
            // 显示错误信息
            Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
            
            // 清除错误信息
            viewModel.clearErrorMessage()
        }
        
        // 10. 观察公告数据变化
        viewModel.noticeData.observe(viewLifecycleOwner) { notices ->
            val size = notices.size
            "观察到公告数据变化，数量 = $size".log()
            
            // 更新主列表中的公告数据
            mainAdapter.setNotices(notices)
        }
        
        // 11. 观察历史答案筛选状态
        viewModel.hasFilter.observe(viewLifecycleOwner) { hasSelected ->
            // 更新历史答案 tab 的高亮状态
            mainAdapter.setFilterHighlighted(hasSelected)
            // 更新筛选按钮的字体颜色
            setFilterButtonHighlight(hasSelected)
        }
        
        // 12. 观察排序变化
        viewModel.sortChanged.observe(viewLifecycleOwner) { hasSelected ->
            // 更新广场 tab 的高亮状态
            mainAdapter.setSortHighlighted(hasSelected)
            // 更新成绩排序按钮的字体颜色
            setScoreSortHighlight(hasSelected)
        }
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        // 主列表适配器
        mainAdapter = MainListAdapter(
            onTabClick = { isHistory ->
                // Tab 切换
                selectTab(isHistory)
            },
            onFilterClick = {
                // "筛选" - 打开筛选弹窗
                showFilterDialog()
            },
            onScoreSortClick = {
                // 打开排序选择弹窗
                showSortDialog()
            },
            onSquareItemClick = { item ->
                // 答案列表项点击 - 显示Toast
                Toast.makeText(requireContext(), "查看答案详情: ${item.snowId}", Toast.LENGTH_SHORT).show()
            },
            onCorrectionItemClick = { item ->
                // "成绩报告" - 跳转到成绩报告页面
                startActivity(Intent(requireActivity(), ScoreReportActivity::class.java))
            },
            onActionClick = { actionType ->
                // 操作按钮点击 - 显示Toast
                when (actionType) {
                    // Only these four action types produce a toast; any other value falls through
                    // to the empty else branch.
                    MainListAdapter.ActionType.SINGLE_CORRECTION -> {
                        Toast.makeText(requireContext(), "单题批改", Toast.LENGTH_SHORT).show()
                    }
                    MainListAdapter.ActionType.SET_CORRECTION -> {
                        Toast.makeText(requireContext(), "套题批改", Toast.LENGTH_SHORT).show()
                    }
                    MainListAdapter.ActionType.SINGLE_STUDY -> {
                        Toast.makeText(requireContext(), "单题学习", Toast.LENGTH_SHORT).show()
                    }
                    MainListAdapter.ActionType.SET_STUDY -> {
                        Toast.makeText(requireContext(), "套题学习", Toast.LENGTH_SHORT).show()
                    }
                    else -> {}
                }
            },
            onExamTypeSelected = { examType ->
                // 考试类型项点击 - 通知VM切换考试类型
                if (examType is String) {
                    // The display name is mapped back to its index in ExamType.getDisplayNames(),
                    // so setExamTypeByIndex depends on that order. Names not in the list are ignored.
                    val index = ExamType.getDisplayNames().indexOf(examType)
                    if (index != -1) {
                        // The view model receives an index, not a name, so a name missing from
                        // getDisplayNames() never changes the exam type.
                        viewModel.setExamTypeByIndex(index)
                    }
                }
            }
        )

        // The adapter is attached before the scroll listener is added; onScrolled reads
        // layoutManager and casts it to LinearLayoutManager.
        rvMainList.layoutManager = LinearLayoutManager(requireContext())
        rvMainList.adapter = mainAdapter
        
        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener {
            // Pulling the list down goes through refreshData, which clears any load-more footer
            // before asking the view model to reload.
            refreshData()
        }
        
        // 设置下拉刷新颜色
        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )

        // 添加滚动监听器 - 实现无限滚动
        rvMainList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Called on each scroll step and also after layout passes, so the overlay visibility
            // and the load-more check are re-evaluated often, including with dy of 0.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // The overlay is updated before the load-more check, whatever the result of that
                // check.
                updateStickyTab(layoutManager, firstVisibleItemPosition)

                "totalItemCount = $totalItemCount".log()
                "lastVisibleItemPosition = $lastVisibleItem".log()
                "firstVisibleItemPosition = $firstVisibleItemPosition".log()
                "tabControlPosition = $tabControlPosition".log()
                "isLoading = ${viewModel.isLoading.value}".log()
                "hasMoreSquareData = ${viewModel.hasMoreData()}".log()
                "currentTab = ${viewModel.tab.value}".log()

                // 判断是否需要加载更多数据
                val isLoading = viewModel.isLoading.value!!
                // All five conditions must hold. For example, with 25 items, a last visible
                // position of 22 meets 22 >= 25 - 3, but the square tab must also be selected, no
                // load may be running, and the view model must report more data. On an empty list
                // findLastVisibleItemPosition returns -1, and totalItemCount > 0 blocks the
                // request.
                if (!isLoading 
                    && lastVisibleItem >= totalItemCount - 3 
                    && totalItemCount > 0 
                    && viewModel.hasMoreData() 
                    && viewModel.tab.value == TabType.CORRECTION_SQUARE
                ) {
                    // ✅ 触发上拉加载前，先更新UI显示loadingMore状态
                    mainAdapter.addLoadingMore()
                    
                    // 触发上拉加载
                    viewModel.loadMore()
                }
            }
        })

        // 初始化考试类型列表
        val examTypeNames = ExamType.getDisplayNames().toList()
        // Fills the exam type list with the default selection right away, before the examType
        // observer delivers the view model's value.
        val typeFlag = ExamType.getTypeFlag(ExamType.getDefault())
        mainAdapter.setExamTypes(examTypeNames, typeFlag)
    }

    private fun initTabPosition() {
        // getDefaultTabPosition always returns 2. So with a first visible position of 1 the
        // overlay stays hidden, and at 2 or more it is shown.
        tabControlPosition = getDefaultTabPosition()
    }

    /**
     * 设置sticky_tab_control的状态栏高度
     */
    private fun setupStickyTabControl() {
        // These IDs must exist inside the sticky_tab_control layout; a null from findViewById
        // would throw on the calls below.
        val tabHistory = stickyTabControl.findViewById<TextView>(R.id.tv_tab_history)
        val tabPlaza = stickyTabControl.findViewById<TextView>(R.id.tv_tab_plaza)
        val tvFilterButton = stickyTabControl.findViewById<TextView>(R.id.tv_filter_button)
        val tvScoreSortButton = stickyTabControl.findViewById<TextView>(R.id.tv_score_sort_button)
        
        // 设置状态栏高度的padding
        val statusBarHeight = getStatusBarHeight()
        // Only the top padding is replaced, by the status bar height, so the overlay's content
        // sits below the status bar; the other three sides keep their layout values.
        stickyTabControl.setPadding(
            stickyTabControl.paddingLeft,
            statusBarHeight,
            stickyTabControl.paddingRight,
            stickyTabControl.paddingBottom
        )

        // The overlay routes to the same handlers as the adapter's callbacks, so either tab row
        // changes the same view model state.
        tabHistory.setOnClickListener { selectTab(true) }
        tabPlaza.setOnClickListener { selectTab(false) }
        
        // 添加筛选按钮点击事件
        tvFilterButton.setOnClickListener {
            showFilterDialog()
        }

        // 添加排序按钮点击事件
        tvScoreSortButton.setOnClickListener {
            showSortDialog()
        }

        // Starts with the history tab coloured as selected and both buttons grey. The tab,
        // hasFilter and sortChanged observers recolour them once the view model emits.
        updateTabColors(true)
        // 初始化按钮样式为未高亮
        tvFilterButton.setTextColor(requireContext().getColor(android.R.color.darker_gray))
        tvFilterButton.setTypeface(android.graphics.Typeface.DEFAULT)
        tvScoreSortButton.setTextColor(requireContext().getColor(android.R.color.darker_gray))
        tvScoreSortButton.setTypeface(android.graphics.Typeface.DEFAULT)
    }

    /**
     * 显示筛选弹窗
     * 使用 CascadeFilterDialogFragment 进行级联筛选
     */
    private fun showFilterDialog() {
        // 获取当前考试类型
        val examType = viewModel.currentExamType.code
        
        // 构建筛选弹窗配置
        val config = FilterDialogConfig(
            examType = examType,
            initialSelectedFilters = viewModel.currentFilterIds,
            title = "筛选"
        )
        
        // 创建筛选弹窗Fragment
        val filterDialog = CascadeFilterDialogFragment.newInstance(
            config = config,
            callback = object : FilterSelectionCallback {
                // Only a confirmed selection reaches the view model; cancelling leaves the current
                // filter IDs unchanged.
                override fun onFilterConfirmed(selectedFilters: List<Long>) {
                    // 回传选中的筛选条件（ID列表）
                    viewModel.setFilterIds(selectedFilters)
                }

                override fun onFilterCancelled() {
                    // 用户取消筛选
                }
            }
        )
        
        // 显示弹窗
        filterDialog.show(parentFragmentManager, "CascadeFilterDialog")
    }

    /**
     * 显示排序弹窗
     */
    private fun showSortDialog() {
        // 定义排序选项
        val sortOptions = arrayOf("综合", "高分", "低分", "高点赞", "高收藏")
        // The strings in sortOptions must match SortType display names. If the current name is not
        // among them, indexOf returns -1 and the dialog opens with no row checked.
        val currentSortIndex = sortOptions.indexOf(viewModel.currentSortType.displayName)
        
        // 创建AlertDialog
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("排序方式")
            .setSingleChoiceItems(sortOptions, currentSortIndex) { dialog, which ->
                // 选择排序
                val selectedSort = sortOptions[which]
                // The adapter label is set before the view model is told, so the tab row shows the
                // choice at once. The sortType observer later sets the same text again, along with
                // the overlay button.
                val sortType = SortType.fromDisplayName(selectedSort)
                mainAdapter.setSortLabel(selectedSort)
                viewModel.setSortType(sortType)
                Toast.makeText(requireContext(), "排序: $selectedSort", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .create()
        
        // 显示弹窗
        dialog.show()
        
        // 设置弹窗宽度为屏幕的90%
        val window = dialog.window
        // Resized after show(), once the dialog's window exists. For example, on a 1080-pixel-wide
        // screen the width becomes (1080 * 0.9).toInt() = 972, and the height wraps the content.
        window?.let {
            val displayMetrics = resources.displayMetrics
            val width = (displayMetrics.widthPixels * 0.9).toInt()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Updates the view model and, without waiting for the tab observer, recolours the overlay and
     * switches the adapter, so the tap shows immediately.
     */
    private fun selectTab(isHistory: Boolean) {
        viewModel.setTab(if (isHistory) TabType.CORRECTION_HISTORY else TabType.CORRECTION_SQUARE)
        updateTabColors(isHistory)
        mainAdapter.setHistory(isHistory)
    }

    /**
     * 设置筛选按钮高亮状态
     */
    private fun setFilterButtonHighlight(hasFilter: Boolean) {
        // Only the text colour changes here; the typeface stays at the DEFAULT set in
        // setupStickyTabControl.
        val tvFilterButton = stickyTabControl.findViewById<TextView>(R.id.tv_filter_button)
        if (hasFilter) {
            // 有筛选条件时：高亮颜色
            tvFilterButton.setTextColor(requireContext().getColor(android.R.color.holo_orange_dark))
        } else {
            // 无筛选条件时：默认颜色
            tvFilterButton.setTextColor(requireContext().getColor(android.R.color.darker_gray))
        }
    }
    /**
     * 设置成绩排序按钮高亮状态
     */
    private fun setScoreSortHighlight(sortChanged: Boolean) {
        // Mirrors setFilterButtonHighlight: orange when sortChanged is true, grey otherwise.
        val tvScoreSort = stickyTabControl.findViewById<TextView>(R.id.tv_score_sort_button)
        if (sortChanged) {
            // 排序高亮：高亮颜色
            tvScoreSort.setTextColor(requireContext().getColor(android.R.color.holo_orange_dark))
        } else {
            // 排序默认：默认颜色
            tvScoreSort.setTextColor(requireContext().getColor(android.R.color.darker_gray))
        }
    }
    /**
     * Looks up the button on each call instead of caching it; it must be called only while
     * stickyTabControl is bound.
     */
    private fun setScoreSortText(sortText: String) {
        val tvScoreSort = stickyTabControl.findViewById<TextView>(R.id.tv_score_sort_button)
        tvScoreSort.text = sortText
    }

    /**
     * 更新Tab颜色
     */
    private fun updateTabColors(isHistory: Boolean) {
        // Both tabs always keep the DEFAULT typeface, so only the text colour shows which one is
        // selected: black for the chosen tab, dark grey for the other.
        val tabHistory = stickyTabControl.findViewById<TextView>(R.id.tv_tab_history)
        val tabPlaza = stickyTabControl.findViewById<TextView>(R.id.tv_tab_plaza)
        
        if (isHistory) {
            tabHistory.setTextColor(requireContext().getColor(android.R.color.black))
            tabHistory.setTypeface(android.graphics.Typeface.DEFAULT)
            tabPlaza.setTextColor(requireContext().getColor(android.R.color.darker_gray))
            tabPlaza.setTypeface(android.graphics.Typeface.DEFAULT)
        } else {
            tabHistory.setTextColor(requireContext().getColor(android.R.color.darker_gray))
            tabHistory.setTypeface(android.graphics.Typeface.DEFAULT)
            tabPlaza.setTextColor(requireContext().getColor(android.R.color.black))
            tabPlaza.setTypeface(android.graphics.Typeface.DEFAULT)
        }
    }

    /**
     * 显示sticky_tab_control（带动画）- 淡入动画
     */
    private fun showStickyTabControl() {
        // While any fade is running, both show and hide return early. A request that arrives
        // mid-fade is dropped and is only tried again on a later onScrolled.
        if (isAnimating) return
        isAnimating = true

        // 取消之前的动画
        stickyTabControl.clearAnimation()

        // 初始透明度为0（完全隐藏）
        stickyTabControl.alpha = 0f
        // Made visible at the start of the fade, so updateStickyTab already sees VISIBLE and stops
        // calling this method while alpha is still rising.
        stickyTabControl.visibility = View.VISIBLE

        // 执行动画：从透明到可见
        stickyTabControl.animate()
            .alpha(1f)
            .setDuration(200)
            .withEndAction {
                // Cleared only when the fade completes, which reopens show and hide for the next
                // scroll event.
                isAnimating = false
            }
            .start()
    }

    /**
     * 隐藏sticky_tab_control（带动画）- 淡出动画
     */
    private fun hideStickyTabControl() {
        // Visibility stays VISIBLE throughout the fade-out, so later scroll events keep reaching
        // this method and are stopped by the isAnimating guard.
        if (isAnimating) return
        isAnimating = true

        // 取消之前的动画
        stickyTabControl.clearAnimation()

        // 执行动画：从可见到隐藏
        stickyTabControl.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                // The check means the view is only marked GONE if its alpha actually reached 0 by
                // the end of the fade.
                if (stickyTabControl.alpha == 0f) {
                    stickyTabControl.visibility = View.GONE
                }
                // Reset whatever the alpha turned out to be, so a later scroll can start another
                // fade.
                isAnimating = false
            }
            .start()
    }

    /**
     * 更新sticky tab显示状态
     */
    private fun updateStickyTab(layoutManager: LinearLayoutManager, firstVisibleItemPosition: Int) {
        // Compares adapter positions. With tabControlPosition at 2, a first visible position of 3
        // counts as matched, and 1 does not.
        val isTabControlPositionMatched = firstVisibleItemPosition >= tabControlPosition

        // 只在状态需要改变时才调用动画方法
        if (isTabControlPositionMatched) {
            // The visibility checks limit fades to real state changes; a show while already
            // VISIBLE or a hide while not VISIBLE is never started.
            if (stickyTabControl.visibility != View.VISIBLE) {
                showStickyTabControl()
            }
        }

        if (!isTabControlPositionMatched) {
            if (stickyTabControl.visibility == View.VISIBLE) {
                hideStickyTabControl()
            }
        }
    }

    /**
     * 获取默认Tab位置
     */
    private fun getDefaultTabPosition(): Int {
        // 固定的位置索引
        return 2
    }

    /**
     * 刷新数据（带震动反馈）
     */
    private fun refreshData() {
        // ✅ 下拉刷新前，先清空loadingMore状态
        mainAdapter.removeLoadingMore()
        
        // 调用VM方法刷新所有数据
        viewModel.refreshAllData()
        
        // 添加震动反馈
        try {
            // Any failure here is swallowed, for example a missing vibrator service or a
            // SecurityException when vibration is not permitted, so the refresh that has already
            // been requested is not affected.
            val vibrator = requireContext().getSystemService(android.content.Context.VIBRATOR_SERVICE) as android.os.Vibrator
            // VibrationEffect exists from API 26 (O); older devices use the deprecated
            // vibrate(long). Both vibrate once for 50 ms.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator.vibrate(android.os.VibrationEffect.createOneShot(50, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(50)
            }
        } catch (e: Exception) {
            // 忽略震动异常
        }
    }
}
