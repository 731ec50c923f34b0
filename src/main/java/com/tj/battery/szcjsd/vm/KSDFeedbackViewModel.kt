/*
 * View model that sends one feedback bean per call and keeps the latest result in feedbackLiveData
 * for the feedback screen to observe.
 */
package com.tj.battery.szcjsd.vm

import androidx.lifecycle.MutableLiveData

import com.tj.battery.szcjsd.model.CJSDFeedbackBean
import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.vm.base.KSDBaseViewModel

import app.data.remote.source.repository.CJSDFeedbackRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class KSDFeedbackViewModel(private val repository: CJSDFeedbackRepository) : KSDBaseViewModel() {
    /**
     * A recreated observer receives the held result at once, and each new request replaces it.
     */
    val feedbackLiveData: MutableLiveData<CJSDResultData<String>> = MutableLiveData()

    fun feedback(bean: CJSDFeedbackBean): Job {
        return launchRequest {
            // The request runs on IO; the result is published on the main thread.
            feedbackLiveData.value = withContext(Dispatchers.IO) {
                repository.feedback(bean)
            }
        }
    }
}
