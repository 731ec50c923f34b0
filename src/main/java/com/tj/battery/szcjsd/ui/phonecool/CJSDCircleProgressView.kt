/*
 * Custom view that draws a progress ring. setProgress changes the value either at once or animated
 * over one second, starting from the value now shown, and every change invalidates. onDraw paints
 * a full background ring and then an arc from the top whose length follows progress.
 */
package com.tj.battery.szcjsd.ui.phonecool

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring: a full background circle, and over it an arc from the top, clockwise, for progress out of
 * 100. The cooling screens give it the temperature times two, the finish page the battery level.
 */
class CJSDCircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 8 dp converted to pixels, so the ring looks the same thickness at every screen density.
     */
    private val ringWidth = 8 * resources.displayMetrics.density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = Color.parseColor("#EEEEEE")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#1ADE9E")
    }
    private val ring = RectF()
    private var animator: ValueAnimator? = null

    /** The progress drawn now (0..100). */
    var progress = 0f
        private set

    fun setProgress(progress: Int, animate: Boolean) = setProgress(progress.toFloat(), animate)

    /**
     * With animate the arc runs from the value shown to the new one over a second.
     */
    fun setProgress(progress: Float, animate: Boolean) {
        // Cancelled first so that an older animation cannot keep writing progress over the new
        // value.
        animator?.cancel()
        if (!animate) {
            this.progress = progress
            invalidate()
            return
        }
        // Starts from the value shown now, so a change that interrupts an animation continues from
        // mid-way instead of jumping.
        animator = ValueAnimator.ofFloat(this.progress, progress).apply {
            duration = 1000
            addUpdateListener {
                this@CJSDCircleProgressView.progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun setBackgroundCircleColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Inset by half the stroke, because a stroke is centred on its path and would otherwise be
        // cut off at the view's edges.
        val half = ringWidth / 2
        ring.set(
            paddingLeft + half, paddingTop + half,
            width - paddingRight - half, height - paddingBottom - half
        )
        canvas.drawArc(ring, 0f, 360f, false, backgroundPaint)
        // Out-of-range values are clamped. Progress 25 sweeps 90 degrees, 150 draws a full ring,
        // and negative values draw nothing.
        canvas.drawArc(ring, -90f, 360f * progress.coerceIn(0f, 100f) / 100f, false, progressPaint)
    }

    override fun onDetachedFromWindow() {
        // Stops the animator so it no longer invalidates a detached view.
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
