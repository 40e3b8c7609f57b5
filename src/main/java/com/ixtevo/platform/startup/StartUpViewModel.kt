/*
 * Asks StartUpApi for update information about the given version and publishes the parsed
 * UpdateContentData through updateData. It publishes null when the response is not successful.
 */
package com.ixtevo.platform.startup

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.GsonUtils
import com.ixtevo.architecture.viewmodel.BaseViewModel

class StartUpViewModel : BaseViewModel() {

    val updateData = MutableLiveData<UpdateContentData?>()

    suspend fun checkUpdate(version: String) {
        val response = StartUpApi.checkUpdate(version)
        if (response.isSuccess()) {
            // 加密数据本身就是字符串，其余数据先转成 JSON
            val str = if (response.data is String && response.isEncrypt()) {
                response.data as String
            } else {
                GsonUtils.toJson(response.data)
            }
            // Both branches end as a JSON string, so a single fromJson call handles encrypted and
            // plain responses alike.
            val data = GsonUtils.fromJson(
                str,
                UpdateContentData::class.java
            )
            // postValue may be called from any thread; observers receive the latest value on the
            // main thread.
            updateData.postValue(data)
        } else {
            updateData.postValue(null)
        }
    }
}
