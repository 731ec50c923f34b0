/*
 * Runs a battery warning check on a screen that first sets two Prefs flags and loads a native ad.
 * BatteryWarnDetector.detect drives tv_jiance and calls back when the check is done. That callback
 * shows an interstitial through loadInter, then opens the health screen and closes this one.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.ui.ads.util.loadGGNative
import app.base.ui.ads.util.loadInter
import app.charging.common.base.util.BatteryWarnDetector
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity

class BatteryLifeWarnActivityCJSD : CJSDBaseActivity() {

    override fun getLayoutId() = R.layout.activity_battery_life_warn

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ConstraintLayout>(R.id.rl_top).apply {
            StatusBarHelper.applyTopPadding(this@BatteryLifeWarnActivityCJSD, this)
        }
        StatusBarHelper.setTransparent(this)
        // Both flags are set to true every time the view is initialized, before detection starts
        // and whatever its outcome.
        Prefs.put("isFirst1", true)
        Prefs.put("isFirst", true)
        loadGGNative(findViewById(R.id.fl_a_conta))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val tvJiance = findViewById<TextView>(R.id.tv_jiance)
        BatteryWarnDetector.detect(tvJiance) {
            // The health screen starts only from inside the loadInter callback, so navigation
            // waits for the interstitial step.
            loadInter {
                startActivity(
                    Intent(
                        this@BatteryLifeWarnActivityCJSD,
                        BatteryHealthyActivityCJSD::class.java
                    )
                )
                // Finishing here removes this screen from the back stack, so going back from the
                // health screen does not return to the warning.
                finish()
            }
        }
    }
}
