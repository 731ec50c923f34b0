package com.tj.battery.szcjsd.ui.mine

import com.umeng.analytics.MobclickAgent
import common.base.lib.core.account.LoginState
import common.base.lib.core.ui.web.WebConfig
import common.base.lib.core.util.ClickUtils

class MinePrivacyClick(private val activity: MineActivity) : ClickUtils.Computation {
    override fun compute() {
        LoginState.execute(activity) {
            // The analytics event is sent before the page opens; "privacy_agreement" selects which
            // page is shown.
            MobclickAgent.onEvent(activity, "ysxy")
            WebConfig.openWeb(activity, "privacy_agreement", "隐私政策")
        }
    }
}
