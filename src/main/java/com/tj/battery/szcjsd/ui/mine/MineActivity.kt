/*
 * Settings screen that wires each row to its own action object and shows the agreement check state
 * and the login state. Each action is built with this activity and run by onEventClick;
 * CheckAction is instead invoked with the check button. The companion's accessors let other
 * classes read and replace this screen's private dialogs, reach its main-thread handler and exit
 * runnable, and refresh the login line.
 */
package com.tj.battery.szcjsd.ui.mine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView
import app.net.update.UpdateDialog
import app.battery.ui.widget.dialog.AccountCancelDialog
import app.base.ui.ads.util.isLoggedIn
import app.base.ui.ads.util.maskPhoneNumber
import app.battery.ui.widget.dialog.RevokeAgreementDialog
import app.charging.history.ClickHelper
import app.charging.history.Prefs
import app.config.AgreementConfig
import app.core.common.lib.util.AppManager
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import kotlinx.coroutines.Job

/**
 * The mine (settings) screen: one entry per action class of this package, the agreement check box and
 * the login state.
 */
class MineActivity : CJSDBaseActivity() {
    /**
     * Public; whatever job is stored here is cancelled in onDestroy.
     */
    var updateJob: Job? = null
    var updateDialog: UpdateDialog? = null
    /**
     * Reached only through the companion's get and set pair; null until something stores a dialog.
     */
    private var revokeAgreementDialog: RevokeAgreementDialog? = null
    private var confirmDialog: AccountCancelDialog? = null
    /**
     * Bound to the main looper, so the exit runnable posted to it runs on the UI thread, where
     * views may be updated and screens finished.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Withdraws the agreement, clears the stored login, then ends the app's screens.
    private val exitRunnable = Runnable {
        // The agreement and the stored login are reset before the screens close, so nothing
        // reopened afterwards sees the old state.
        AgreementConfig.agreementStatus = false
        confirmLogout()
        AppManager.getInstance().finishAllActivity()
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_cjsd

    override fun initView(savedInstanceState: Bundle?) {
        val login = MineLoginClick(this)
        val privacy = MinePrivacyClick(this)
        val userAgreement = MineUserAgreementClick(this)
        val sdkList = AgreementClickListener(this)
        val personalInfo = AgreementAction(this)
        val about = AboutUsAction(this)
        val feedback = FeedbackAction(this)
        val update = UpdateCheckClickListener(this)
        val cancelAccount = MineLogoutClick(this)
        val cancelAgreement = MineCancelAgreementClick(this)
        // All actions are created once per initView and captured by the click lambdas, so every
        // tap on a row reuses the same object.
        val check = CheckAction(this)
        ClickHelper.setOnClick(findViewById(R.id.tv_login)) { login.onEventClick() }
        ClickHelper.setOnClick(findViewById(R.id.tv_privacy)) { privacy.onEventClick() }
        ClickHelper.setOnClick(findViewById(R.id.tv_user_agreement)) { userAgreement.onEventClick() }
        ClickHelper.setOnClick(findViewById(R.id.tv_sdk_list)) { sdkList.onEventClick() }
        ClickHelper.setOnClick(findViewById(R.id.tv_personal_info)) { personalInfo.onEventClick() }
        ClickHelper.setOnClick(findViewById(R.id.tv_about)) { about.onEventClick() }
        ClickHelper.setOnClick(findViewById(R.id.tv_feedback)) { feedback.onEventClick() }
        ClickHelper.setOnClick(findViewById(R.id.tv_update)) { update.onEventClick() }
        ClickHelper.setOnClick(findViewById(R.id.tv_cancel_account)) { cancelAccount.onEventClick() }
        ClickHelper.setOnClick(findViewById(R.id.tv_cancel_agreement)) { cancelAgreement.onEventClick() }
        val ivCheck = findViewById<ImageButton>(R.id.iv_check)
        ClickHelper.setOnClick(ivCheck) { check(ivCheck) }
    }

    override fun initData() {
        findViewById<ImageButton>(R.id.iv_check).isSelected = AgreementConfig.agreementStatus
        showLoginState()
    }

    /**
     * Logged in: the masked phone and a logout entry; logged out: a login entry.
     */
    private fun showLoginState() {
        if (isLoggedIn()) {
            // The masked phone comes from login_phone, which the phone-login screen writes on
            // success and confirmLogout empties.
            findViewById<TextView>(R.id.tv_phone).text = maskPhoneNumber(Prefs.get("login_phone"))
            findViewById<TextView>(R.id.tv_login).text = "退出登录"
        } else {
            findViewById<TextView>(R.id.tv_phone).text = "未登录"
            findViewById<TextView>(R.id.tv_login).text = "登录"
        }
    }

    /**
     * The confirmed account cancellation: no account endpoint exists, so it logs out as the login
     * entry does.
     */
    fun confirmLogout() {
        // All three keys written by the login screen are reset before the views are redrawn, so
        // the screen shows the logged-out state at once.
        Prefs.put("is_login", false)
        Prefs.put("login_token", "")
        Prefs.put("login_phone", "")
        showLoginState()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 100 with RESULT_OK refreshes; a cancelled login leaves the shown state as
        // it was.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            showLoginState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops an update job that is still running, so it cannot act on this finished screen.
        updateJob?.cancel()
    }

    companion object {
        @JvmStatic
        fun getRevokeAgreementDialog(activity: MineActivity): RevokeAgreementDialog? = activity.revokeAgreementDialog

        @JvmStatic
        fun setRevokeAgreementDialog(activity: MineActivity, dialog: RevokeAgreementDialog?) {
            activity.revokeAgreementDialog = dialog
        }

        @JvmStatic
        fun getConfirmDialog(activity: MineActivity): AccountCancelDialog? = activity.confirmDialog

        @JvmStatic
        fun setConfirmDialog(activity: MineActivity, dialog: AccountCancelDialog?) {
            activity.confirmDialog = dialog
        }

        @JvmStatic
        fun getHandler(activity: MineActivity): Handler = activity.handler

        /**
         * Returns the same Runnable every time, so it can be posted to and removed from the
         * handler by identity.
         */
        @JvmStatic
        fun exitRunnable(activity: MineActivity): Runnable = activity.exitRunnable

        /**
         * Shows the logged-out state after the login entry has cleared the stored login.
         */
        @JvmStatic
        fun refreshLoginState(activity: MineActivity) {
            activity.showLoginState()
        }
    }
}
