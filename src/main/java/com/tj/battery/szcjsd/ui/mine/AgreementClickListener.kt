package com.tj.battery.szcjsd.ui.mine

import com.tj.battery.szcjsd.ext.ActivityHelper
import com.tj.battery.szcjsd.util.ClickUtils
import com.tj.battery.szcjsd.web.AppPages

class AgreementClickListener(private val activity: MineActivity) : ClickUtils.OnEventClickListener {
    override fun onEventClick() {
        ActivityHelper.runForActivity(activity) {
            // Opens the page registered under "sdk_list_agreement", titled as the third-party SDK
            // list.
            AppPages.openWebPage(
                activity,
                "sdk_list_agreement",
                "第三方SDK列表"
            )
        }
    }
}
