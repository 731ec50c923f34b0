/*
 * Shows a centred, non-cancelable payment prompt sized to 90% of the screen width and to its
 * content's height. onCreate inflates the layout, clears the window background, stores the
 * activity's display metrics and wires the close and pay buttons through one listener.
 * onAttachedToWindow then reads those metrics to size the window.
 */
package app.battery.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.tj.battery.szcjsd.R

class PayDialog(activity: Activity) : Dialog(activity, R.style.NormalDialog) {
    /**
     * 对话框宽度占屏占比 0~1（0 宽度为自适应）
     */
    private var widthRatio = 1f
    /**
     * In pixels; 0 until the window attaches.
     */
    private var dialogWidth = 0
    /**
     * Null until onCreate; onAttachedToWindow reads it with !!, so it relies on onCreate having
     * run first.
     */
    private var metrics: DisplayMetrics? = null
    private val activity: Activity?

    var listener: Callback? = null

    init {
        this.activity = activity
    }

    /**
     * Runs after onCreate has set metrics; e.g. a 1080px-wide screen gives a 972px-wide dialog at
     * ratio 0.9.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = this.window
        // This overwrites the field default of 1, so the width is always 90% of the screen.
        widthRatio = 0.9f
        dialogWidth =
            if (widthRatio == 0f) ViewGroup.LayoutParams.WRAP_CONTENT else (metrics!!.widthPixels * widthRatio).toInt()
        // Assigning the attributes back is what makes the window apply the new size.
        val layoutParams = window!!.attributes
        layoutParams.width = dialogWidth
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_logo)
        setCanceledOnTouchOutside(false)
        // Back key and outside touches never close it; only iv_close or btn_pay dismiss.
        setCancelable(false)
        val window = this.window!!
        val attr = window.attributes
        attr.gravity = Gravity.CENTER
        // Transparent window background, so only the layout's own background shows.
        window.setBackgroundDrawable(ColorDrawable(0))
        metrics = activity!!.resources.displayMetrics
        setClickListeners()
    }

    fun setClickListeners() {
        val clickListener = ClickListener()
        findViewById<View>(R.id.iv_close).setOnClickListener(clickListener)
        findViewById<View>(R.id.btn_pay).setOnClickListener(clickListener)
    }

    /**
     * Declared inner so it can reach the dialog's listener and dismiss.
     */
    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.iv_close -> dismiss()
                // The callback runs before dismiss; with no listener the button just closes the
                // dialog.
                R.id.btn_pay -> {
                    if (listener != null) {
                        listener!!.onConfirm()
                    }
                    dismiss()
                }
            }
        }
    }

    /**
     * Not a fun interface, so Kotlin callers implement it with an object expression rather than a
     * lambda.
     */
    interface Callback {
        fun onConfirm()
    }
}
