package com.ixtevo.platform.collect

import androidx.annotation.Keep

// 收藏模型
@Keep
data class CollectTitleCategoryModel(
    val name : String,
    val moduleType: Long,
    val subTitles : MutableList<CollectTitleCategoryModel>
)
