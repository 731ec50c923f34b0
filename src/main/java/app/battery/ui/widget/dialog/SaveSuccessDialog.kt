/*
 * Dialog that inflates dialog_picture_saved with no in or out animator and a 0.8 dim amount. Its
 * initView loads a native ad into the fy_succend frame and sets the confirm button to close the
 * host Activity.
 */
package app.battery.ui.widget.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ui.ads.util.loadGGNative
import com.tj.battery.szcjsd.R

class SaveSuccessDialog(context: Activity) : BaseDialog(context) {

    /**
     * Kept as Activity so finish and loadGGNative can be called without the cast FailedDialog needs.
     */
    private var activity: Activity = context
    private val layoutRes: Int = R.layout.dialog_picture_saved

    override fun getLayoutId(): Int {
        return layoutRes
    }
    override fun getInAnimator(): Nothing? {
        return null
    }
    override fun initView() {
        findViewById<TextView>(R.id.tv_successfully_saved_sure).setOnClickListener {
            // The button ends the host Activity as well as dismissing the dialog.
            activity.finish()
            dismiss()
        }
        activity.loadGGNative(findViewById<FrameLayout>(R.id.fy_succend), 1)
    }

    override fun getOutAnimator(): Nothing? {
        return null
    }
    override fun getDimAmount(): Float {
        return 0.8f
    }
}
