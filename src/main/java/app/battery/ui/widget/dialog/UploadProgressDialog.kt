/*
 * Shows a centred, wrap-sized uploading indicator that only code can close, so its owner must call
 * dismiss when the upload ends.
 */
package app.battery.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.tj.battery.szcjsd.R

/**
 * A null context throws NullPointerException here, despite the nullable parameter type.
 */
class UploadProgressDialog(context: Context?) : Dialog(context!!, R.style.PictureProgressDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs when the dialog is first created for showing, so constructing one does not inflate
        // the layout.
        setContentView(R.layout.dialog_picture_uploading)
        // With both set, neither back nor an outside tap closes it; code must dismiss it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // 设置Dialog的宽度和高度
        val window: Window = this.window!!
        val params: WindowManager.LayoutParams = window.attributes
        params.apply {
            // 设置居中
            gravity = Gravity.CENTER
            // 设置宽度和高度
            width = ViewGroup.LayoutParams.WRAP_CONTENT // 宽度自适应
            height = ViewGroup.LayoutParams.WRAP_CONTENT // 高度自适应
        }

        // Runs after setContentView, so view lookups inside find the layout.
        initViews()
    }

    fun initViews() {
    }
}
