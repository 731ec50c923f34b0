/*
 * TextView that counts a number up or down. setDuration and setPostfixString only store settings.
 * setNumberRange reads the duration when the count starts, so setDuration must come first. The
 * postfix is read on every frame. Each frame shows the linear blend of the two ends, rounded half
 * up to their common scale.
 */
package com.tj.battery.szcjsd.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 数字滚动 TextView：在 duration 内从起始数字走到结束数字，带后缀，结束时回调。
 * The shown number keeps as many decimal places as the longer of the two ends, so "12.2" to "0"
 * counts in tenths. Plain setText still works, since this is a TextView.
 */
@SuppressLint("AppCompatCustomView")
class NumberAnimTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    /**动画时长（毫秒）*/
    private var duration = 1000L

    /**数字后缀，如 "%"、"GB"*/
    private var postfix = ""

    private var animator: ValueAnimator? = null

    private var onEnd: (() -> Unit)? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    /**
     * Starts counting from start to end (both number texts). A running count is replaced without
     * calling the end listener.
     */
    fun setNumberRange(start: String, end: String) {
        val from = BigDecimal(start)
        val to = BigDecimal(end)
        // Clamped at 0 because a number text such as 1E+2 has a negative scale.
        val scale = maxOf(from.scale(), to.scale(), 0)
        // Listeners are removed first because cancel triggers onAnimationEnd, which would
        // otherwise show the old end value and fire the callback.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@NumberAnimTextView.duration
            addUpdateListener {
                // Counting from 12.2 to 0, fraction 0.5 shows 6.1.
                show(from + (to - from) * BigDecimal.valueOf(it.animatedFraction.toDouble()), scale)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The count always ends on the exact end text before the callback runs.
                    show(to, scale)
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    private fun show(value: BigDecimal, scale: Int) {
        text = value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfix
    }

    fun setOnEndLisenter(listener: OnEndListener) {
        // The listener is looked up only when a count ends, so it may be set before or during a
        // count.
        onEnd = { listener.onEnd() }
    }

    /**动画结束回调（可写成 lambda）*/
    fun interface OnEndListener {
        fun onEnd()
    }
}
