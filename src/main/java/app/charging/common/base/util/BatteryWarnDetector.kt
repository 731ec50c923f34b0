/*
 * Runs a 3-second count from 0 to 100 on a TextView and then calls onDone. The animator is built,
 * wired and started inside one apply block. Each frame rewrites the text with the current integer,
 * and onAnimationEnd hands control back to the caller.
 */
package app.charging.common.base.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.widget.TextView

/**
 * 电池检测：在文字上走一遍 0~100% 的"检测中"进度（3 秒），结束后执行回调。
 */
object BatteryWarnDetector {

    fun detect(textView: TextView, onDone: () -> Unit) {
        ValueAnimator.ofInt(0, 100).apply {
            duration = 3000
            addUpdateListener {
                textView.text = "正在检测电池…${it.animatedValue}%"
            }
            addListener(object : AnimatorListenerAdapter() {
                // Android calls onAnimationEnd after a cancel as well, so reaching onDone does not
                // prove the count reached 100.
                override fun onAnimationEnd(animation: Animator) {
                    onDone()
                }
            })
            start()
        }
    }
}
