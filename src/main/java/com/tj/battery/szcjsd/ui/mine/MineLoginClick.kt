package com.tj.battery.szcjsd.ui.mine

import android.content.Intent
import com.tj.battery.szcjsd.ui.login.CDLoginPhoneActivityZY
import common.base.lib.core.account.LoginState
import common.base.lib.core.util.ClickUtils
import app.charging.history.Prefs

class MineLoginClick(private val activity: MineActivity) : ClickUtils.Computation {

    override fun compute() {
        LoginState.execute(activity) {
            // The same button toggles: when logged in it clears the stored flag, token and phone
            // before calling logout.
            if (LoginState.isLoggedIn()) {
                Prefs.put("is_login", false)
                Prefs.put("login_token", "")
                Prefs.put("login_phone", "")
                MineActivity.logout(activity)
            } else {
                // Request code 100 identifies this login result when it returns.
                activity.startActivityForResult(
                    Intent(activity, CDLoginPhoneActivityZY::class.java), 100
                )
            }
        }
    }
}
