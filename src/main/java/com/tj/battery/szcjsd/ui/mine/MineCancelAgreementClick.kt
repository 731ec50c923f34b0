/*
 * Handles the revoke-agreement click. Inside the loadInter callback it creates the
 * RevokeAgreementDialog held by MineActivity if none exists, gives it a confirm handler, and shows
 * it. On confirm, a toast appears and exitRunnable is posted to the activity's handler to run 3000
 * ms later.
 */
package com.tj.battery.szcjsd.ui.mine

import android.widget.Toast
import app.base.ui.ads.util.loadInter
import app.battery.ui.widget.dialog.RevokeAgreementDialog
import app.charging.history.ClickHelper

class MineCancelAgreementClick(private val activity: MineActivity) : ClickHelper.OnEvent {

    override fun onEventClick() {
        activity.loadInter {
            if (MineActivity.getRevokeAgreementDialog(activity) == null) {
                MineActivity.setRevokeAgreementDialog(activity, RevokeAgreementDialog(activity))
            }
            val dialog = MineActivity.getRevokeAgreementDialog(activity)!!
            // The confirm handler is set again on every click, even when the dialog is reused.
            dialog.setOnConfirm {
                Toast.makeText(
                    activity,
                    "已撤销协议，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                // Quit the app once the toast has been visible for a while
                MineActivity.getHandler(activity).postDelayed(
                    MineActivity.exitRunnable(activity), 3000
                )
            }
            MineActivity.getRevokeAgreementDialog(activity)!!.show()
        }
    }
}
