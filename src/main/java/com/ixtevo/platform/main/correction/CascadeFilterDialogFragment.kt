/*
 * Shows a bottom-anchored dialog with filter groups as categories on the left and every group's
 * options on the right, and returns the chosen option ids through a callback. The config comes
 * from the arguments bundle and the callback from a field set by newInstance. onViewCreated binds
 * views, builds both adapters and observes the view model, then asks it to load options for the
 * config. Each options emission replaces the local group list and the local selection set, which
 * option taps, reset and confirm then edit. Confirm passes a snapshot of the set to the view model
 * and the callback, close reports cancellation, and both dismiss.
 */
package com.ixtevo.platform.main.correction

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevo.lib.network.model.FilterGroup
import com.ixtevo.platform.R

/**
 * 自定义筛选对话框Fragment
 * 继承DialogFragment，可设置相对屏幕的高度比例
 */
class CascadeFilterDialogFragment : DialogFragment() {

    /**
     * Scoped to this fragment, so it outlives view recreation; when its LiveData already holds a
     * value, observing it in setupObservers delivers that value at once.
     */
    val viewModel: FilterDialogViewModel by viewModels()
    
    // 配置和回调
    private var config: FilterDialogConfig? = null
    /**
     * Only newInstance sets this, so if the system recreates the fragment from saved state it
     * stays null and every callback?. call below does nothing.
     */
    private var callback: FilterSelectionCallback? = null
    
    // 视图组件
    private lateinit var categoriesRecyclerView: RecyclerView
    private lateinit var optionsRecyclerView: RecyclerView
    private lateinit var resetButton: TextView
    private lateinit var confirmButton: TextView
    private lateinit var closeButton: View
    
    // 适配器
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var allOptionsAdapter: CascadeAllOptionsAdapter
    
    // 状态管理
    private var selectedCategoryIndex = 0
    /**
     * A LinkedHashSet, so ids keep the order they were first selected in, and that order reaches
     * the callback on confirm.
     */
    private val selectedFilterIds = mutableSetOf<Long>()
    /**
     * Starts empty, so scrollToCategory returns at once until the first options emission arrives.
     */
    private var filterGroups = listOf<FilterGroup>()

    companion object {
        const val CONFIG_KEY = "config"
        
        fun newInstance(config: FilterDialogConfig, callback: FilterSelectionCallback): CascadeFilterDialogFragment {
            return CascadeFilterDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CONFIG_KEY, config)
                }
                // Kept on this instance, not in the arguments: the callers' callbacks hold their
                // fragment or activity, which cannot be serialized when the saved state is parcelled.
                this.callback = callback
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.FilterDialogStyle)
        
        // 设置对话框出现在底部
        dialog.window?.apply {
            // 设置对话框位置在底部
            setGravity(Gravity.BOTTOM)
            
            // 设置对话框高度为屏幕高度的60%
            val screenHeight = resources.displayMetrics.heightPixels
            // Example: a 2400 px tall screen gives 1440 px, and setLayout then makes the window
            // full width at that height, anchored to the bottom by the gravity above.
            val dialogHeight = (screenHeight * 0.6).toInt()
            
            // 设置对话框尺寸：宽度全屏，高度60%
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight)
            
            // 设置对话框属性
            attributes = attributes.apply {
                // 移除可能的边距
                horizontalMargin = 0f
                verticalMargin = 0f
            }
            
            // 设置动画效果
            setWindowAnimations(R.style.BottomDialogAnimation)
        }
        
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_cascade_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 获取配置和回调
        config = arguments?.getParcelable(CONFIG_KEY)
        
        // The order matters: views must be bound before the adapters are built, and the adapters
        // must exist before observing, because a stored LiveData value is delivered during observe
        // and calls both adapters; loading is requested last.
        bindViews(view)
        setupRecyclerViews()
        setupObservers()
        setupListeners()
        initializeFilterData()
        
        // 通知setupComplete生命周期方法
        onSetupComplete()
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the platform has no such dimension, and the check below
        // turns that into a height of 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 获取导航栏高度
     */
    fun getNavigationBarHeight(): Int {
        // Same lookup as getStatusBarHeight, for the navigation bar dimension, giving 0 when it is
        // absent.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    override fun onStart() {
        super.onStart()
        // 每次对话框显示时，确保所有展开状态都是关闭的
        if (::allOptionsAdapter.isInitialized) {
            allOptionsAdapter.clearExpandedStates()
        }
    }

    /**
     * 绑定视图
     */
    private fun bindViews(view: View) {
        categoriesRecyclerView = view.findViewById(R.id.rv_categories)
        optionsRecyclerView = view.findViewById(R.id.rv_options)
        resetButton = view.findViewById(R.id.btn_reset)
        confirmButton = view.findViewById(R.id.btn_confirm)
        closeButton = view.findViewById(R.id.iv_close)
    }

    /**
     * 初始化筛选数据
     */
    private fun initializeFilterData() {
        config?.let { config ->
            viewModel.show(
                examType = config.examType,
                initialSelectedFilters = config.initialSelectedFilters,
                onConfirm = { selectedIds ->
                    callback?.onFilterConfirmed(selectedIds)
                }
            )
        }
    }


    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 关闭按钮
        closeButton.setOnClickListener {
            callback?.onFilterCancelled()
            dismiss()
        }

        // 重置按钮
        resetButton.setOnClickListener {
            // Both copies of the selection are cleared so a later options emission, which reloads
            // from the view model, does not bring the old ids back; the groups are sent again so
            // every option redraws unselected.
            selectedFilterIds.clear()
            viewModel.clearSelection()
            allOptionsAdapter.updateGroups(filterGroups, selectedFilterIds)
            updateConfirmButton()
        }

        // 确认按钮
        confirmButton.setOnClickListener {
            // toList copies the set in selection order, so later edits do not change the ids
            // handed out; for example, tapping 7 and then 3 yields [7, 3].
            val selectedIds = selectedFilterIds.toList()
            viewModel.setSelectedFilters(selectedIds)
            callback?.onFilterConfirmed(selectedIds)
            dismiss()
        }
    }

    /**
     * 设置观察者
     */
    private fun setupObservers() {
        // 观察筛选选项数据
        viewModel.optionsLiveData.observe(viewLifecycleOwner) { options ->
            options?.let { filterOptions ->
                // 同步ViewModel中的选择状态
                val currentSelected = viewModel.getSelectedFiltersValue()
                // The view model's selection replaces the local set, so taps made since the last
                // emission are dropped, because they changed only the local set.
                selectedFilterIds.clear()
                selectedFilterIds.addAll(currentSelected)
                
                // 设置分类和选项数据
                filterGroups = filterOptions.filterGroups
                categoryAdapter.updateCategories(filterGroups)
                allOptionsAdapter.updateGroups(filterGroups, selectedFilterIds)
                updateConfirmButton()
            }
        }

        // 观察加载状态
        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            // 可以在这里显示/隐藏加载进度条
        }

        // 观察错误状态
        viewModel.errorMessageLiveData.observe(viewLifecycleOwner) { error ->
            error?.let {
                // 可以显示错误信息
            }
        }
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerViews() {
        // 分类列表适配器
        categoryAdapter = CategoryAdapter { index ->
            selectedCategoryIndex = index
            categoryAdapter.setSelectedPosition(index)
            
            // 滚动右侧列表到对应分类的第一个选项
            scrollToCategory(index)
        }
        
        categoriesRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = categoryAdapter
        }

        // 选项列表适配器（现在是所有分类的合并列表）
        allOptionsAdapter = CascadeAllOptionsAdapter { optionId ->
            toggleFilterId(optionId)
            // After each toggle the adapter gets the updated set to redraw checked states, and the
            // confirm label is refreshed from the same set.
            allOptionsAdapter.updateSelection(selectedFilterIds)
            updateConfirmButton()
        }
        
        optionsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = allOptionsAdapter
        }
    }


    /**
     * 切换筛选条件选择状态
     */
    private fun toggleFilterId(filterId: Long) {
        // Example: with {5}, toggling 5 leaves {}, and toggling 7 after that gives {7}.
        if (selectedFilterIds.contains(filterId)) {
            selectedFilterIds.remove(filterId)
        } else {
            selectedFilterIds.add(filterId)
        }
    }


    /**
     * 更新确认按钮状态
     */
    private fun updateConfirmButton() {
        val count = selectedFilterIds.size
        // Example: three selected ids show 确认(3), and none shows plain 确认.
        confirmButton.text = if (count > 0) "确认($count)" else "确认"
    }

    /**
     * 滚动到指定分类的第一个选项
     */
    fun scrollToCategory(groupIndex: Int) {
        // Returns without scrolling while no groups are loaded or when the index is past the last
        // group.
        if (filterGroups.isEmpty() || groupIndex >= filterGroups.size) {
            return
        }

        val targetGroup = filterGroups[groupIndex]
        
        // 直接使用分类索引作为位置
        
        // 验证索引有效性
        if (groupIndex >= 0 && groupIndex < filterGroups.size) {
            // 滚动到对应位置
            val layoutManager = optionsRecyclerView.layoutManager as? LinearLayoutManager
            // The group index is used directly as an adapter position, so index 2 puts item 2 at
            // the top with zero offset; without a LinearLayoutManager, the fallback only scrolls
            // until that item is visible.
            layoutManager?.let { lm ->
                lm.scrollToPositionWithOffset(groupIndex, 0)
            } ?: run {
                optionsRecyclerView.scrollToPosition(groupIndex)
            }
        }
    }

    /**
     * Runs at the end of every onViewCreated, after views, adapters and observers are in place and
     * loading has been requested.
     */
    fun onSetupComplete() {
        // 可以在这里添加完成后的回调
    }
}
