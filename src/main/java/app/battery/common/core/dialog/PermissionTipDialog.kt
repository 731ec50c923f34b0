/*
 * Tells the user where in system settings to enable a denied permission, with the app name from
 * resources placed in the path. BaseDialog inflates the layout and then calls initView, which
 * loads the ad slot into fl_container, sets the texts by type and wires both buttons. The confirm
 * listener is read at click time, so it may be set with setOnConfirm or the listener property any
 * time before the tap.
 */
package app.battery.common.core.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.tj.battery.szcjsd.R
import app.battery.ui.widget.dialog.BaseDialog
import app.base.ui.ads.util.loadGGNative

/**
 * Dialog that tells the user how to enable a denied permission (type 1 camera, 2 storage, 3
 * location) in system settings. Any other type leaves the layout's default title and content.
 */
class PermissionTipDialog(private val mContext: Context, private val type: Int) : BaseDialog(mContext) {

    override fun getLayoutId():Int { return  R.layout.alert_permission_dialog_content}

    /**
     * Lint's i18n warning is silenced because the texts are concatenated literals, not string
     * resources.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        (mContext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.fl_container), 1)
        // type: 1 camera, 2 storage, 3 location
        if (type == 1) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用相机"
            findViewById<TextView>(R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【" + mContext.resources?.getString(R.string.app_name) + "】>【权限】>【相机】中启用照相机"
        } else if (type == 2) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用存储权限"
            findViewById<TextView>(R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【" + mContext.resources?.getString(R.string.app_name) + "】>【权限】>【存储】中启用存储权限"
        }else if (type == 3){
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用位置权限"
            findViewById<TextView>(R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【" + mContext.resources?.getString(R.string.app_name) + "】>【权限】>【位置】中启用位置权限"

        }
        // Despite its id, this button is the confirm action. It notifies the listener, if one is
        // set, and then always dismisses.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            if (listener != null) {
                listener!!.onConfirm()
            }
            dismiss()
        }

        // Closes the dialog without notifying the listener.
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss()
        }
    }
    override fun getDimAmount(): Float = 0.8f

    /**
     * Null here and from getOutAnimator makes BaseDialog show the dialog without animation and
     * close it at once.
     */
    override fun getInAnimator():Nothing? {
        return null
    }

    override fun getOutAnimator():Nothing? {
        return null
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda to setOnConfirm.
     */
    fun interface  OnConfirmListener{

        fun onConfirm()

    }

    /**
     * Optional. When it is null, the confirm button only dismisses the dialog.
     */
    var listener:OnConfirmListener? = null

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnConfirm(onConfirm: OnConfirmListener) {
        listener = onConfirm
    }

}
