/*
 * Shows a camera-permission notice dialog: it fills the fy_setting frame via loadGGNative, sets a
 * fixed notice text and wires three buttons. Sure and cancel report to an optional listener and
 * then dismiss; the close icon only dismisses.
 */
package app.battery.ui.widget.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.base.ui.ads.util.loadGGNative
import app.charging.history.ClickHelper.setOnClick
import com.tj.battery.szcjsd.R

/**
 * 授权弹窗
 * @param: mContext
 */
class CameraPermissionDialog(private val mContext: Context) : BaseDialog(mContext) {
    interface OnCameraPermissionListener {
        fun onSure()
        fun onCancel()
    }

    /**
     * When null, the sure and cancel buttons still dismiss the dialog but report nothing.
     */
    var cameraListener: OnCameraPermissionListener? = null
        private set

    fun setOnCameraPermissionListener(listener: OnCameraPermissionListener?) {
        this.cameraListener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_camera_permission

    override fun getInAnimator(): AnimatorSet? = null

    override fun getOutAnimator(): AnimatorSet? = null

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        // The context passed to the constructor must be an Activity, because the next line casts
        // it to one.
        val fy = findViewById<FrameLayout>(R.id.fy_setting)
        (mContext as Activity).loadGGNative(fy, 1)
        findViewById<TextView>(R.id.tv_content).text =
            "相机权限：获取摄像头像素参数值。如你拒绝授权，则无法获取到摄像头像素参数值，您的使用体验将显著降低，但这不影响您的继续使用"
        // Closing calls neither onSure nor onCancel.
        setOnClick(findViewById<ImageView>(R.id.iv_close)) {
            dismiss()
        }
        setOnClick(findViewById<TextView>(R.id.tv_sure)) {
            // The listener runs before dismiss.
            cameraListener?.onSure()
            dismiss()
        }
        setOnClick(findViewById<TextView>(R.id.tv_cancel)) {
            cameraListener?.onCancel()
            dismiss()
        }
    }
}
