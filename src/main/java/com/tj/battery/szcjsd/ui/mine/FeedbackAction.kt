package com.tj.battery.szcjsd.ui.mine

import com.tj.battery.szcjsd.helper.PrivacyHelper
import com.tj.battery.szcjsd.util.ClickUtils
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class FeedbackAction(private val activity: MineActivity) : ClickUtils.OnEvent {

    override fun onEventClick() {
        // Logging and navigation share one block, so the "yjfk" event counts only opened feedback
        // screens.
        PrivacyHelper.runChecked(activity) {
            MobclickAgent.onEvent(activity, "yjfk")
            activity.startActivity<FeedbackActivityCJSD>()
        }
    }
}
