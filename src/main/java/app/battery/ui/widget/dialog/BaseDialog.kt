/*
 * Subclasses supply the layout and may override dim, animators and initView. onCreate sets the
 * content view before initView runs, so view lookups there find the layout's children.
 */
package app.battery.ui.widget.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.tj.battery.szcjsd.R

/**
 * The app's dialog base: shows getLayoutId() with the dim of getDimAmount(), plays the in animator
 * when shown and the out animator before it closes, and then calls initView().
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.Dialog) {
    /**
     * Dialog wraps the given context in a theme wrapper, so getContext is not the caller's
     * Activity; this keeps the original for subclasses that cast it.
     */
    val hostContext: Context = context

    abstract fun getLayoutId(): Int

    open fun getDimAmount(): Float = 0.5f

    open fun getInAnimator(): AnimatorSet? = null
    open fun getOutAnimator(): AnimatorSet? = null

    open fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.setDimAmount(getDimAmount())
        initView()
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
                // Calls Dialog.dismiss directly, because calling the override would start the out
                // animator again.
                super@BaseDialog.dismiss()
            }
        })
        out.start()
    }
}
