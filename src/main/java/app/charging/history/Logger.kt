/*
 * Sends debug messages to Android's log under one fixed tag; @JvmStatic lets Java call Logger.log
 * directly.
 */
package app.charging.history

import android.util.Log

object Logger {
    private const val TAG = "Logger"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
