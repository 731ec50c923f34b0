package com.tj.battery.szcjsd.ui.mine

import com.tj.battery.szcjsd.helper.PrivacyHelper
import com.tj.battery.szcjsd.util.ClickUtils
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class AboutUsAction(private val activity: MineActivity) : ClickUtils.OnEvent {

    override fun onEventClick() {
        // Logging and navigation share one block, so the "gywm" event is recorded only when the
        // screen is also opened.
        PrivacyHelper.runChecked(activity) {
            MobclickAgent.onEvent(activity, "gywm")
            activity.startActivity<AboutUsActivityCJSD>()
        }
    }
}
