/*
 * Device and battery detail page. initView fills the device rows once from Build, DeviceUtils and
 * an optional build.prop reader. Camera megapixels show at once when CAMERA is held; otherwise
 * they show after CameraPermissionDialog's sure button requests it and the grant reaches
 * onRequestPermissionsResult. The battery rows follow CJSDBatteryViewModel's LiveData while the
 * activity lives.
 */
package com.tj.battery.szcjsd.ui.home

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.battery.ui.widget.dialog.CameraPermissionDialog
import app.charging.history.BuildProperties
import com.blankj.utilcode.util.DeviceUtils
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDBatteryChangeEvent
import com.tj.battery.szcjsd.model.CJSDBatteryConnectEvent
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.ui.phonecool.CJSDBatteryViewModel
import java.io.IOException

/**
 * 手机详情：本机与电池的信息。
 */
class PhoneDetailActivityCJSD : CJSDBaseActivity() {

    override fun getLayoutId() = R.layout.activity_phone_detail_cjsd

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarHelper.setTransparent(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // build.prop is not readable on every system; the Build values stand in then.
        val buildProps = try {
            BuildProperties.create()
        } catch (e: IOException) {
            null
        }
        findViewById<TextView>(R.id.tv_brand).text = DeviceUtils.getManufacturer()
        findViewById<TextView>(R.id.tv_model).text = DeviceUtils.getModel()
        findViewById<TextView>(R.id.tv_system).text =
            "Android " + DeviceUtils.getSDKVersionName() + "（API " + DeviceUtils.getSDKVersionCode() + "）"
        // Build.DISPLAY is used twice: as getProperty's default for a missing key, and through the
        // elvis when build.prop could not be read.
        findViewById<TextView>(R.id.tv_build).text =
            buildProps?.getProperty("ro.build.display.id", Build.DISPLAY) ?: Build.DISPLAY
        // joinToString separates the supported ABIs with ", ", for example "arm64-v8a,
        // armeabi-v7a".
        findViewById<TextView>(R.id.tv_cpu).text = DeviceUtils.getABIs().joinToString()
        // The cameras' pixels need the camera permission; without it the rows stay unknown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showCameraPixels()
        } else {
            // The dialog itself requests nothing; onSure starts the system request, and onCancel
            // leaves the camera rows as the layout has them.
            CameraPermissionDialog(this).apply {
                setOnCameraPermissionListener(object : CameraPermissionDialog.OnCameraPermissionListener {
                    override fun onSure() {
                        // onRequestPermissionsResult does not compare this request code and looks
                        // only at the first grant result.
                        ActivityCompat.requestPermissions(
                            this@PhoneDetailActivityCJSD, arrayOf(Manifest.permission.CAMERA), 1
                        )
                    }

                    override fun onCancel() {
                    }
                })
            }.show()
        }

        // Scoped to this activity, so the view model survives configuration changes; observing
        // with this removes the observers when the activity is destroyed.
        val viewModel = ViewModelProviders.of(this).get(CJSDBatteryViewModel::class.java)
        viewModel.changeEvent.observe(this, Observer<CJSDBatteryChangeEvent> { event ->
            findViewById<TextView>(R.id.tv_battery_level).text = "${event.percent}%"
            // BATTERY_HEALTH_UNKNOWN, UNSPECIFIED_FAILURE and any other value fall to 未知.
            findViewById<TextView>(R.id.tv_battery_health).text = when (event.batteryHealth) {
                BatteryManager.BATTERY_HEALTH_GOOD -> "良好"
                BatteryManager.BATTERY_HEALTH_OVERHEAT -> "过热"
                BatteryManager.BATTERY_HEALTH_DEAD -> "损坏"
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "电压过高"
                BatteryManager.BATTERY_HEALTH_COLD -> "过冷"
                else -> "未知"
            }
            // The voltage text is shown as the event carries it, with no unit added.
            findViewById<TextView>(R.id.tv_battery_voltage).text = event.batteryVoltage
            findViewById<TextView>(R.id.tv_battery_temp).text = event.batteryTem + "°C"
            findViewById<TextView>(R.id.tv_battery_technology).text = event.technology
        })
        viewModel.connectEvent.observe(this, Observer<CJSDBatteryConnectEvent> { event ->
            findViewById<TextView>(R.id.tv_battery_state).text = if (event.isConnected) "充电中" else "放电中"
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull also covers an empty grantResults, which the system passes when the request
        // is interrupted.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            showCameraPixels()
        }
    }

    /**
     * The first rear and the first front camera, in megapixels of the sensor's pixel array.
     */
    private fun showCameraPixels() {
        val manager = getSystemService(CameraManager::class.java)
        // Every camera's characteristics are read up front, then searched once per facing.
        val cameras = manager.cameraIdList.map { manager.getCameraCharacteristics(it) }
        // For each facing, a missing camera or a missing pixel array size skips that row through
        // return@forEach and leaves its layout text.
        mapOf(
            CameraCharacteristics.LENS_FACING_BACK to R.id.tv_camera_rear,
            CameraCharacteristics.LENS_FACING_FRONT to R.id.tv_camera_front
        ).forEach { (facing, row) ->
            val size = cameras.firstOrNull { it.get(CameraCharacteristics.LENS_FACING) == facing }
                ?.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE) ?: return@forEach
            // The value is width times height over one million, to one decimal: 4000 × 3000 gives
            // 12.0MP and 3264 × 2448 gives 8.0MP. format uses the default locale, so some locales
            // print a comma instead of the dot.
            findViewById<TextView>(row).text = "%.1fMP".format(size.width * size.height / 1_000_000.0)
        }
    }
}
