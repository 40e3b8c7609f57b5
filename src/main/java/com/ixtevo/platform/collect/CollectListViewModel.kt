/*
 * Loads the folder list of one collection id page by page, keeping the id in currentId so later
 * calls can omit it. The first page replaces collectList and sets firstPageLoaded, later pages are
 * appended, and nextPageNums records where each id resumes.
 */
package com.ixtevo.platform.collect

import androidx.lifecycle.MutableLiveData
import com.ixtevo.architecture.viewmodel.BaseViewModel

class CollectListViewModel : BaseViewModel() {
    var currentId: Long? = null
    val collectList = MutableLiveData<List<CollectModel>>(emptyList())
    val hasNextLiveData = MutableLiveData(true)
    val firstPageLoaded = MutableLiveData<Boolean>()
    /**
     * Next page number per collection id; switching to another id starts it again from page 0,
     * since the list holds one id's folders.
     */
    private val nextPageNums = mutableMapOf<Long, Int>()

    suspend fun loadCollectList(id: Long? = null, refresh: Boolean = false) {
        // A null id falls back to currentId, and with neither set nothing is loaded.
        val realId = if (id == null) currentId else id
        if (realId == null) {
            return
        }
        if (realId != currentId) nextPageNums.remove(realId)
        currentId = realId
        var pageNum = 0
        if (!refresh && nextPageNums[realId] != null) {
            pageNum = nextPageNums[realId] ?: 0
        }
        val result = CollectApi.collectList(realId, pageNum)
        if (result.isSuccess()) {
            val response = result.data ?: return
            hasNextLiveData.postValue(response.hasNext)
            if (pageNum == 0) {
                firstPageLoaded.postValue(true)
                collectList.postValue(response.list)
            } else {
                collectList.postValue((collectList.value ?: emptyList()) + response.list)
            }
            // Saved only after a successful response with data, so a failed call asks for the same
            // page next time.
            nextPageNums[realId] = response.nextPageNum
        } else {
            collectList.postValue(collectList.value)
        }
    }
}
