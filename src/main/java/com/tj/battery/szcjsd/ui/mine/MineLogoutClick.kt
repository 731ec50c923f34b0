package com.tj.battery.szcjsd.ui.mine

import common.base.lib.core.account.LoginState
import common.base.lib.core.dialog.Consumer
import common.base.lib.core.util.ClickUtils

class MineLogoutClick(private val activity: MineActivity) : ClickUtils.Computation {

    override fun compute() {
        LoginState.execute(activity) {
            // The dialog is created once and reused on later clicks
            if (MineActivity.getConfirmDialog(activity) == null) {
                MineActivity.setConfirmDialog(activity, Consumer(activity, 0))
            }
            val confirm = MineActivity.getConfirmDialog(activity)!!
            // The confirm handler is set on every click, so logout runs only after the user
            // confirms the dialog.
            confirm.setOnConfirm {
                activity.confirmLogout()
            }
            MineActivity.getConfirmDialog(activity)!!.show()
        }
    }
}
