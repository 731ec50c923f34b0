/*
 * A single call turns on cookie acceptance in the process-wide CookieManager, and the setting then
 * holds for every WebView in the app.
 */
package lib.util.web

import android.content.Context
import android.webkit.CookieManager

/**
 * Readies the WebView engine before the H5 screen opens: loading the cookie store starts the engine,
 * and the agreement and pay pages keep their session cookies.
 */
object WebEnvironment {
    fun prepare(context: Context) {
        CookieManager.getInstance().setAcceptCookie(true)
    }
}
