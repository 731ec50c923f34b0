/*
 * Checks the agreement-related entries on MineActivity. Each agreement entry opens CJSDH5Activity
 * at a page under the host that the MineStandIn rule sets up. The agreement check box persists,
 * and revoking schedules the app's exit. The login token is injected only for the agreement host.
 * openPage consumes the started intent, builds the web screen from it and returns its WebView; the
 * WebView's shadow records loaded URLs and evaluated JavaScript.
 */
package com.tj.battery.szcjsd.ui.mine

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import app.battery.ui.widget.dialog.RevokeAgreementDialog
import app.charging.history.Prefs
import app.config.AgreementConfig
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.web.CJSDH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineScreenTest {
    @get:Rule
    val standIn = MineStandIn()

    /** Clicks a mine entry and opens the web screen it asked for. */
    private fun openPage(mine: MineActivity, entry: Int): WebView {
        mine.findViewById<View>(entry).performClick()
        val intent = shadowOf(mine).nextStartedActivity
        assertEquals(CJSDH5Activity::class.java.name, intent.component?.className)
        // Building the web screen with setup() runs it through resume before the WebView is taken.
        return Robolectric.buildActivity(CJSDH5Activity::class.java, intent).setup().get().findViewById(R.id.webView)
    }

    @Test
    fun agreementEntriesOpenTheListedPages() {
        val mine = openMine()
        val pages = mapOf(
            R.id.tv_privacy to "privacy.html",
            R.id.tv_user_agreement to "user.html",
            R.id.tv_sdk_list to "sdk_list.html",
            R.id.tv_personal_info to "detailed_list.html"
        )
        for ((entry, page) in pages) {
            val web = shadowOf(openPage(mine, entry))
            // The URL may be loaded after setup returns, so it is polled. Each page sits under
            // protocol-config on the configured host.
            waitUntil { web.lastLoadedUrl == standIn.baseUrl + "protocol-config/" + page }
        }
    }

    @Test
    fun checkBoxKeepsItsStateAcrossScreens() {
        val box = openMine().findViewById<ImageButton>(R.id.iv_check)
        assertFalse(box.isSelected)
        box.performClick()
        assertTrue(box.isSelected)
        // A second MineActivity shows the state the first one set.
        assertTrue(openMine().findViewById<ImageButton>(R.id.iv_check).isSelected)
    }

    @Test
    fun revokingTheAgreementWithdrawsItAndTheLoginThenClosesTheAppAfterThreeSeconds() {
        val mine = openMine()
        // The box is ticked first, so the revoke has an accepted agreement to withdraw.
        mine.findViewById<View>(R.id.iv_check).performClick()
        Prefs.put("is_login", true)
        Prefs.put("login_token", "tok-3")
        Prefs.put("login_phone", "13812345678")
        mine.findViewById<View>(R.id.tv_cancel_agreement).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RevokeAgreementDialog)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // After 2.9 s of looper time the exit task is not yet due, and the agreement is still
        // recorded as accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertFalse(mine.isFinishing)
        assertTrue(AgreementConfig.agreementStatus)
        // 200 ms more passes 3 s, so the screen finishes and both the agreement and the login are
        // cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(mine.isFinishing)
        assertFalse(AgreementConfig.agreementStatus)
        assertFalse(Prefs.getBoolean("is_login"))

        val again = openMine()
        assertEquals("未登录", again.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertFalse(again.findViewById<ImageButton>(R.id.iv_check).isSelected)
        // The next start of the Application leaves analytics off.
        val app = RuntimeEnvironment.getApplication()
        // The Application object is restarted in place; ShadowLog is cleared between the two steps
        // so only this start's logs are checked.
        app.onTerminate()
        ShadowLog.clear()
        app.onCreate()
        // No log under the UMConfigure tag means the analytics setup was skipped on this start.
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty())
    }

    @Test
    fun failedAgreementListLoadsTheErrorPage() {
        // With the app host set to closedBaseUrl(), the request for the page list fails.
        System.setProperty("szcjsd.host.app", closedBaseUrl())
        val web = shadowOf(openPage(openMine(), R.id.tv_privacy))
        // That failure loads this fixed error URL instead.
        waitUntil { web.lastLoadedUrl == "https://error/" }
    }

    @Test
    fun tokenGoesOnlyToTheConfiguredAgreementHost() {
        Prefs.put("login_token", "tok-1")
        val view = openPage(openMine(), R.id.tv_privacy)
        val web = shadowOf(view)
        waitUntil { web.lastLoadedUrl == standIn.baseUrl + "protocol-config/privacy.html" }
        // Calling onPageFinished by hand with another host must not evaluate any script.
        web.webViewClient.onPageFinished(view, "http://other.example/privacy.html")
        assertNull(web.lastEvaluatedJavascript)
        web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
        // On the agreement host's own URL, the evaluated script carries the token in single
        // quotes.
        assertTrue(web.lastEvaluatedJavascript.contains("'tok-1'"))
    }
}
