/*
 * Inside the loadInter callback, logs the ysxy analytics event and then opens the
 * privacy_agreement H5 document through DocumentHelper.
 */
package com.tj.battery.szcjsd.ui.mine

import com.umeng.analytics.MobclickAgent
import app.base.ui.ads.util.loadInter
import lib.util.web.DocumentHelper
import app.charging.history.ClickHelper

class MinePrivacyClick(private val activity: MineActivity) : ClickHelper.OnEvent {
    override fun onEventClick() {
        activity.loadInter {
            MobclickAgent.onEvent(activity, "ysxy")
            DocumentHelper.openH5(activity, "privacy_agreement", "隐私政策")
        }
    }
}
