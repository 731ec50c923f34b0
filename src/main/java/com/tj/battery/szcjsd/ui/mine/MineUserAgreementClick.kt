package com.tj.battery.szcjsd.ui.mine

import com.umeng.analytics.MobclickAgent
import common.base.lib.core.account.LoginState
import common.base.lib.core.ui.web.WebConfig
import common.base.lib.core.util.ClickUtils

class MineUserAgreementClick(private val activity: MineActivity) : ClickUtils.Computation {
    override fun compute() {
        LoginState.execute(activity) {
            // The analytics event is sent before the page opens; "user_agreement" selects which
            // page is shown.
            MobclickAgent.onEvent(activity, "xhys")
            WebConfig.openWeb(activity, "user_agreement", "用户协议")
        }
    }
}
