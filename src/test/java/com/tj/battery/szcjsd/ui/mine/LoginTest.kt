/*
 * Covers phone login and logout across MineActivity and CDLoginPhoneActivityZY, using codes that
 * BackendService issued and login state kept in Prefs. storeLogin writes is_login, login_token and
 * login_phone directly, so a test can begin logged in without going through the login screen.
 * Sending a code and logging in are asynchronous, so those steps wait on a toast or on the screen
 * finishing. After that the state is checked both on screen and in Prefs.
 */
package com.tj.battery.szcjsd.ui.mine

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.battery.ui.widget.dialog.AccountCancelDialog
import app.charging.history.Prefs
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.login.CDLoginPhoneActivityZY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.BackendService

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val standIn = MineStandIn()

    private fun shownPhone(mine: MineActivity) = mine.findViewById<TextView>(R.id.tv_phone).text.toString()

    private fun storeLogin(phone: String) {
        Prefs.put("is_login", true)
        Prefs.put("login_token", "tok-2")
        Prefs.put("login_phone", phone)
    }

    @Test
    fun loginWithTheIssuedCodeShowsTheMaskedPhone() {
        val mine = openMine()
        assertEquals("未登录", shownPhone(mine))
        mine.findViewById<View>(R.id.tv_login).performClick()
        val request = shadowOf(mine).nextStartedActivityForResult
        // Mine starts login for a result with request code 100. The same intent is answered later
        // through receiveResult.
        assertEquals(100, request.requestCode)
        // The login screen is built from the intent mine started, so it carries whatever extras
        // mine put there.
        val login = Robolectric.buildActivity(CDLoginPhoneActivityZY::class.java, request.intent).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        login.findViewById<View>(R.id.tv_send_code).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // Reads back the code the backend issued for this number and types it in.
        login.findViewById<EditText>(R.id.et_code).setText(BackendService.issuedCode("13812345678"))
        login.findViewById<View>(R.id.tv_login).performClick()
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(Prefs.get("login_token").isNotEmpty())
        // The two activities are not linked in the test, so login's result is handed to mine by
        // hand.
        shadowOf(mine).receiveResult(request.intent, Activity.RESULT_OK, null)
        // Masked as the first three digits, four stars and the last four: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", shownPhone(mine))
    }

    @Test
    fun invalidPhoneAndWrongCodeAreRefused() {
        val login = Robolectric.buildActivity(CDLoginPhoneActivityZY::class.java).setup().get()
        val phone = login.findViewById<EditText>(R.id.et_phone)
        // The backend would issue a code for this number; the screen must not ask for one.
        phone.setText("12345678901")
        login.findViewById<View>(R.id.tv_send_code).performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // Leaves time for a stray request to reach the backend before asserting that none did.
        Thread.sleep(200)
        assertNull(BackendService.issuedCode("12345678901"))

        afterThrottle()
        phone.setText("13912345678")
        login.findViewById<View>(R.id.tv_send_code).performClick()
        waitUntil { BackendService.issuedCode("13912345678") != null }
        val issued = BackendService.issuedCode("13912345678")
        // Changes only the last digit, (d + 1) % 10, so 4 becomes 5 and 9 becomes 0. The code
        // keeps its length but never matches.
        val wrong = issued.dropLast(1) + ((issued.last() - '0' + 1) % 10)
        login.findViewById<EditText>(R.id.et_code).setText(wrong)
        login.findViewById<View>(R.id.tv_login).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A wrong code keeps the screen open and stores no login.
        assertFalse(login.isFinishing)
        assertFalse(Prefs.getBoolean("is_login"))
    }

    @Test
    fun logoutAndConfirmedCancellationReturnToLoggedOut() {
        storeLogin("13812345678")
        val mine = openMine()
        assertEquals("138****5678", shownPhone(mine))
        // While logged in, tv_login logs out at once, with no dialog.
        mine.findViewById<View>(R.id.tv_login).performClick()
        assertEquals("未登录", shownPhone(mine))
        assertFalse(Prefs.getBoolean("is_login"))
        // Logging out empties the token as well as clearing the flag.
        assertEquals("", Prefs.get("login_token"))

        storeLogin("13812345678")
        val again = openMine()
        // Cancelling the account asks for confirmation first, through an AccountCancelDialog.
        again.findViewById<View>(R.id.tv_cancel_account).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AccountCancelDialog)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("未登录", shownPhone(again))
        assertFalse(Prefs.getBoolean("is_login"))
        // Confirmed cancellation also empties the stored phone.
        assertEquals("", Prefs.get("login_phone"))
    }
}
