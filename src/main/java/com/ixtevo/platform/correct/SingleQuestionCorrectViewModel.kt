/*
 * Fetches the category list for an id through CorrectApi and publishes it as LiveData for the
 * activity. A failed response publishes nothing, so observers keep the previous list.
 */
package com.ixtevo.platform.correct

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.GsonUtils
import com.ixtevo.architecture.viewmodel.BaseViewModel
import com.google.gson.reflect.TypeToken

class SingleQuestionCorrectViewModel : BaseViewModel() {
    val questions = MutableLiveData<List<SingleQuestionData>>()

    // 从服务器拉取题目列表
    suspend fun categoryRequest(id: Int) {
        val response = CorrectApi.fetchCategoryList(id)
        if (response.isSuccess()) {
            val data = response.data
            // Encrypted string data is parsed as JSON text directly. Any other data is serialized
            // back to JSON first, so Gson can build the typed list.
            val json = if (data is String && response.isEncrypt()) data else GsonUtils.toJson(data)
            val list: List<SingleQuestionData> = GsonUtils.fromJson(
                json,
                QuestionListTypeToken().type
            )
            questions.postValue(list)
        }
    }

    class QuestionListTypeToken : TypeToken<List<SingleQuestionData>>()
}
