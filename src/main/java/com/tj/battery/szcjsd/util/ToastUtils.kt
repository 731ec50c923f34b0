/*
 * Shows short toasts from any screen through the application context; call it on the main thread.
 */
package com.tj.battery.szcjsd.util

import android.widget.Toast
import com.tj.battery.szcjsd.app.CJSDMyApplication

/**
 * A short toast on the application context.
 */
object ToastUtils {
    @JvmStatic
    fun show(message: String) {
        Toast.makeText(CJSDMyApplication.CONTEXT, message, Toast.LENGTH_SHORT).show()
    }
}
