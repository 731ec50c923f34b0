/*
 * Opens the third-party SDK list agreement as an H5 page, but only from the callback that
 * activity.loadInter runs.
 */
package com.tj.battery.szcjsd.ui.mine

import app.base.ui.ads.util.loadInter
import app.charging.history.ClickHelper
import lib.util.web.DocumentHelper

class AgreementClickListener(private val activity: MineActivity) : ClickHelper.OnEvent {
    override fun onEventClick() {
        activity.loadInter {
            DocumentHelper.openH5(
                activity,
                "sdk_list_agreement",
                "第三方SDK列表"
            )
        }
    }
}
