package com.tj.battery.szcjsd.ui.mine

import android.content.Intent
import com.tj.battery.szcjsd.ui.login.CDLoginPhoneActivityZY
import app.base.ui.ads.util.isLoggedIn
import app.base.ui.ads.util.loadInter
import app.charging.history.ClickHelper
import app.charging.history.Prefs

class MineLoginClick(private val activity: MineActivity) : ClickHelper.OnEvent {

    override fun onEventClick() {
        activity.loadInter {
            // The same button toggles: when logged in it clears the stored flag, token and phone
            // before calling refreshLoginState.
            if (isLoggedIn()) {
                Prefs.put("is_login", false)
                Prefs.put("login_token", "")
                Prefs.put("login_phone", "")
                MineActivity.refreshLoginState(activity)
            } else {
                // Request code 100 identifies this login result when it returns.
                activity.startActivityForResult(
                    Intent(activity, CDLoginPhoneActivityZY::class.java), 100
                )
            }
        }
    }
}
