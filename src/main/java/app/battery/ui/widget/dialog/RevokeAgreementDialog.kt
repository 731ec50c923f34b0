/*
 * Asks the user to confirm revoking consent to the privacy policy and user agreement, with a
 * notice naming the app three times, an ad slot, and confirm and cancel buttons. Callers set a
 * listener through setOnSureClickListener or the lambda form setOnConfirm, and it is read only
 * when confirm is tapped. It opens and closes without animation and dims to 0.8.
 */
package app.battery.ui.widget.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ui.ads.util.loadGGNative
import app.charging.history.ClickHelper.setOnClick
import com.tj.battery.szcjsd.R
import com.blankj.utilcode.util.SpanUtils

/**
 * 撤销隐私政策同意弹窗
 * @param: context
 */
class RevokeAgreementDialog(context: Context) : BaseDialog(context) {
    //确认点击回调
    interface OnSureClickListener {
        fun onSureClick()
    }

    /**
     * The private setter leaves setOnSureClickListener as the only way to assign this from
     * outside.
     */
    var sureListener: OnSureClickListener? = null
        private set

    fun setOnSureClickListener(onClickListen: OnSureClickListener) {
        sureListener = onClickListen
    }

    /**
     * Wraps the lambda in an OnSureClickListener, since that plain interface cannot take a lambda
     * directly.
     */
    fun setOnConfirm(onConfirm: () -> Unit) = setOnSureClickListener(object : OnSureClickListener {
        override fun onSureClick() = onConfirm()
    })

    override fun getLayoutId(): Int = R.layout.dialog_delete_user

    override fun getInAnimator(): AnimatorSet? = null

    override fun getOutAnimator(): AnimatorSet? = null

    override fun getDimAmount(): Float = 0.8f

    override fun initView() {
        val fy = findViewById<FrameLayout>(R.id.fy_delete_user)
        // The dialog must be constructed with an Activity context, because this cast fails for any
        // other Context.
        (hostContext as Activity).loadGGNative(fy, 1)
        // The listener runs before dismiss(). With no listener set, confirming only closes the
        // dialog.
        setOnClick(findViewById<TextView>(R.id.tv_sure)) {
            sureListener?.onSureClick()
            dismiss()
        }
        // Cancel closes the dialog without notifying the listener, so callers only ever hear about
        // a confirmed revocation.
        setOnClick(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        // SpanUtils joins the appended segments, and create() sets the result on tv_content,
        // replacing the layout's text.
        val spanUtils = SpanUtils.with(findViewById<TextView>(R.id.tv_content))
        spanUtils.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
        // The app name comes from Dialog's context; resource lookup works through its theme
        // wrapper.
        spanUtils.append(context.getString(R.string.app_name))
        spanUtils.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
        spanUtils.append(context.getString(R.string.app_name))
        spanUtils.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
        spanUtils.append(context.getString(R.string.app_name))
        spanUtils.append("的服务。确定撤销?")
        spanUtils.create()
    }
}
