/*
 * Asks the user to confirm a delete in a cancelable dialog that also loads a native ad into its
 * layout. The owner registers an OnDeleteListener before the user taps. The delete button calls it
 * and then dismisses, while cancel only dismisses.
 */
package calculator.core.feature.main.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ui.ads.util.loadGGNative
import com.tj.battery.szcjsd.R

class DeleteDialog(val activity: Activity) : Dialog(activity, R.style.Dialog) , View.OnClickListener {

    /**
     * Nullable, so tapping delete with no listener set just closes the dialog.
     */
    var listener: OnDeleteListener? = null;

    interface OnDeleteListener {
        fun onDelete()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_delete -> {
                listener?.onDelete()
                dismiss()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_delete)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The views exist only after setContentView, so the wiring must follow it.
        initViews()
    }

    fun setOnDeleteListener(listener: OnDeleteListener?) {
        this.listener = listener
    }

    fun initViews(){
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        activity.loadGGNative(findViewById<FrameLayout>(R.id.fy_delete))
    }

}
