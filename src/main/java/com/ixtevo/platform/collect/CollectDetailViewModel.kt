/*
 * Keeps the paged item list and the selection for one favorite category, and every CollectApi call
 * here uses favoriteCategoryId and moduleType. loadDetailList replaces the list on page 0 and
 * appends later pages, with lastResponse recording where to resume. deleteSelected sends the
 * selected snowIds, then clears the selection and reloads from page 0.
 */
package com.ixtevo.platform.collect

import androidx.lifecycle.MutableLiveData
import com.ixtevo.architecture.viewmodel.BaseViewModel

class CollectDetailViewModel : BaseViewModel() {
    var moduleType: Long = 0L
    var favoriteCategoryId: Long = 0L

    val collectList = MutableLiveData<List<CollectDetailModel>>()

    val hasNextLiveData = MutableLiveData(true)

    private var lastResponse: CollectDetailResponse? = null

    val renamedName: MutableLiveData<String> = MutableLiveData()

    val selectedList: MutableLiveData<MutableList<CollectDetailModel>> = MutableLiveData()

    suspend fun loadDetailList(refresh: Boolean = false) {
        var pageNum = 0
        // Without refresh, loading resumes from the previous response's nextPageNum, while the
        // first load or a refresh asks for page 0.
        if (!refresh && lastResponse != null) {
            pageNum = lastResponse!!.nextPageNum
        }
        val result = CollectApi.collectDetailList(favoriteCategoryId,moduleType,pageNum)
        if (result.isSuccess()) {
            // A success without data leaves lastResponse and every LiveData untouched.
            val response = result.data ?: return
            lastResponse = result.data
            hasNextLiveData.postValue(response.hasNext)
            if (pageNum == 0) {
                collectList.postValue(response.list)
            } else {
                collectList.postValue((collectList.value ?: emptyList()) + response.list)
            }
        } else {
            // On failure the current list is posted again unchanged, so observers still get a
            // callback.
            collectList.postValue(collectList.value)
        }
    }

    fun isSelected(model: CollectDetailModel): Boolean {
        return (selectedList.value ?: mutableListOf()).indexOf(model) != -1
    }

    fun toggleSelection(model: CollectDetailModel) {
        // The posted list object is edited in place, or a new one is made when none exists, and
        // then posted.
        val list = selectedList.value ?: mutableListOf()
        val index = list.indexOf(model)
        if (index != -1) {
            list.removeAt(index)
        } else {
            list.add(model)
        }
        selectedList.postValue(list)
    }

    suspend fun deleteSelected() {
        val idList = (selectedList.value ?: mutableListOf()).map { it.snowId }
        if(idList.isEmpty()){
            return
        }
        val result = CollectApi.deleteCollect(favoriteCategoryId,idList,moduleType)
        if (result.isSuccess()) {
            selectedList.postValue(mutableListOf())
            loadDetailList(true)
        }
    }

    suspend fun rename(newName: String) {
        val result = CollectApi.saveCollect(newName,moduleType, favoriteCategoryId)
        if (result.isSuccess()) {
            renamedName.postValue(newName)
        }
    }

    fun syncSelectedWithList() {
        val selectedCount = selectedList.value?.size ?: 0
        val allCount = collectList.value?.size ?: 0
        // Only the counts are compared: with 5 items and 3 selected, all 5 become selected, and
        // with all 5 selected the selection is cleared.
        val newSelectedList = if (selectedCount != allCount) collectList.value?.toMutableList() ?: mutableListOf() else mutableListOf()
        selectedList.postValue(newSelectedList)
    }

}
