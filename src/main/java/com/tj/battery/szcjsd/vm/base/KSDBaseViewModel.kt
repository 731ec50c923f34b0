/*
 * Gives each view model a main-thread coroutine scope for its requests and cancels that scope when
 * the view model is cleared.
 */
package com.tj.battery.szcjsd.vm.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Base of the app's view models. launchRequest runs its block on the main dispatcher (the callers
 * set LiveData values after their withContext(IO) work); the jobs end with the view model.
 */
open class KSDBaseViewModel : ViewModel() {

    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later requests can
     * still launch.
     */
    private val requestScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job =
        requestScope.launch(block = block)

    override fun onCleared() {
        requestScope.cancel()
        super.onCleared()
    }
}
