package app.battery.ui.widget.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.tj.battery.szcjsd.R

/**
 * The app's dialog base: shows getLayoutId() with the dim of getDimAmount(), plays the in animator
 * when shown and the out animator before it closes, and then calls the subclass's setup hook. The
 * subclasses name their hooks in several ways; each overrides the ones it uses.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.Dialog) {
    val hostContext: Context = context
    val dialogContext: Context
        get() = hostContext

    abstract fun getLayoutId(): Int

    open fun getDimAmount(): Float = 0.5f

    open fun getInAnimator(): AnimatorSet? = getInAnimation() ?: getEnterAnimation()
    open fun getInAnimation(): AnimatorSet? = null
    open fun getEnterAnimation(): AnimatorSet? = null
    open fun getOutAnimator(): AnimatorSet? = getOutAnimation()
    open fun getOutAnimation(): AnimatorSet? = null

    /** Extra views around the layout; none of the app's dialogs has any. */
    open fun getHeaderView(): View? = null
    open fun getFooterView(): View? = null
    open fun getEmptyView(): View? = null

    open fun initView() {}
    open fun setupView() {}
    open fun setupViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.setDimAmount(getDimAmount())
        initView()
        setupView()
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        getInAnimator()?.let { animator ->
            window?.decorView?.let { animator.setTarget(it) }
            animator.start()
        }
    }

    override fun dismiss() {
        val out = getOutAnimator()
        if (out == null || !isShowing) {
            super.dismiss()
            return
        }
        window?.decorView?.let { out.setTarget(it) }
        out.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        out.start()
    }
}
