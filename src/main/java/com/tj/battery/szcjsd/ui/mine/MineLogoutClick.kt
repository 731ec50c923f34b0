/*
 * Handles the account-cancel click. Inside the loadInter callback it shows the AccountCancelDialog
 * held by MineActivity; confirming it calls the activity's confirmLogout.
 */
package com.tj.battery.szcjsd.ui.mine

import app.base.ui.ads.util.loadInter
import app.battery.ui.widget.dialog.AccountCancelDialog
import app.charging.history.ClickHelper

class MineLogoutClick(private val activity: MineActivity) : ClickHelper.OnEvent {

    override fun onEventClick() {
        activity.loadInter {
            // The dialog is created once and reused on later clicks
            if (MineActivity.getConfirmDialog(activity) == null) {
                MineActivity.setConfirmDialog(activity, AccountCancelDialog(activity, 0))
            }
            val confirm = MineActivity.getConfirmDialog(activity)!!
            // The confirm handler is set again on every click, including for the reused dialog.
            confirm.setOnConfirm {
                activity.confirmLogout()
            }
            MineActivity.getConfirmDialog(activity)!!.show()
        }
    }
}
