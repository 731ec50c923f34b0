/*
 * Top-level helper that runs a suspend block and returns failures as a value instead of throwing
 * them.
 */
package app.data.remote.source.util

import com.tj.battery.szcjsd.model.CJSDResultData

/** Runs a data-source call; an exception it throws becomes CJSDResultData.Error. */
suspend fun <T> runSuspending(block: suspend () -> CJSDResultData<T>): CJSDResultData<T> =
    try {
        block()
    } catch (e: Exception) {
        CJSDResultData.Error(e)
    }
