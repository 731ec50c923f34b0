/*
 * Shows the result screen after a power optimization: an estimated remaining-time line, a running
 * total of added minutes, a day counter, live battery details and a cooling prompt, plus a native
 * ad. All of it is built in initView, which calls isStartTimeToday to decide whether the day
 * counter advances. Persistent state goes through Prefs under "addtime", "power_day",
 * "start_detection_time" and "cooling_time"; the last two are only read here. Battery fields are
 * refreshed each time the view model's change event emits.
 */
package com.tj.battery.szcjsd.ui.phonecool

import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDBatteryChangeEvent
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.ui.home.PhoneCoolActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random
import kotlin.math.abs
import app.base.ui.ads.util.loadGGNative
import app.config.CJSDAConfig
import app.core.common.base.util.CoolingAnimator
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper

/**
 * 耗电优化完成界面
 */
class PowerOptimizationFinishActivityCJSD : CJSDBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_power_optimization_finish
    }

    /**
     * Returns true when no start time is stored (0L). Otherwise it formats the stored millis as
     * yyyyMMdd digits and compares year, month and day with the current calendar.
     */
    fun isStartTimeToday(): Boolean {
        val startTime = Prefs.getLong("start_detection_time")
        if (startTime != 0L) {
            // SimpleDateFormat and Calendar.getInstance both use the default time zone, so both
            // sides of the comparison are in local time.
            val startTimeStr = SimpleDateFormat("yyyyMMdd").format(startTime)
            // yyyyMMdd
            val startYear = startTimeStr.substring(0, 4).toInt()
            val startMonth = startTimeStr.substring(4, 6).toInt()
            val startDay = startTimeStr.substring(6, 8).toInt()

            // 当前系统时间的年月日
            val calendar = Calendar.getInstance()
            // 当前系统时间的年份
            val currentYear = calendar[Calendar.YEAR]
            // 当前系统时间的月份
            val currenMonth = calendar[Calendar.MONTH] + 1
            // 当前系统时间的日份
            val currentDay = calendar[Calendar.DAY_OF_MONTH]
            val isSameDay: Boolean = if (startYear == currentYear) {
                if (startMonth == currenMonth) {
                    currentDay == startDay
                } else {
                    false
                }
            } else {
                false
            }
            return isSameDay
        }
        // A missing start time counts as today, so initView then advances the counter only while
        // power_day is still 0.
        return true
    }


    /**
     * Fills every view once; the only later updates come from the battery observer and the cooling
     * animation callback.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val rlTopContainer = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.applyTopPadding(this, rlTopContainer)
        findViewById<TextView>(R.id.tv_title).text = "耗电优化"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // 预计可用时间 15~30
        val randomTime = Random().nextInt(16) + 15
        // The estimate is shown only for positive hours. Otherwise the text views keep
        // their layout values.
        if (CJSDAConfig.getInstance().hours > 0) {
            // Whole hours come from the config value, and the fractional part becomes minutes plus
            // the random 15 to 30 bonus.
            var availableHour = CJSDAConfig.getInstance().hours.toInt()
            var availableMinute = ((CJSDAConfig.getInstance().hours - availableHour) * 60).toInt() + randomTime
            // The fractional minutes are at most 59 and the bonus at most 30, so one carry is
            // enough. Example: hours 2.75 and bonus 20 give 2 h 65 min, which becomes 3 h 5 min.
            if (availableMinute >= 60) {
                availableMinute -= 60
                availableHour += 1
            }
            val spannable = SpannableString("预计可用" + abs(availableHour) + "小时" + abs(availableMinute) + "分钟")
            // Span ranges are found with indexOf on the label characters. Each appears once,
            // because the numbers are digits only. Only the labels get 16dp (true means dip units)
            // and the app colour; the digits keep the layout's style.
            spannable.setSpan(AbsoluteSizeSpan(16, true), 0, spannable.indexOf("用") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
                AbsoluteSizeSpan(16, true),
                spannable.indexOf("小"),
                spannable.indexOf("时") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                AbsoluteSizeSpan(16, true),
                spannable.indexOf("分"),
                spannable.indexOf("钟") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.app_color)), 0, spannable.indexOf("用") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.app_color)),
                spannable.indexOf("小"),
                spannable.indexOf("时") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.app_color)),
                spannable.indexOf("分"),
                spannable.indexOf("钟") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_available_time).text = spannable
            // Only launches with type 1 add this visit's bonus to the stored total. Other launches
            // just display it.
            if (intent.getIntExtra("type", 0) == 1) {
                Prefs.put("addtime", Prefs.getInt("addtime") + randomTime)
            }
            // Below 60 the total is shown in minutes. Otherwise it is split into hours and
            // remainder, e.g. 95 becomes 1小时35分钟.
            if (Prefs.getInt("addtime") < 60) {
                findViewById<TextView>(R.id.tv_add_time).text = "延长可用时间：" + Prefs.getInt("addtime") + "分钟"
            } else {
                if (Prefs.getInt("addtime") > 0) {
                    findViewById<TextView>(R.id.tv_add_time).text =
                        "延长可用时间：" + Prefs.getInt("addtime") / 60 + "小时" + Prefs.getInt("addtime") % 60 + "分钟"
                }
            }
        }


        var powerDay = Prefs.getInt("power_day")
        // The counter advances on the first visit (0) or when the stored start time is not today.
        if (powerDay == 0 || !isStartTimeToday()) {
            powerDay += 1
            Prefs.put("power_day", powerDay)
        }
        findViewById<TextView>(R.id.tv_day).text = powerDay.toString()

        // Tied to this activity's lifecycle, so updates arrive only while it is active.
        ViewModelProviders.of(this).get(CJSDBatteryViewModel::class.java).changeEvent.observe(this, Observer<CJSDBatteryChangeEvent> { batteryChangeEvent ->
            if (batteryChangeEvent.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) { // 优秀
                findViewById<TextView>(R.id.tv_health).text = "优秀"
            } else if (batteryChangeEvent.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                findViewById<TextView>(R.id.tv_health).text = "良好"
            } else { // 较差
                findViewById<TextView>(R.id.tv_health).text = "较差"
            }
            findViewById<TextView>(R.id.tv_technology).text = batteryChangeEvent.technology
            if (!batteryChangeEvent.batteryTem.isNullOrEmpty()) {
                // The temperature string is parsed, and its value doubled sets the circular
                // progress.
                findViewById<CJSDCircleProgressView>(R.id.circle_progress).setProgress(batteryChangeEvent.batteryTem!!.toFloat() * 2, true)
                findViewById<TextView>(R.id.tv_temp).text = batteryChangeEvent.batteryTem!!.toInt().toString() + "℃"
                findViewById<TextView>(R.id.tv_temp_one).text = batteryChangeEvent.batteryTem!!.toInt().toString()
                // The parsed temperature is also written into the config singleton.
                CJSDAConfig.getInstance().setTemperature(batteryChangeEvent.batteryTem!!.toDouble())
            }
            findViewById<TextView>(R.id.tv_voltage).text = batteryChangeEvent.batteryVoltage
        })

        // 5 分钟内已降温过则不再提示降温
        if (Date().time - Prefs.getLong("cooling_time") < 300000) {
            findViewById<LinearLayout>(R.id.ly_cooling_bg).setBackgroundResource(R.drawable.img_ad_btn_gray)
            findViewById<TextView>(R.id.tv_cooling).text = "已是最优状态"
            findViewById<TextView>(R.id.tv_cooling).setTextColor(resources.getColor(R.color.white))
        } else {
            // When no cooling happened recently, the button animates. On finish it opens
            // PhoneCoolActivity and closes this screen.
            CoolingAnimator.playAnimation(findViewById<TextView>(R.id.tv_cooling), object : CoolingAnimator.OnFinishListener {
                override fun onFinish() {
                    startActivity(Intent(this@PowerOptimizationFinishActivityCJSD, PhoneCoolActivity::class.java))
                    finish()
                }
            })
        }

        // The native ad is placed in its frame container after all other views are set.
        loadGGNative(findViewById<FrameLayout>(R.id.fl_container_complte))
    }

    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData() {
    }


}
