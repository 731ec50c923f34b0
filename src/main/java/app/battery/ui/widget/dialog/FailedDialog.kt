/*
 * Shows a failure notice with an ad slot and one close button, dimmed to 0.8 with no open or close
 * animation. The private context property holds the constructor argument rather than Dialog's
 * themed context, which is why initView can cast it to Activity.
 */
package app.battery.ui.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ui.ads.util.loadGGNative
import com.tj.battery.szcjsd.R

/**
 * Must be built with an Activity; initView casts it and throws ClassCastException otherwise.
 */
class FailedDialog(private var context: Context) : BaseDialog(context) {
    private val layoutRes: Int = R.layout.dialog_picture_failed

    override fun getLayoutId(): Int {
        return layoutRes
    }
    override fun getInAnimator(): Nothing? {
        return null
    }
    //加载广告1
    @SuppressLint("SetTextI18n")
    override fun initView() {
        (context as Activity).loadGGNative(findViewById<FrameLayout>(R.id.fl_container), 1)
        // Only dismisses; the host activity stays open, unlike SaveSuccessDialog.
        findViewById<TextView>(R.id.bt_cancle)
            .setOnClickListener { dismiss() }
    }
    override fun getOutAnimator(): Nothing? {
        return null
    }
    override fun getDimAmount(): Float {
        return 0.8f
    }
}
