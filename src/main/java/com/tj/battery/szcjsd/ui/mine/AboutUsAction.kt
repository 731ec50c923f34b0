/*
 * Handles a click on the mine screen by logging a Umeng analytics event and then opening
 * AboutUsActivityCJSD.
 */
package com.tj.battery.szcjsd.ui.mine

import app.base.ui.ads.util.loadInter
import app.charging.history.ClickHelper
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class AboutUsAction(private val activity: MineActivity) : ClickHelper.OnEvent {

    override fun onEventClick() {
        // Both steps run only if and when loadInter invokes this block.
        activity.loadInter {
            MobclickAgent.onEvent(activity, "gywm")
            activity.startActivity<AboutUsActivityCJSD>()
        }
    }
}
