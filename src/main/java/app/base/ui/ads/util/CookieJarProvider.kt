/*
 * Shares one cookie jar across the app: cookies are cached in memory by SetCookieCache and stored
 * through SharedPrefsCookiePersistor in shared preferences, so they outlive the process.
 */
package app.base.ui.ads.util

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.tj.battery.szcjsd.app.CJSDMyApplication

object CookieJarProvider {
    /**
     * Created on first access to this object, so the application context must already be set.
     */
    val persistor = SharedPrefsCookiePersistor(CJSDMyApplication.CONTEXT)
    val cookieJar = PersistentCookieJar(SetCookieCache(), persistor)
}
