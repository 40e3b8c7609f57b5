/*
 * Loads collection categories into LiveData with postValue. On failure the previous value stays,
 * and null data on success becomes an empty list.
 */
package com.ixtevo.platform.collect

import androidx.lifecycle.MutableLiveData
import com.ixtevo.architecture.viewmodel.BaseViewModel

/**
 * 我的收藏：顶部收藏分类（每个分类下有子标题）
 */
class MyCollectViewModel : BaseViewModel() {
    val categories = MutableLiveData<List<CollectTitleCategoryModel>>(emptyList())

    suspend fun loadCategories() {
        val result = CollectApi.collectTitleCategory()
        if (result.isSuccess()) {
            categories.postValue(result.data ?: emptyList())
        }
    }
}
