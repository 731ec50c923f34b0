/*
 * Scales a TextView up by 10% and back three times, then calls an OnFinishListener unless the run
 * was cancelled. An attach-state listener ties the animation to the view's window: detaching
 * cancels it. The end callback always removes that listener, so it does not outlive the run.
 */
package app.core.common.base.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.widget.TextView

/**
 * Draws the eye to the "cool down" button: the text pulses three times (3 s in all), then the
 * listener runs. If the view leaves the window first (the page closed), it stops and the listener
 * does not run.
 */
object CoolingAnimator {

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface OnFinishListener {
        fun onFinish()
    }

    fun playAnimation(view: TextView, listener: OnFinishListener) {
        val pulse = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f)
        )
        pulse.duration = 1000
        // repeatCount 2 means three runs of 1000 ms each.
        pulse.repeatCount = 2
        val detach = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = pulse.cancel()
        }
        pulse.addListener(object : AnimatorListenerAdapter() {
            private var cancelled = false
            // Android calls onAnimationEnd after onAnimationCancel, so this flag is how the end
            // callback tells the two cases apart.
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                view.removeOnAttachStateChangeListener(detach)
                if (!cancelled) listener.onFinish()
            }
        })
        // Registered before start, so a detach during any of the pulses is caught.
        view.addOnAttachStateChangeListener(detach)
        pulse.start()
    }
}
