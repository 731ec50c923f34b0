/*
 * View model behind the phone-login screen. Each call runs one repository request on the IO
 * dispatcher inside launchRequest and publishes the result on the main thread through its own
 * LiveData.
 */
package com.tj.battery.szcjsd.ui.login

import androidx.lifecycle.MutableLiveData

import app.config.data.ZYLoginRepository
import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.model.ZYTokenBean
import com.tj.battery.szcjsd.vm.base.KSDBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class LoginViewModel(private val repository: ZYLoginRepository) : KSDBaseViewModel() {
    /**
     * Each request replaces the held value, and a new observer receives the latest one at once.
     */
    val smsLiveData: MutableLiveData<CJSDResultData<Any>> = MutableLiveData()
    val loginLiveData: MutableLiveData<CJSDResultData<ZYTokenBean>> = MutableLiveData()

    /**
     * Asks the backend to send a login code to the phone.
     */
    fun getSMS(phone: String): Job {
        // Every tap starts a separate job and nothing cancels an earlier one, so the last to
        // finish sets the value.
        return launchRequest {
            smsLiveData.value = withContext(Dispatchers.IO) {
                repository.getSMS(HashMap(), phone, "login")
            }
        }
    }

    /**
     * Logs in with the phone and the code it received.
     */
    fun login(phone: String, code: String): Job {
        return launchRequest {
            loginLiveData.value = withContext(Dispatchers.IO) {
                repository.login(HashMap(), phone, code)
            }
        }
    }
}
