/*
 * Holds the state of a filter dialog as LiveData: the loaded options, the selected filter IDs, a
 * loading flag and an error text. show stores the confirm callback, seeds the selection and starts
 * a load through FilterApi in viewModelScope. confirmSelection later passes the current selection
 * to that callback. The selection is kept apart from the options, so selected IDs are not checked
 * against what was loaded.
 */
package com.ixtevo.platform.main.correction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtevo.lib.network.api.FilterApi
import com.ixtevo.lib.network.model.FilterOptionsData

import kotlinx.coroutines.launch

/**
 * 筛选弹窗ViewModel
 */
class FilterDialogViewModel : ViewModel() {

    // 筛选选项数据
    private val _options = MutableLiveData<FilterOptionsData?>()
    val optionsLiveData: LiveData<FilterOptionsData?> = _options

    // 选中的筛选项
    private val _selectedFilters = MutableLiveData<List<Long>>()
    val selectedFiltersLiveData: LiveData<List<Long>> = _selectedFilters

    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoadingLiveData: LiveData<Boolean> = _isLoading

    // 错误信息
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessageLiveData: LiveData<String?> = _errorMessage

    // 确认选择回调
    private var onConfirmCallback: ((List<Long>) -> Unit)? = null

    /**
     * 设置确认回调和初始选中项，并加载筛选选项
     *
     * @param examType 考试类型
     * @param initialSelectedFilters 已选中的筛选项
     * @param onConfirm 确认回调
     */
    fun show(
        examType: Int,
        initialSelectedFilters: List<Long> = emptyList(),
        onConfirm: (List<Long>) -> Unit
    ) {
        // 保存回调
        onConfirmCallback = onConfirm

        // 初始化选中状态
        _selectedFilters.value = initialSelectedFilters

        // 加载筛选选项
        loadFilterOptions(examType)
    }

    /**
     * 确认选择
     */
    fun confirmSelection() {
        // A null selection is sent as an empty list. If show was never called, there is no
        // callback and nothing happens.
        val selected = _selectedFilters.value ?: emptyList()
        onConfirmCallback?.invoke(selected)
    }

    /**
     * 获取筛选选项
     */
    fun getOptionsValue(): FilterOptionsData? {
        return _options.value
    }

    /**
     * 清除所有选择
     */
    fun clearSelection() {
        // Only clears the selection; observers see an empty list, but the confirm callback is not
        // invoked.
        _selectedFilters.value = emptyList()
    }

    /**
     * 刷新筛选数据
     */
    fun refresh(examType: Int) {
        // This load is subject to the same in-flight guard as show.
        loadFilterOptions(examType)
    }

    /**
     * 获取当前选中的筛选项列表
     */
    fun getSelectedFiltersValue(): List<Long> {
        return _selectedFilters.value.orEmpty()
    }

    /**
     * 设置选中的筛选项
     *
     * @param filters 筛选项ID列表
     */
    fun setSelectedFilters(filters: List<Long>) {
        _selectedFilters.value = filters
    }

    /**
     * 加载筛选选项
     */
    private fun loadFilterOptions(examType: Int) {
        // A call made while a request is running is dropped, even one with a different examType;
        // the flag is set inside the coroutine.
        if (_isLoading.value == true) {
            return
        }

        viewModelScope.launch {
            try {
                _isLoading.value = true
                // A stale error is cleared before each new request.
                _errorMessage.value = null

                // 调用FilterApi获取筛选选项
                val result = FilterApi.getFilterOptions(
                    type = examType
                )

                // On success the options are replaced, and become null if the response has no
                // data. On failure the earlier options stay and only the error is set.
                if (result.isSuccess) {
                    // 成功响应，获取数据（可能为null）
                    _options.value = result.dataOrNull
                } else {
                    // 错误响应，设置错误消息
                    _errorMessage.value = result.errorMessage ?: "获取筛选选项失败"
                }

            } catch (e: Exception) {
                // Any thrown exception is turned into an error message, with fallback text when it
                // has none.
                _errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                // Runs on success, failure and exception, so a later load is never blocked by a
                // stuck flag.
                _isLoading.value = false
            }
        }
    }
}
