/*
 * Loads one correction exam's detail, runs image text recognition, and submits an answer through
 * CorrectApi, publishing each result as LiveData. examId must hold the exam before correctDetail
 * or submit runs. currentIndex picks the question in queModules that the two text getters and
 * submit use. Each network method first turns the response data into JSON text: a string flagged
 * as encrypted is used as it stands, and anything else is re-serialized with Gson. Results go out
 * with postValue, so the suspend methods may run off the main thread.
 */
package com.ixtevo.platform.correct

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.ixtevo.architecture.viewmodel.BaseViewModel
import java.io.File
import org.json.JSONObject

class CorrectDetailViewModel : BaseViewModel() {

    /**
     * Starts as an empty list so observers get a list before the first load, while queModules has
     * no value until correctDetail posts one.
     */
    val materialModules = MutableLiveData<List<MaterialModule>>(emptyList())
    val queModules = MutableLiveData<List<QueModule>>()
    val readingMode = MutableLiveData<Boolean>()
    val materialSelected = MutableLiveData(true)
    val ocrText = MutableLiveData<String?>()
    val tip = MutableLiveData<String?>()
    val examId = MutableLiveData(0L)
    val penColorIndex = MutableLiveData(0)
    val undoRequest = MutableLiveData<Boolean?>()
    val redoRequest = MutableLiveData<Boolean?>()
    val clearRequest = MutableLiveData<Boolean?>()

    /**
     * Not range-checked here; getOrNull yields null when it points past queModules.
     */
    var currentIndex = 0

    fun getMaxWordCountText(): String {
        // When the question or its maxWordCount is missing, the chain yields null and toString()
        // returns the text "null".
        return queModules.value?.getOrNull(currentIndex)?.maxWordCount?.toInt().toString()
    }

    fun getIndexNum(): String {
        return queModules.value?.getOrNull(currentIndex)?.indexNumStr ?: ""
    }

    suspend fun correctDetail() {
        val response = CorrectApi.fetchCorrectDetail(examId.value ?: 0)
        if (response.isSuccess) {
            val data = response.data
            // Both branches end with JSON text, so one Gson parse handles either form of the
            // payload.
            val text = if (data is String && response.isEncrypt) {
                data
            } else {
                GsonUtils.toJson(data)
            }
            val contentData = GsonUtils.fromJson(text, CorrectContentData::class.java)
            materialModules.postValue(contentData.materialModule)
            queModules.postValue(contentData.queModule)
        } else {
            // On failure both lists are set to empty, so observers show no content instead of
            // keeping earlier lists.
            materialModules.postValue(emptyList())
            queModules.postValue(emptyList())
        }
    }

    suspend fun ocr(file: File) {
        val response = CorrectApi.recognizeImage(file)
        if (response.isSuccess) {
            val data = response.data
            val text = if (data is String && response.isEncrypt) {
                data
            } else {
                GsonUtils.toJson(data)
            }
            // JSONObject throws if the text is not a JSON object, and optString gives "" when
            // "text" is absent; a failed response posts nothing, so ocrText keeps its previous
            // value.
            val jsonObject = JSONObject(text)
            val content = jsonObject.optString("text")
            ocrText.postValue(content)
        }
    }

    suspend fun submit(answer: String, durationSec: Int) {
        // An unset examId or missing question sends 0 as paperId or queId.
        val response = CorrectApi.submitAnswer(
            content = answer,
            paperId = examId.value ?: 0,
            queId = queModules.value?.getOrNull(currentIndex)?.queId ?: 0,
            durationSec = durationSec
        )
        if (response.isSuccess) {
            val data = response.data
            val text = if (data is String && response.isEncrypt) {
                data
            } else {
                GsonUtils.toJson(data)
            }
            val jsonObject = JSONObject(text)
            val content = jsonObject.optString("tip")
            tip.postValue(content)
        }
    }

}
