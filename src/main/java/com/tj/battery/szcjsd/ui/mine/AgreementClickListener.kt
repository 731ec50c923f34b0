package com.tj.battery.szcjsd.ui.mine

import app.base.ui.ads.util.loadInter
import app.charging.history.ClickHelper as ClickUtils
import app.core.common.ads.evaluator.web.DraraRa as AppPages

class AgreementClickListener(private val activity: MineActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        activity.loadInter {
            // Opens the page registered under "sdk_list_agreement", titled as the third-party SDK
            // list.
            AppPages.openH5(
                activity,
                "sdk_list_agreement",
                "第三方SDK列表"
            )
        }
    }
}
