/*
 * Home screen. initView feeds CJSDBatteryViewModel's change and connect LiveData into the power
 * view and the charging label. It also copies an hours estimate and the temperature into the
 * CJSDAConfig singleton, and wires each entry row through open. initData measures used storage and
 * memory into the same singleton.
 */
package com.tj.battery.szcjsd.ui.home

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.charging.history.ClickHelper
import app.config.CJSDAConfig
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDBatteryChangeEvent
import com.tj.battery.szcjsd.model.CJSDBatteryConnectEvent
import com.tj.battery.szcjsd.ui.base.CJSDBaseFragment
import com.tj.battery.szcjsd.ui.mine.MineActivity
import com.tj.battery.szcjsd.ui.phonecool.PhoneCoolingFragmentCJSD
import com.tj.battery.szcjsd.ui.phonecool.PowerOptimizationActivityCJSD
import com.tj.battery.szcjsd.util.NumberUtils
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.view.BatteryPowerView
import com.tj.battery.szcjsd.ui.phonecool.CJSDBatteryViewModel

/**
 * 首页：电量与充电状态，以及各电池功能的入口。
 */
class HomeFragmentNewCJSD : CJSDBaseFragment() {

    override fun getLayoutId() = R.layout.fragment_home_new_cjsd

    override fun initView() {
        val root = requireView()
        StatusBarHelper.applyTopPadding(requireActivity(), root.findViewById(R.id.ll_home_top))

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes but is not shared with the activity.
        val viewModel = ViewModelProviders.of(this).get(CJSDBatteryViewModel::class.java)
        // Observers stop with the fragment's view lifecycle. In the hours estimate, 80 percent
        // gives 80 × 10 / 60 ≈ 13.3.
        viewModel.changeEvent.observe(viewLifecycleOwner, Observer<CJSDBatteryChangeEvent> { event ->
            root.findViewById<BatteryPowerView>(R.id.battery_power).progress = event.percent
            // 预计可用时长（小时）：与充电记录页"预计可用"同一算法，每 1% 电量约 10 分钟
            CJSDAConfig.getInstance().hours = event.percent * 10f / 60f
            if (!event.batteryTem.isNullOrEmpty()) {
                CJSDAConfig.getInstance().temperature = event.batteryTem!!.toDouble()
            }
        })
        viewModel.connectEvent.observe(viewLifecycleOwner, Observer<CJSDBatteryConnectEvent> { event ->
            root.findViewById<TextView>(R.id.tv_charging_state).text = if (event.isConnected) "充电中" else "放电中"
        })

        open(root, R.id.tv_life_warn, BatteryLifeWarnActivityCJSD::class.java)
        open(root, R.id.tv_charging_power, ChargingPowerActivityCJSD::class.java)
        open(root, R.id.tv_charging_history, ChargingHistoryActivityCJSD::class.java)
        ClickHelper.setOnClick(root.findViewById<View>(R.id.tv_optimize_battery)) {
            // 省电优化要改系统设置，未获授权时先打开授权页
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(requireContext())) {
                // Returning from the settings page does not open the optimize page by itself.
                startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + requireContext().packageName)))
            } else {
                startActivity(Intent(requireActivity(), OptimizeBatteryActivityCJSD::class.java))
            }
        }
        open(root, R.id.tv_battery_opt, BatteryOptActivityCJSD::class.java)
        open(root, R.id.tv_deep_clear, DeepClearActivityCJSD::class.java)
        open(root, R.id.tv_phone_speed, PhoneSpeedActivityCJSD::class.java)
        open(root, R.id.tv_power_optimization, PowerOptimizationActivityCJSD::class.java)
        open(root, R.id.tv_phone_cooling, PhoneCoolingFragmentCJSD::class.java)
        open(root, R.id.tv_phone_cool, PhoneCoolActivity::class.java)
        open(root, R.id.tv_mine, MineActivity::class.java)
    }

    /**
     * Each entry row starts its page with an explicit intent from the hosting activity.
     */
    private fun open(root: View, id: Int, page: Class<*>) {
        ClickHelper.setOnClick(root.findViewById<View>(id)) {
            startActivity(Intent(requireActivity(), page))
        }
    }

    /**
     * 深度清理与手机加速读取的存储、内存占用，取自本机。
     */
    override fun initData() {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Used bytes are total minus available, divided by 1024 three times: 53,687,091,200 used
        // bytes is 50 × 1024³, which gives 50.0.
        CJSDAConfig.getInstance().storageGb =
            NumberUtils.roundTo((stat.totalBytes - stat.availableBytes) / 1024.0 / 1024.0 / 1024.0, 1)

        val memoryInfo = ActivityManager.MemoryInfo()
        (requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        // A zero totalMem would divide by zero; in that case memoryPercent keeps its previous
        // value.
        if (memoryInfo.totalMem > 0) {
            // Long arithmetic multiplies before dividing, so the result is floored rather than
            // truncated to 0: 8 GiB total with 2.1 GiB free gives 73.
            CJSDAConfig.getInstance().memoryPercent =
                ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem).toInt()
        }
    }
}
