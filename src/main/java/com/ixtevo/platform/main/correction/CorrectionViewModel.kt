/*
 * Holds the correction page's tab, exam type, sort, subject filter, notice and list state as
 * LiveData, and fetches correction history, the paged square feed and notices in viewModelScope
 * coroutines. The selected tab is saved in SavedStateHandle and restored in init, but init loads
 * nothing, so the screen must call loadCurrentTab, refresh or a setter to fetch data. Setters
 * change state first and then trigger reloads: exam-type changes clear the subject filter and
 * reload the current tab plus notices, while sort and filter changes reload only when the square
 * tab is active. History and square loads share the _isLoading flag, so a call made while either
 * is in flight returns without loading. Failures are reported through errorMessage, which the UI
 * clears with clearErrorMessage.
 */
package com.ixtevo.platform.main.correction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtevo.lib.network.api.NoticeApi
import com.ixtevo.lib.network.api.SimpleAnswerApi
import com.ixtevo.lib.network.api.SquareApi
import com.ixtevo.lib.network.model.CorrectionAnswerItem
import com.ixtevo.lib.network.model.NoticeItem

import kotlinx.coroutines.launch

/**
 * 批改作业页面ViewModel
 * 作用：处理业务逻辑，管理数据状态
 */
class CorrectionViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    
    // 当前选中的Tab
    private val _currentTab = MutableLiveData<TabType>()
    /**
     * Synchronous read for branching; the default fallback only applies when the LiveData has no
     * value, which init and setTab never leave it in.
     */
    val currentTab: TabType
        get() = _currentTab.value ?: TabType.getDefault()
    
    val tab: LiveData<TabType>
        get() = _currentTab

    // 当前选中的考试类型
    private val _examType = MutableLiveData<ExamType>()
    val examType: LiveData<ExamType>
        get() = _examType

    private val _subjectName = MutableLiveData<String>()
    val subjectName: LiveData<String>
        get() = _subjectName
    /**
     * 当前选中的科目
     */
    val currentExamType: ExamType
        get() = _examType.value ?: ExamType.getDefault()
    
    // 批改历史数据
    private val _historyData = MutableLiveData<List<CorrectionAnswerItem>>()
    val historyData: LiveData<List<CorrectionAnswerItem>> = _historyData
    
    // 批改广场数据
    private val _squareData = MutableLiveData<List<CorrectionAnswerItem>>()
    val squareData: LiveData<List<CorrectionAnswerItem>> = _squareData
    
    
    // 刷新状态
    private val _isRefreshing = MutableLiveData<Boolean>(true)
    /**
     * Starts as true; only loadSquareData writes it, setting it to its isRefresh argument when a
     * square load begins.
     */
    val isRefreshing: LiveData<Boolean> = _isRefreshing
    
    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    // 错误消息
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage
    
    
    // 排序类型
    private val _sortType = MutableLiveData<SortType>()
    val sortType: LiveData<SortType> = _sortType
    val currentSortType: SortType
        get() = _sortType.value ?: SortType.getDefault()
    
    // 筛选条件（科目ID列表）
    private val _filterIds = MutableLiveData<List<Long>>()
    val filterIds: LiveData<List<Long>> = _filterIds
    
    // 是否有筛选条件
    private val _hasFilter = MutableLiveData<Boolean>()
    val hasFilter: LiveData<Boolean> = _hasFilter
    
    // 排序是否已偏离默认值
    private val _sortChanged = MutableLiveData<Boolean>()
    val sortChanged: LiveData<Boolean> = _sortChanged
    
    // 公告数据
    private val _noticeData = MutableLiveData<List<NoticeItem>>()
    val noticeData: LiveData<List<NoticeItem>> = _noticeData
    val currentFilterIds: List<Long>
        get() = _filterIds.value ?: emptyList()
    val currentNoticeList: List<NoticeItem>
        get() = _noticeData.value ?: emptyList()
    
    // 分页相关
    private var currentPage = 1
    /**
     * With currentPage, this is the square feed's paging cursor: currentPage is the next page to
     * request and moves forward only after a response with non-null data. History loading does not
     * use either field.
     */
    private var hasMoreData = true
    
    companion object {
        /**
         * setTab stores tabType.ordinal under this key and init passes the stored Int to
         * TabType.fromIndex, so the two must use the same numbering.
         */
        const val KEY_CURRENT_TAB = "current_tab"
        
    }
    
    init {
        // 从保存的状态恢复Tab
        val savedTab = savedStateHandle.get<Int>(KEY_CURRENT_TAB)
        // On process recreation the saved tab comes back here, but no request is started.
        _currentTab.value = if (savedTab != null) TabType.fromIndex(savedTab) else TabType.getDefault()
        
        // 初始化状态
        _examType.value = ExamType.getDefault()
        // _examType was set on the previous line, so the fallback resolves to the same default
        // subject name.
        _subjectName.value = _examType.value?.subjectName ?: ExamType.getDefault().subjectName
        _isLoading.value = false

        _sortType.value = SortType.getDefault()
        _filterIds.value = emptyList()
        _hasFilter.value = false
        _sortChanged.value = false
        _noticeData.value = emptyList()
    }

    /**
     * 加载公告列表
     */
    fun loadNoticeList() {
        // The exam type is read before launching, so notices are requested for the type selected
        // at call time.
        val examType = _examType.value ?: ExamType.getDefault()

        // Notice loads have no in-flight guard; with overlapping calls, whichever response
        // finishes last sets the list.
        viewModelScope.launch {
            try {
                val result = NoticeApi.getNoticeList(examType.code)

                if (result.isSuccess) {
                    val noticeListData = result.dataOrNull

                    if (noticeListData != null) {
                        val notices = noticeListData.notices

                        _noticeData.value = notices
                    } else {
                        _noticeData.value = emptyList()
                    }
                } else {
                    // On a failed result the previous notice list stays as it was; only the error
                    // message changes.
                    _errorMessage.value = result.errorMessage ?: "获取公告列表失败"
                }
            } catch (e: Exception) {
                _errorMessage.value = "获取公告列表异常: ${e.message}"
            }
        }
    }


    /**
     * 加载批改广场数据
     * @param isRefresh 是否刷新
     */
    fun loadSquareData(isRefresh: Boolean = false) {
        // This flag is shared with loadCorrectionHistory, so while a history load runs, a square
        // request made here is skipped, not queued.
        if (_isLoading.value == true) {
            return
        }
        
        // A refresh rewinds the cursor before the request, so page 1 is fetched and the result
        // replaces the list.
        if (isRefresh) {
            currentPage = 1
            hasMoreData = true
        }
        
        _isRefreshing.value = isRefresh
        // Set synchronously before launch, so a second call on the main thread in the same frame
        // already sees true and returns.
        _isLoading.value = true
        
        viewModelScope.launch {
            try {
                // Sort, exam type and filters are read when the coroutine starts, so the request
                // reflects the setters called just before this load.
                val sortType = _sortType.value ?: SortType.getDefault()
                // 获取当前选中的科目代码
                val examType = _examType.value ?: ExamType.getDefault()
                val subjectIds = _filterIds.value ?: emptyList()
                val result = SquareApi.getSquareList(
                    pageNum = currentPage,
                    pageSize = 20,
                    sortField = sortType.sortField,
                    isAsc = sortType.isAsc,
                    type = examType.code,
                    filterList = subjectIds
                )
                
                if (result.isSuccess) {
                    val data = result.dataOrNull
                    if (data != null) {
                        val newItems = data.list ?: emptyList()
                        
                        val hasNext = data.hasNext
                        
                        // Example: a refresh returns 20 items and sets currentPage to 2; loadMore
                        // then appends page 2's 20 items, giving 40, and currentPage becomes 3.
                        if (isRefresh) {
                            // 刷新模式，替换所有数据
                            _squareData.value = newItems
                        } else {
                            // 加载更多模式，追加数据
                            val currentList = _squareData.value ?: emptyList()
                            val updatedList = currentList + newItems
                            _squareData.value = updatedList
                        }
                        
                        hasMoreData = hasNext
                        // The cursor does not move on failure or null data, so the next loadMore
                        // asks for the same page again.
                        currentPage += 1
                    } else {
                        // On a load-more, items already shown are kept and only the error is
                        // reported.
                        if (isRefresh) {
                            _squareData.value = emptyList()
                        }
                        _errorMessage.value = "数据为空"
                    }
                } else {
                    if (isRefresh) {
                        _squareData.value = emptyList()
                    }
                    _errorMessage.value = result.errorMessage ?: "加载失败"
                }
                
            } catch (e: Exception) {
                if (isRefresh) {
                    _squareData.value = emptyList()
                }
                _errorMessage.value = "网络异常: ${e.message}"
            } finally {
                // Runs after success, failure and exception alike, so the shared loading flag is
                // released for the next history or square load.
                _isLoading.value = false
            }
        }
    }

    /**
     * 是否还有更多数据可加载
     */
    fun hasMoreData(): Boolean = hasMoreData

    /**
     * 加载当前Tab的数据
     */
    fun loadCurrentTab() {
        // Tab values other than these two fall to the empty branch and load nothing.
        when (currentTab) {
            TabType.CORRECTION_HISTORY -> {
                loadCorrectionHistory()
            }
            TabType.CORRECTION_SQUARE -> {
                loadSquareData(isRefresh = true)
            }
            else -> {}
        }
    }
    
    /**
     * 刷新数据
     */
    fun refresh() {
        // Same sequence as refreshAllData: current tab first, then notices.
        loadCurrentTab()
        //刷新公告列表
        loadNoticeList()
    }

    /**
     * 加载更多数据
     */
    fun loadMore() {
        // Only the square tab pages; the history tab is ignored here, as are calls made after the
        // server reported no next page or while any load is running.
        if (hasMoreData && _currentTab.value == TabType.CORRECTION_SQUARE && _isLoading.value != true) {
            loadSquareData(isRefresh = false)
        }
    }


    /**
     * 重新加载当前Tab数据
     */
    fun reloadTab() {
        loadCurrentTab()
    }
    
    /**
     * 刷新当前Tab数据与公告列表
     */
    fun refreshAllData() {
        loadCurrentTab()
        loadNoticeList()
    }

    /**
     * 设置考试类型
     * @param examType 新的考试类型
     */
    fun setExamType(examType: ExamType) {
        _examType.value = examType
        _subjectName.value = examType.subjectName

        // Subject filters and their flag are cleared before the reload, so the request goes out
        // unfiltered. Sort and _sortChanged are left as they are.
        _filterIds.value = emptyList()
        _hasFilter.value = false

        // For the square tab this refreshes from page 1 with the new type and the cleared filter.
        loadCurrentTab()
        loadNoticeList()
    }

    /**
     * 设置排序类型
     * @param sortType 新的排序类型
     */
    fun setSortType(sortType: SortType) {
        _sortType.value = sortType
        // True whenever the chosen sort differs from the default, which lets the UI mark the sort
        // control as changed.
        _sortChanged.value = (sortType != SortType.getDefault())

        // 如果当前在批改广场Tab，重新加载数据
        if (_currentTab.value == TabType.CORRECTION_SQUARE) {
            // On other tabs the new sort is only stored and takes effect on the next square load.
            loadSquareData(isRefresh = true)
        }

    }

    /**
     * 根据索引设置考试类型
     * @param index 考试类型索引
     */
    fun setExamTypeByIndex(index: Int) {
        // The chosen type's subject name is mirrored into _subjectName so observers of either
        // value stay in step.
        val examType = ExamType.fromIndexOrDefault(index)
        _examType.value = examType
        _subjectName.value = examType.subjectName

        // Unlike setExamType, this also resets the sort type and _sortChanged before reloading.
        _filterIds.value = emptyList()
        _hasFilter.value = false
        // Resetting sort here keeps sortChanged consistent with the sort type, since both go back
        // to the defaults.
        _sortType.value = SortType.getDefault()
        _sortChanged.value = false

        loadCurrentTab()
        loadNoticeList()
    }
    
    /**
     * 设置当前Tab
     * @param tabType 要设置的Tab类型
     */
    fun setTab(tabType: TabType) {
        // The tab is set and saved before loading, so loadCurrentTab and loadMore see the new tab
        // even while its request is still in flight. Selecting the current tab again reloads it.
        _currentTab.value = tabType
        // 保存状态
        savedStateHandle[KEY_CURRENT_TAB] = tabType.ordinal

        // 根据Tab类型加载对应数据
        when (tabType) {
            TabType.CORRECTION_HISTORY -> {
                loadCorrectionHistory()
            }
            TabType.CORRECTION_SQUARE -> {
                loadSquareData(isRefresh = true)
            }
            else -> {}
        }
    }

    /**
     * 设置筛选条件
     * @param filterList 筛选条件
     */
    fun setFilterIds(filterList: List<Long>) {
        _filterIds.value = filterList
        // An empty list means no filter, so hasFilter turns false and the square request goes out
        // unfiltered.
        _hasFilter.value = !filterList.isEmpty()

        // 如果当前在批改广场Tab，重新加载数据
        if (_currentTab.value == TabType.CORRECTION_SQUARE) {
            loadSquareData(isRefresh = true)
        }
    }
    
    /**
     * 清除错误消息
     */
    fun clearErrorMessage() {
        // LiveData hands its last value to new observers, so clearing it stops the same message
        // from being shown again, for example after a configuration change.
        _errorMessage.value = null
    }

    
    /**
     * 加载批改历史数据
     */
    fun loadCorrectionHistory() {
        // Shares the loading flag with loadSquareData; a call made while a square page is loading
        // is skipped.
        if (_isLoading.value == true) {
            return
        }
        
        _isLoading.value = true
        
        viewModelScope.launch {
            try {
                // 获取当前选中的科目代码
                val examType = _examType.value ?: ExamType.getDefault()

                // History is not paged: each load requests page 1 with up to 20 items and replaces
                // the whole list.
                val result = SimpleAnswerApi.getAnswerHistory(
                    pageNum = 1,
                    pageSize = 20,
                    type = examType.code
                )
                
                if (result.isSuccess) {
                    val data = result.dataOrNull
                    if (data != null) {
                        val items = data.list ?: emptyList()
                        _historyData.value = items
                    } else {
                        // Unlike the square feed, history is emptied on null data, on a failed
                        // result and on an exception.
                        _historyData.value = emptyList()
                        _errorMessage.value = "数据为空"
                    }
                } else {
                    _historyData.value = emptyList()
                    _errorMessage.value = result.errorMessage ?: "获取批改历史失败"
                }
            } catch (e: Exception) {
                _historyData.value = emptyList()
                _errorMessage.value = "网络异常: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }
    
}
