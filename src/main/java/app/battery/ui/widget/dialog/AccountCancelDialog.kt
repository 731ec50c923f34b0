/*
 * Shows an account cancellation confirmation dialog with a native ad slot, and its wording depends
 * on mode. initView loads the ad into the frame, fills in the text for the current mode, and then
 * wires the two buttons. Confirm calls the registered listener and then dismisses. Cancel only
 * dismisses. Register the listener through setOnClickListen or setOnConfirm before the user taps
 * confirm. Without one, confirm just closes the dialog.
 */
package app.battery.ui.widget.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ui.ads.util.loadGGNative
import app.charging.history.ClickHelper
import com.tj.battery.szcjsd.R

/**
 * 注销
 */
class AccountCancelDialog(context: Context,var mode:Int) : BaseDialog(context) {

    var onConfirmListener: OnConfirmListener? = null
        private set

    fun setOnClickListen(onClickListen: OnConfirmListener) {
        onConfirmListener = onClickListen
    }

    /**
     * Wraps a plain lambda in OnConfirmListener so callers can pass a trailing block.
     */
    fun setOnConfirm(onConfirm: () -> Unit) = setOnClickListen(OnConfirmListener { onConfirm() })

    override fun initView() {
        (hostContext as Activity).loadGGNative(findViewById<FrameLayout>(R.id.fy_account), 1)
        // Mode 1 replaces the title, the confirm label and the content. Any other mode keeps the
        // layout's title and button text and changes only the content.
        if (mode==1){
            findViewById<TextView>(R.id.tv_title).setText("确认注销")
            findViewById<TextView>(R.id.tv_sure).setText("确认")
            findViewById<TextView>(R.id.tv_content)
                .setText(
                    Html.fromHtml(
                        "我们将<font color=\"" + "#FF3E3E" + "\">彻底删除你的相关信息，</font>" +
                                "一旦删除将不可恢复，请确认是否注销"
                    )
                )
        }else{
            findViewById<TextView>(R.id.tv_content)
                .setText(
                    Html.fromHtml(
                        "注销账号是<font color=\"" + "#FF3E3E" + "\">不可恢复的操作，</font>" +
                                "操作之前请确认与账号相关的服务均可进行妥善处理"
                    )
                )
        }

        // The listener runs before dismiss, so the callback executes while the dialog is still
        // showing.
        ClickHelper.setOnClick(findViewById(R.id.tv_sure)) {
            onConfirmListener?.onClick()
            dismiss()
        }
        ClickHelper.setOnClick(findViewById(R.id.tv_cancel)) { dismiss() }
    }

    override fun getInAnimator(): AnimatorSet? {
        return null
    }

    override fun getOutAnimator(): AnimatorSet? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_account_cancel_cjsd
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    fun interface OnConfirmListener{
        fun onClick()
    }
}
