/*
 * Pages through the questions of one category, leaving out the ids in filterIds. categoryId and
 * filterIds are read on each loadQuestionList call. Each call fetches one page and decodes it. It
 * then stores the response so the next call knows its page number, and posts either a fresh list
 * or the previous list with the page appended.
 */
package com.ixtevo.platform.correct

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.ixtevo.architecture.viewmodel.BaseViewModel

class QuestionDetailViewModel : BaseViewModel() {

    val questionList = MutableLiveData<List<QuestionDetailData>>()

    var questionListData: QuestionListData? = null

    val hasNextLiveData = MutableLiveData(true)

    val filterIds = mutableListOf<Long>()
    var categoryId = ""

    suspend fun loadQuestionList(refresh: Boolean = false) {
        val pageNum = if (refresh) {
            0
        } else {
            // Example: after a response with nextPageNum 2.0 the next non-refresh call asks for
            // page 2; before any response it asks for page 0.
            questionListData?.nextPageNum?.toInt() ?: 0
        }
        val base = CorrectApi.fetchQuestionDetailList(categoryId, pageNum, filterIds)
        if (base.isSuccess()) {
            val json =
                if (base.data is String && base.isEncrypt()) base.data as String else GsonUtils.toJson(base.data)
            val data = GsonUtils.fromJson<QuestionListData>(json, QuestionListData::class.java)
            questionListData = data
            data.apply {
                hasNextLiveData.postValue(hasNext)
                if (pageNum == 0) {
                    questionList.postValue(list)
                } else {
                    val value = questionList.value ?: listOf()
                    questionList.postValue(value + list)
                }
            }
        } else {
            // Failure reposts the current list so observers still get a callback.
            questionList.postValue(questionList.value)
        }
    }
}
