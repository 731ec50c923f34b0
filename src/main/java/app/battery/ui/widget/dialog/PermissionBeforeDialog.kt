/*
 * Explains why a permission is needed before the app asks for it, and shows a native ad below the
 * text. The type value picks the message: 1 for storage access to albums, 2 for camera, 3 for
 * storage for file management. Any other value leaves the layout's own text. The setting button
 * calls the registered listener and then dismisses. The quit button only dismisses. The ad loads
 * from initView using the context kept in ctx.
 */
package app.battery.ui.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ui.ads.util.loadGGNative
import com.tj.battery.szcjsd.R

class PermissionBeforeDialog(context: Context, var type: Int) :
    BaseDialog(context) {
    private val layoutId = R.layout.dialog_picture_permission_before
    private var ctx: Context? = context
    var listener: OnSettingListener? = null

    fun interface OnSettingListener {
        fun onClick()
    }

    fun setOnConfirm(onConfirm: OnSettingListener) {
        listener = onConfirm
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // All three branches set the same title, and only the content sentence differs.
        if (type == 1) {
            val title = findViewById<TextView>(R.id.permission_before_title)
            title.text = "温馨提示"
            val content = findViewById<TextView>(R.id.permission_before_content)
            content.text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
        } else if (type == 2) {
            val title = findViewById<TextView>(R.id.permission_before_title)
            title.text = "温馨提示"
            val content = findViewById<TextView>(R.id.permission_before_content)
            content.text = "该功能需要获取相机权限才可正常使用"
        } else if (type == 3) {
            val title = findViewById<TextView>(R.id.permission_before_title)
            title.text = "温馨提示"
            val content = findViewById<TextView>(R.id.permission_before_content)
            content.text = "需要访问您的“存储权限”，提供全面的管理文件服务，请开启权限"
        }

        val quit = findViewById<TextView>(R.id.permission_before_quit)
        quit.setOnClickListener { dismiss() }


        val setting = findViewById<TextView>(R.id.permission_before_setting)
        // A null listener makes this button behave like quit.
        setting.setOnClickListener {
            listener?.onClick()
            dismiss()
        }
        // The cast throws if ctx holds a non-Activity context. The null check only skips ad
        // loading when ctx is null.
        val activity: Activity? = ctx as Activity?
        if (activity != null) {
            val container = findViewById<FrameLayout>(R.id.fl_permission_before_container)
            activity.loadGGNative(container, 1)
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Nothing? is a subtype of the base's nullable return type, so this override can only return
     * null, meaning no entry animation.
     */
    override fun getInAnimator(): Nothing? {
        return null
    }

    override fun getOutAnimator(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }
}
