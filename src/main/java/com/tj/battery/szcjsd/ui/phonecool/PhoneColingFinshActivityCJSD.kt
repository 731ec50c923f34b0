/*
 * Shows the result screen after a phone cooling pass. initView wires the back button, reads the
 * "type" extra to pick between the empty state and a cooling result, then observes the battery
 * view model. Each change event refreshes the percent text, circle and wave progress and battery
 * icon, and for a non-zero type rewrites the cooled amount. initData places a native ad in its
 * container.
 */
package com.tj.battery.szcjsd.ui.phonecool

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import java.util.Random
import com.tj.battery.szcjsd.util.StatusBarHelper
import app.config.CJSDAConfig
import app.base.ui.ads.util.loadGGNative
import com.tj.battery.szcjsd.view.WaveProgress

class PhoneColingFinshActivityCJSD: CJSDBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.cjsd_act_phone_cool_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Type 0: nothing was cooled, show the "nothing to optimize" state
        if (intent.getIntExtra("type", 0) == 0) {
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tem).text = "无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.icon_phone_cool_finish_0)
        }


        var batteryVM = ViewModelProviders.of(this)[CJSDBatteryViewModel::class.java]
        // The observer runs on every changeEvent emission, so all the views below are rewritten on
        // each battery update.
        batteryVM.changeEvent.observe(this, Observer {

            val num = it.percent
            findViewById<TextView>(R.id.tv_electricity).text = "${it.percent}%"
            findViewById<CJSDCircleProgressView>(R.id.circle_progress).setProgress(it.percent, true)

            findViewById<WaveProgress>(R.id.main_wp).setValue(it.percent);
            findViewById<WaveProgress>(R.id.main_wp).setMaxValue(100F);
            // Icon buckets are 0–4, 5–20, 21–50, 51–95 and above 95; for example 30 picks
            // icon_battery_4. A negative percent matches no branch and leaves the icon unchanged.
            if (num in 0..4) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.icon_battery_0);
            } else if (num in 5..20) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.icon_battery_2);
            } else if (num > 20 && num <= 50) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.icon_battery_4);
            } else if (num > 50 && num <= 95) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.icon_battery_3);
            } else if (num > 95) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.icon_battery_1);
            }

            // Only a non-zero type writes a drop, so the tv_tem text set above for type 0 stays in
            // place.
            if (intent.getIntExtra("type", 0) != 0) {
                val cjsdaConfig = CJSDAConfig.getInstance()
                // Reported cooling amount depends on the current temperature
                val drop: Int =
                    if (cjsdaConfig.getTemperature().toInt() in 30..40) Random().nextInt(2) + 1 else {
                        if (cjsdaConfig.getTemperature().toInt() > 40) Random().nextInt(2) + 4 else 0
                    }
                findViewById<TextView>(R.id.tv_tem).text = "成功降温" + drop +"°C"

            }

        })




    }


    override fun initData() {
        // Fills fl_container_complte with a native ad through the loadGGNative extension on this
        // activity.
        this.loadGGNative(findViewById<FrameLayout>(R.id.fl_container_complte))



    }
}
