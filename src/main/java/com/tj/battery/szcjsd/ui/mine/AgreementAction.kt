/*
 * Handles a click on the mine screen by opening an H5 page through DocumentHelper.
 */
package com.tj.battery.szcjsd.ui.mine

import lib.util.web.DocumentHelper
import app.base.ui.ads.util.loadInter
import app.charging.history.ClickHelper

class AgreementAction(private val activity: MineActivity) : ClickHelper.OnEvent {

    override fun onEventClick() {
        // The page opens only when loadInter invokes this block, and unlike the sibling actions no
        // analytics event is logged.
        activity.loadInter {
            DocumentHelper.openH5(
                activity,
                "detailed_list_agreement",
                "收集个人信息明示清单"
            )
        }
    }
}
