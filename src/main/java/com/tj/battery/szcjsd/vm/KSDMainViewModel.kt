/*
 * Requests update information through the repository and hands the outcome to observers through
 * updateLiveData. getMainUpdate runs the repository call on Dispatchers.IO inside launchRequest
 * and returns its Job. Only a Success result is published, and a Success without a payload becomes
 * a default bean with status 0.
 */
package com.tj.battery.szcjsd.vm

import androidx.lifecycle.MutableLiveData

import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.model.CJSDUpdateBean
import com.tj.battery.szcjsd.model.CJSDUpdateRequest
import com.tj.battery.szcjsd.vm.base.KSDBaseViewModel

import app.data.remote.source.repository.CJSDMainRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class KSDMainViewModel(private val repository: CJSDMainRepository) : KSDBaseViewModel() {
    val updateLiveData: MutableLiveData<CJSDUpdateBean> = MutableLiveData()
    fun getMainUpdate(body: CJSDUpdateRequest): Job {
        return launchRequest {
            val data = withContext(Dispatchers.IO) {
                repository.getUpdate(body)
            }
            // Any result other than Success leaves updateLiveData untouched, so observers get no
            // new value and no error signal.
            when (data) {
                is CJSDResultData.Success -> {
                    // No update payload: publish a bean with status 0
                    if (data.data == null) {
                        val cjsdUpdateBean = CJSDUpdateBean()
                        cjsdUpdateBean.status = 0
                        updateLiveData.value = cjsdUpdateBean
                    } else {
                        updateLiveData.value = data.data
                    }
                }
                else -> {}
            }
        }
    }
}
