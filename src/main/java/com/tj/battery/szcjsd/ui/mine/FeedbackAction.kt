/*
 * Handles a click on the mine screen by logging a Umeng analytics event and then opening
 * FeedbackActivityCJSD.
 */
package com.tj.battery.szcjsd.ui.mine

import app.base.ui.ads.util.loadInter
import app.charging.history.ClickHelper
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class FeedbackAction(private val activity: MineActivity) : ClickHelper.OnEvent {

    override fun onEventClick() {
        // The event is logged before the activity starts, and both happen inside the loadInter
        // callback.
        activity.loadInter {
            MobclickAgent.onEvent(activity, "yjfk")
            activity.startActivity<FeedbackActivityCJSD>()
        }
    }
}
