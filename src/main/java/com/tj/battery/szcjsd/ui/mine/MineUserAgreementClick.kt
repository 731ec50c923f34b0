package com.tj.battery.szcjsd.ui.mine

import com.umeng.analytics.MobclickAgent
import app.base.ui.ads.util.loadInter
import app.core.common.ads.evaluator.web.DraraRa as WebConfig
import app.charging.history.ClickHelper as ClickUtils

class MineUserAgreementClick(private val activity: MineActivity) : ClickUtils.Computation {
    override fun compute() {
        activity.loadInter {
            // The analytics event is sent before the page opens; "user_agreement" selects which
            // page is shown.
            MobclickAgent.onEvent(activity, "xhys")
            WebConfig.openH5(activity, "user_agreement", "用户协议")
        }
    }
}
