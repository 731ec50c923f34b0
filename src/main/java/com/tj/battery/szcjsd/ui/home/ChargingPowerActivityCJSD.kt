/*
 * Shows a charging screen driven by a CJSDBatteryViewModel. Each change event updates the percent
 * text, a wave progress, a level icon and an estimated time to full, and records a history point.
 * A disconnect event, the back key and the on-screen back arrow all finish the screen with result
 * code 401. Opening the screen also sets a flag and bumps an open counter in Prefs, and loads a
 * native ad into a frame.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tj.battery.szcjsd.R
import app.base.ui.ads.util.loadGGNative
import app.config.CJSDAConfig
import com.tj.battery.szcjsd.model.CJSDBatteryChangeEvent
import com.tj.battery.szcjsd.model.CJSDBatteryConnectEvent
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import app.charging.history.ChargingHistory
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.view.WaveProgress
import com.tj.battery.szcjsd.ui.phonecool.CJSDBatteryViewModel

class ChargingPowerActivityCJSD : CJSDBaseActivity() {
    override fun onBackPressed() {
        // The 401 result is set before finish so the calling screen receives it on every exit
        // path; super.onBackPressed still runs afterwards.
        setResult(401, Intent())
        finish()
        super.onBackPressed()
    }
    /**
     * @param d 小时
     * @param flag 为 1 时将小时数存入配置
     * @return 时间信息
     */
    fun formatHoursMinutes(d: Float, flag: Int): String {
        // Hours truncate toward zero, so 1.75 gives hour 1 and minute 45. Minutes are rounded,
        // because the float fraction of a whole minute count (170 / 60 = 2.8333…) lies just below it.
        var hour = d.toInt()
        var minute = Math.round((d - hour) * 60)
        // Only flag 1 stores the raw hours in CJSDAConfig; the charging estimate below passes 0,
        // so showing it stores nothing.
        if (flag == 1) {
            CJSDAConfig.getInstance().hours = d
        }
        // The absolute values keep negative input from printing minus signs, e.g. -1.5 gives hour
        // -1 and minute -30, shown as 1小时30分钟.
        return Math.abs(hour).toString() + "小时" + Math.abs(minute) + "分钟"
    }
    override fun initData() {
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_power
    }

    override fun initView(savedInstanceState: Bundle?) {
        Prefs.put("isFirst1", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener {
            setResult(401, Intent())
            finish()
        })

        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_battery))
        // Read-then-write increment of the open counter, once per initView call.
        Prefs.put("open_power_charging_count", Prefs.getInt("open_power_charging_count") + 1)
        // The view model is scoped to this activity, and both observers use it as lifecycle owner,
        // so events reach them only while it is active.
        val batteryViewModel = ViewModelProviders.of(this)[CJSDBatteryViewModel::class.java]
        batteryViewModel.connectEvent
            .observe(this, Observer<CJSDBatteryConnectEvent> { event ->
                if (!event.isConnected) {
                    setResult(401, Intent())
                    finish()
                }
            })
        batteryViewModel.changeEvent.observe(this, Observer<CJSDBatteryChangeEvent> { batteryChangeEvent ->
            // 更新UI

            var percent = batteryChangeEvent.percent
            findViewById<TextView>(R.id.tv_electricity).text = batteryChangeEvent.percent.toString() + "%"
            // With maxValue fixed at 100, the wave shows the percent directly as a fraction of
            // full.
            findViewById<WaveProgress>(R.id.main_wp).value = batteryChangeEvent.percent
            findViewById<WaveProgress>(R.id.main_wp).maxValue = 100f
            // Icon bands: 0–4 empty, 5–20 low, 21–50 mid, 51–95 high, above 95 full; a negative
            // percent leaves the icon unchanged.
            if (percent in 0..4) {
                findViewById<ImageView>(R.id.iv_electricity)
                    .setImageResource(R.drawable.icon_battery)
            } else if (percent in 5..20) {
                findViewById<ImageView>(R.id.iv_electricity)
                    .setImageResource(R.drawable.icon_low_battery)
            } else if (percent in 21..50) {
                findViewById<ImageView>(R.id.iv_electricity)
                    .setImageResource(R.drawable.icon_mid_battery)
            } else if (percent in 51..95) {
                findViewById<ImageView>(R.id.iv_electricity)
                    .setImageResource(R.drawable.icon_high_battery)
            } else if (percent > 95) {
                findViewById<ImageView>(R.id.iv_electricity)
                    .setImageResource(R.drawable.icon_full_battery)
            }
            if (percent != 100) {
                val ss =
                    SpannableString(formatHoursMinutes((100 - percent) * 10f / 60, 0))
                // The two spans cover the unit characters 小时 and 分钟 and set them to 14dp, so the
                // digits keep the TextView's own size.
                ss.setSpan(
                    AbsoluteSizeSpan(14, true), ss.indexOf("小"),
                    ss.indexOf("时") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ss.setSpan(
                    AbsoluteSizeSpan(14, true), ss.indexOf("分"),
                    ss.indexOf("钟") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_available_time).text = ss
                findViewById<TextView>(R.id.tv_available_time).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_tip).text = "充电预估"
            } else {
                // Only exactly 100% hides the estimate and shows the full label instead.
                findViewById<TextView>(R.id.tv_available_time).visibility =
                    View.GONE
                findViewById<TextView>(R.id.tv_tip).text = "已充满"
            }
            // A history point is written on every change event, including at full charge.
            ChargingHistory.recordHistory(System.currentTimeMillis(), batteryChangeEvent.percent)
        })
        loadGGNative(findViewById<FrameLayout>(
            R.id.fl_a_cont
        ))
    }
}
