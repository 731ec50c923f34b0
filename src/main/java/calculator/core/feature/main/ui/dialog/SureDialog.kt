/*
 * Shows a single-button acknowledgement dialog that the button, an outside touch or back all
 * close, with no callback to the caller.
 */
package calculator.core.feature.main.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.tj.battery.szcjsd.R

class SureDialog(activity: Activity) : Dialog(activity, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_getsure)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        // Only dismisses; nothing is reported back.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
        }
    }
}
