package com.tj.battery.szcjsd.ui.mine

import com.tj.battery.szcjsd.common.document.DocumentHelper
import com.tj.battery.szcjsd.helper.PrivacyHelper
import com.tj.battery.szcjsd.util.ClickUtils

class AgreementAction(private val activity: MineActivity) : ClickUtils.OnEvent {

    override fun onEventClick() {
        // Uses the same gate as the other actions here, so the list opens only when runChecked
        // runs this block.
        PrivacyHelper.runChecked(activity) {
            DocumentHelper.showDocument(
                activity,
                "detailed_list_agreement",
                "收集个人信息明示清单"
            )
        }
    }
}
