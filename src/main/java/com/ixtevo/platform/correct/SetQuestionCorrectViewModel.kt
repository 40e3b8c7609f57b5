/*
 * Loads provinces and paged paper lists for a given type. loadProvinces fills provinceList.
 * loadPapers serves a province from cache or loads its first page. loadPaperPage fetches later
 * pages and merges them into paperPagesCache before posting the merged list. paperResponseCache
 * keeps the latest response per province, which supplies the next page number and hasNext.
 */
package com.ixtevo.platform.correct

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.ixtevo.architecture.viewmodel.BaseViewModel
import com.google.gson.reflect.TypeToken

class SetQuestionCorrectViewModel : BaseViewModel() {
    val provinceList = MutableLiveData<List<ProvinceData>>()
    val paperList = MutableLiveData<List<PaperData>?>(listOf())
    val hasNextLiveData = MutableLiveData(true)
    val paperLoaded = MutableLiveData<Boolean>()

    /**
     * Both caches are keyed only by provinceId, not type. This one holds every loaded page
     * merged in order.
     */
    val paperPagesCache = mutableMapOf<String, List<PaperData>>()
    /**
     * Holds only the latest page response per province; its nextPageNum decides what the next
     * loadPaperPage call requests.
     */
    val paperResponseCache = mutableMapOf<String, PaperListData>()

    suspend fun loadPapers(provinceId: String, type: String) {
        // For a province already cached, no request is made, the type is ignored, and the
        // merged list is reposted.
        if (paperPagesCache.containsKey(provinceId)) {
            paperList.postValue(paperPagesCache[provinceId])
            hasNextLiveData.postValue(paperResponseCache[provinceId]?.hasNext ?: false)
            paperLoaded.postValue(true)
        } else {
            loadPaperPage(provinceId, type, true)
        }
    }

    suspend fun loadPaperPage(provinceId: String, type: String, refresh: Boolean = false) {
        val pageNum = if (refresh) {
            0
        } else {
            // With no cached response this falls back to page 0, which then replaces that
            // province's merged list.
            paperResponseCache[provinceId]?.nextPageNum?.toInt() ?: 0
        }
        val base = CorrectApi.fetchPaperList(provinceId, type, pageNum)
        // A failed request posts nothing and leaves both caches unchanged, so observers keep their
        // previous values.
        if (base.isSuccess()) {
            val json =
                if (base.data is String && base.isEncrypt()) base.data as String else GsonUtils.toJson(base.data)
            val data = GsonUtils.fromJson<PaperListData>(json, PaperListData::class.java)
            paperResponseCache[provinceId] = data
            // Page 0 is the only case that posts paperLoaded.
            if (pageNum == 0) {
                paperPagesCache[provinceId] = data.list
                paperList.postValue(data.list)
                paperLoaded.postValue(true)
            } else {
                val value = paperPagesCache[provinceId] ?: listOf()
                val mergedList = value + data.list
                paperPagesCache[provinceId] = mergedList
                paperList.postValue(mergedList)
            }
            hasNextLiveData.postValue(data.hasNext)
        }
    }

    suspend fun loadProvinces(type: String) {
        val base = CorrectApi.fetchProvinceList(type)
        if (base.isSuccess()) {
            val json =
                if (base.data is String && base.isEncrypt()) base.data as String else GsonUtils.toJson(base.data)
            // The TypeToken keeps the List element type, which Gson needs to build ProvinceData
            // objects instead of generic maps.
            provinceList.postValue(
                GsonUtils.fromJson<List<ProvinceData>>(
                    json,
                    ProvinceListTypeToken().type
                )
            )
        }
    }

    class ProvinceListTypeToken : TypeToken<List<ProvinceData>>()
}
