/*
 * Shows the battery percentage, an estimated charge or usage time, and a calendar grid for the
 * current month. Two LiveData streams from CJSDBatteryViewModel drive the screen. A change event
 * stores the new percent, redraws the text and the battery view, and then replays the latest
 * connect event. The replay makes the time estimate follow the new percent. The estimate assumes
 * 10 minutes per percent, and formatDuration turns the resulting hours into hours and minutes. The
 * grid has seven columns, with -1 placeholders for the weekdays before the first of the month,
 * followed by the day numbers.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.adapter.CJSDChargingHistoryAdapter
import com.tj.battery.szcjsd.model.CJSDBatteryChangeEvent
import com.tj.battery.szcjsd.model.CJSDBatteryConnectEvent
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.view.BatteryPower3View
import com.tj.battery.szcjsd.ui.phonecool.CJSDBatteryViewModel

import java.util.Calendar
import java.util.Date

import kotlin.math.abs

import app.base.ui.ads.util.loadGGNative
import app.charging.history.ChargingHistory
import app.charging.history.ClickHelper
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper

class ChargingHistoryActivityCJSD : CJSDBaseActivity() {
    /**
     * The value -1 means no change event has arrived yet. A connect event that comes first
     * computes the time text from this value.
     */
    private var percent: Int = -1;
    /**
     * This holds the state of the last connect event. The time text is rebuilt from it together
     * with percent.
     */
    private var isConnected: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_history_cjsd;
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarHelper.setTransparent(this)
        Prefs.put("isFirst1", true)
        Prefs.put("isFirst", true)
        val viewModel = ViewModelProviders.of(this).get(CJSDBatteryViewModel::class.java)
        val ivPhonoInfo = findViewById<ImageView>(R.id.iv_phono_info)
        ClickHelper.setOnClick(ivPhonoInfo, object : ClickHelper.OnClickListener {
            override fun onClick() {
                startActivity(Intent(this@ChargingHistoryActivityCJSD, PhoneDetailActivityCJSD::class.java))
            }
        })
        val connectObserver = Observer<CJSDBatteryConnectEvent> {
            isConnected = it.isConnected;
            val textTime = findViewById<TextView>(R.id.tv_time)
            if (isConnected) {//公式，(100 - 当前电量) * 每1% 需要的时间 / 60s
                if (percent == 100) {
                    textTime.text = "已充满"
                } else {
                    // While charging, the remaining percent is used. For example, 80% gives 20 *
                    // 10 / 60 = 3.33, shown as "3小时20分钟".
                    textTime.text = "预计需要${formatDuration((100 - percent) * 10f / 60f)}充满"
                }
            } else {
                if (percent == 100) {
                    textTime.text = "已充满"
                } else {
                    // For example, 45% gives 450 / 60 = 7.5, shown as "7小时30分钟". A percent change
                    // runs this observer again with the last connect event.
                    textTime.text = "预计可用${formatDuration(percent * 10f / 60f)}"
                }
            }
        }
        viewModel.connectEvent.observe(this@ChargingHistoryActivityCJSD, connectObserver)
        viewModel.changeEvent.observe(this@ChargingHistoryActivityCJSD, Observer<CJSDBatteryChangeEvent> {
            // A repeated event with the same percent is ignored, so the views and the time text
            // are not rebuilt.
            if (percent != it.percent) {
                percent = it.percent
                findViewById<TextView>(R.id.tv_percent).text = "${percent}%"
                findViewById<BatteryPower3View>(R.id.battery3).setProgress(percent)
                // If no connect event has been posted yet, value is null and nothing happens.
                viewModel.connectEvent.value?.let { event -> connectObserver.onChanged(event) }
            }
        })

        loadGGNative(findViewById<FrameLayout>(R.id.fl_a_conta))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val adapter = CJSDChargingHistoryAdapter();//构造适配器
        // There are seven columns, one for each weekday, so the leading placeholders line day 1 up
        // under its weekday.
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = GridLayoutManager(this@ChargingHistoryActivityCJSD, 7)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter;
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Calendar.MONTH is zero-based, which is why one is added for display.
        val month = calendar.get(Calendar.MONTH)
        // The day count is the size of the whole loaded history list.
        findViewById<TextView>(R.id.tv_month).text = "${(month + 1)}月健康充电${ChargingHistory.loadHistory().size}天";
        val last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The calendar moves to the first day of the current month so that its weekday can be
        // read.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A month that starts on Wednesday
        // (4) therefore gets three placeholders.
        val weekDay = calendar.get(Calendar.DAY_OF_WEEK)
        val data: MutableList<Any> = mutableListOf()
        (1 until weekDay).forEach {
            if (it > 0) {
                data.add(-1)//增加为空的数据天数
            }
        }
        (1..last).forEach {
            data.add(it)
        }
        // The list mixes -1 placeholders with day numbers as Int values, and the adapter receives
        // it as a list of Any.
        adapter.setNewData(data)
    }

    /**
     * The integer part is hours, and the fraction times 60 is rounded to minutes. abs keeps
     * negative input, such as percent -1, from printing a minus sign.
     */
    private fun formatDuration(f: Float): String {
        val i = f.toInt()
        // For 7.5, i is 7 and (7.5 - 7) * 60 rounds to 30, which gives "7小时30分钟".
        return "${abs(i).toString()}小时${abs(Math.round((f - i) * 60)).toString()}分钟"
    }

    override fun initData() {

    }
}
