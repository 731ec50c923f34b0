/*
 * Shows a looping Lottie promo with a report link and a "use now" button, and takes the user
 * through a storage permission flow before opening the picture picker. On Android 11 and later it
 * asks for all-files access, first through a notice dialog and then the system settings screen,
 * and the result comes back through onActivityResult. Below Android 11 it checks read and write
 * storage with RxPermissions and requests them after a notice dialog. Each granted path sets
 * permissionState to 1 and calls requestPicture, which starts SimpleSelectPictureBaseVMActivity.
 * The animation follows the fragment lifecycle: it plays in onResume, pauses in onPause and is
 * cancelled in onDestroy.
 */
package com.tj.battery.szcjsd.ui.huoshan.page

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import app.battery.ui.widget.dialog.PermissionBeforeDialog
import app.battery.common.core.dialog.PermissionTipDialog
import com.common.base.lib.helper.PermissionExtUtil
import com.common.base.lib.util.AppDetailsSettings
import app.charging.history.ClickHelper
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseFragment
import com.tj.battery.szcjsd.ui.huoshan.camera.SimpleSelectPictureBaseVMActivity
import com.tj.battery.szcjsd.ui.mine.FeedbackActivityCJSD
import org.jetbrains.anko.startActivity

class FunctionalDisplayFragment : CJSDBaseFragment() {

    /**
     * Requested together through getPermissions on devices below Android 11.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private var permissionDialog: PermissionBeforeDialog? = null

    /**
     * Stays 0 until a grant arrives. It is then set to 1 and passed on as the picture type extra.
     */
    private var permissionState = 0
    private var manageDialog: PermissionTipDialog? = null
    /**
     * Every result lands here whatever requestCode or resultCode it carries. On Android 11 and
     * later, access is read again from isExternalStorageManager instead of from resultCode. Below
     * Android 11 it goes straight to the picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionState = 1
                requestPicture(permissionState)
            } else {
                ToastUtils.show("无法使用文件权限")
            }
        } else {
            permissionState = 1
            requestPicture(permissionState)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // view is null once the view is gone, so the safe call then does nothing.
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.playAnimation()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_functional_display
    }


    override fun initView() {
        // Pads the root layout by the status bar height so the content starts below it.
        StatusBarHelper.applyTopPadding(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ll_functional_display_all))
        requireView().findViewById<TextView>(R.id.functional_display_message)
            .setText("一键生成专属你的漫画神颜")
        // The image folder is set before setAnimation so that image references inside data.json
        // resolve to display_mhl/images when the composition loads.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_functional_display)
            .apply {
                setImageAssetsFolder("display_mhl/images")
            }
        requireView().findViewById<LottieAnimationView>(R.id.lottie_functional_display)
            .setAnimation("display_mhl/data.json")
        requireView().findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

        // Opens the feedback screen with jubao_type 11, which tags the report as coming from this
        // page.
        ClickHelper.setOnClick(requireView().findViewById<TextView>(R.id.tv_jb)) {
            requireActivity().startActivity<FeedbackActivityCJSD>(
                "jubao_type" to 11
            )
        }
        ClickHelper.setOnClick(requireView().findViewById<TextView>(R.id.tv_functional_display_immediate_use)) {
                PermissionExtUtil.runIfGranted(requireActivity() ) {
                    checkStoragePermission()
                }
            }

    }

    override fun initData() {

    }


    /**
     * 请求图片
     * @param type 图片类型
     */
    private fun requestPicture(type: Int) {
        // Cropping is always off here, and clipRatio keeps its default of 0.
        requestPictureAction(type, needClip = false)
    }
    private fun showManageDialog() {
            // A new dialog is built on each call. Confirming opens this app's details settings,
            // where the user can grant storage by hand after a denial.
            manageDialog = PermissionTipDialog(requireActivity(), 2)
            manageDialog?.setOnConfirm {
                AppDetailsSettings.open(requireActivity())
            }
            manageDialog?.show()
    }

    /**
     * 检查存储权限
     */
    @SuppressLint("CheckResult")
    private fun checkStoragePermission() {
        // On Android 11 and later, the callback runs only if all-files access is already held.
        // Otherwise the settings round trip finishes in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestAllFilesAccess(callback = {
                permissionState = 1
                requestPicture(permissionState)
            })
        } else {
            if (RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                &&
                RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                permissionState = 1
                requestPicture(permissionState)
            } else {
                // The dialog is created once and reused on later taps. Its confirm action is set
                // again on each call, so only the latest one applies.
                if (permissionDialog == null) {
                    permissionDialog = PermissionBeforeDialog(requireActivity(), 1)
                }
                permissionDialog?.setOnConfirm {
                    // requestEachCombined emits one result for all of storagePermissions: granted
                    // only when both are, so the picker or the manage dialog opens once.
                    RxPermissions(this).requestEachCombined(*getPermissions())
                        .subscribe { permission ->
                            when {
                                permission.granted -> {
                                    permissionState = 1
                                    requestPicture(permissionState)
                                }

                                // A rationale-worthy denial and a permanent denial both lead to
                                // the same manage dialog.
                                permission.shouldShowRequestPermissionRationale -> {
                                    showManageDialog()
                                }

                                else -> {
                                    showManageDialog()
                                }
                            }
                        }
                }
                permissionDialog?.show()
            }
        }
    }

    fun getPermissions(): Array<String> {
        return this.storagePermissions
    }

    fun requestPictureAction(
        type: Int,
        needClip: Boolean,
        clipRatio: Int = 0
    ) {
        // Only type reaches the picker, and only after PermissionExtUtil.checkStorage lets the
        // block run.
        PermissionExtUtil.checkStorage(
            requireActivity()
        ) {
            startPictureActivity(type)
        }
    }

    private fun startPictureActivity(type: Int) {
        val intent = Intent(requireActivity(), SimpleSelectPictureBaseVMActivity::class.java)
        // The picker gets the permissionState value as type, and isCameraToGallery set to false.
        intent.putExtra("type", type)
        intent.putExtra("isCameraToGallery", false)
        startActivity(intent)
    }

    /**
     * 申请管理文件权限
     */
    fun requestAllFilesAccess(
        requestCode: Int = 1001,
        callback: (() -> Unit)? = null
    ) {
        // Without all-files access on Android 11 and later, confirming the notice dialog opens the
        // system settings screen for result, and callback is not called on that path. In every
        // other case, including all devices below Android 11, callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            val dialog = PermissionBeforeDialog(requireActivity(), 1)
            dialog.setOnConfirm {
                val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                startActivityForResult(intent, requestCode)
            }
            dialog.show()
        } else {
            callback?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
