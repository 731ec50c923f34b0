/*
 * Runs a power-check screen. If start_detection_time is under 15 minutes old, it forwards straight
 * to PowerOptimizationFinishActivityCJSD with type 0 and closes. Otherwise it shows the remaining
 * hours from CJSDAConfig, stores the current time as the new detection start and runs a
 * three-second countdown. When the countdown ends, loadFull's callback opens the finish screen
 * with type 1 and closes this one.
 */
package com.tj.battery.szcjsd.ui.phonecool

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.RelativeLayout
import android.widget.TextView
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import app.base.ui.ads.util.loadFull
import app.config.CJSDAConfig
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper
import java.util.Date
import kotlin.math.abs

class PowerOptimizationActivityCJSD : CJSDBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_power_optimization

    override fun initView(savedInstanceState: Bundle?) {

        Prefs.put("isFirst",true)
        // 15 * 60 * 1000 is 900000 ms.
        if (Date().time - Prefs.getLong("start_detection_time") < 15 * 60 * 1000) {
            startActivity(
                Intent(this, PowerOptimizationFinishActivityCJSD::class.java)
                .putExtra("type",0))
            finish()
            // Returning here skips both storing a new start time and the countdown, so the
            // 15-minute window counts from the last full run.
            return
        }


        findViewById<RelativeLayout>(R.id.rl_battery).apply {
            StatusBarHelper.applyTopPadding(this@PowerOptimizationActivityCJSD, this)
        }

        // At zero or fewer hours the text view keeps its value from the layout.
        if (CJSDAConfig.getInstance().hours > 0) {
            val time: SpannableString
            val ih = CJSDAConfig.getInstance().hours.toInt()
            // Worked: hours 2.75 gives ih 2 and im 45, so the text reads "2h45m".
            val im = ((CJSDAConfig.getInstance().hours - ih) * 60).toInt()
            time = SpannableString("${abs(ih)}h${abs(im)}m")
            // Only the first "h" and the first "m" get the 16 dip size; the digits keep the view's
            // own size.
            time.setSpan(
                AbsoluteSizeSpan(16, true),
                time.indexOf("h"), time.indexOf("h") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            time.setSpan(
                AbsoluteSizeSpan(16, true),
                time.indexOf("m"), time.indexOf("m") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_available_time).setText(time)
        }
        // Stored before the countdown starts, so reopening this screen within 15 minutes takes the
        // forward path above.
        Prefs.put("start_detection_time", Date().time)
        countDownTimer.start()
    }

    /**
     * Built when the activity is constructed and started from initView; it ticks every 1000 ms
     * over 3000 ms, and onTick does nothing.
     */
    private val countDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }
        override fun onFinish() {
            // Skips the ad and the finish screen when the activity is already closing.
            if (isFinishing) return
            this@PowerOptimizationActivityCJSD.loadFull {
                startActivity(
                    Intent(this@PowerOptimizationActivityCJSD, PowerOptimizationFinishActivityCJSD::class.java)
                        .putExtra("type", 1)
                )
                finish()
            }
        }
    }

    /**
     * An empty override with no super call, so the back key does nothing while the countdown runs.
     */
    override fun onBackPressed() {
    }

    /**
     * A screen destroyed by a rotation is not finishing, so its countdown is cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }
    override fun initData() {
    }
}
