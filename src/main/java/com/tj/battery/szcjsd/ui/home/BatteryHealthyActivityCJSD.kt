/*
 * Shows a battery status screen fed by two LiveData streams from CJSDBatteryViewModel. Connect
 * events set the charging or discharging labels using the last stored percent. Change events
 * update the stored percent, health, charge count, voltage, temperature and current, but only when
 * the percent differs from the stored value. After storing a new percent, the change handler
 * re-runs the connect observer with the latest connect event, so the label shows the new number. A
 * native ad is loaded into a container, and the back button closes the screen.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.ui.ads.util.loadGGNative
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDBatteryChangeEvent
import com.tj.battery.szcjsd.model.CJSDBatteryConnectEvent
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.ui.phonecool.CJSDBatteryViewModel
import kotlin.math.abs

class BatteryHealthyActivityCJSD : CJSDBaseActivity() {
    /**
     * Starts at -1 so the first change event always passes the percent check below; a connect
     * event that arrives before any change event shows "-1%" until that change event.
     */
    private var percent = -1
    private var isCharging: Boolean = false

    override fun getLayoutId() = R.layout.activity_battery_healthy

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
      findViewById<ConstraintLayout>(R.id.rl_top).apply {
          StatusBarHelper.applyTopPadding(this@BatteryHealthyActivityCJSD, this)
      }
        StatusBarHelper.setTransparent(this)
        // ViewModelProviders.of(this) scopes the view model to this activity, so both observers
        // read the same instance and its LiveData.
        var viewModel = ViewModelProviders.of(this).get(CJSDBatteryViewModel::class.java)
        // Held in a named value rather than passed inline, because the change observer below calls
        // it directly to rebuild the label text.
        val connectObserver = object : Observer<CJSDBatteryConnectEvent> {
            override fun onChanged(event: CJSDBatteryConnectEvent) {
                isCharging = event.isConnected
                // Uses the percent from the most recent change event; a percent change runs this
                // observer again with the last connect event.
                if (isCharging){
                    findViewById<TextView>(R.id.tv_percent).text = "正在充电："+ percent +"%"
                    findViewById<TextView>(R.id.tv_charging_way).text = "充电中"
                }else{
                    findViewById<TextView>(R.id.tv_percent).text = "正在放电："+ percent +"%"
                    findViewById<TextView>(R.id.tv_charging_way).text = "放电中"
                }

                }
        }
        // Observed with this activity as lifecycle owner, so updates stop once it is destroyed;
        // when observation becomes active, the current value is delivered if one has been set.
        viewModel.connectEvent.observe(this, connectObserver)
        viewModel.changeEvent.observe(this, object : Observer<CJSDBatteryChangeEvent> {
            override fun onChanged(event: CJSDBatteryChangeEvent) {

                // Every view update below is gated on the percent: a change event with the same
                // percent but a new temperature or voltage leaves the screen as it was.
                if (percent != event.percent) {
                    percent = event.percent
                    // If no connect event has arrived yet, the value is null, the call is skipped,
                    // and the percent label keeps its earlier text.
                    viewModel.connectEvent.value?.let { connectObserver.onChanged(it) }
                    // GOOD and COLD both use the health_g background; any other health code,
                    // including unknown or overheat, falls to the else branch and health_c.
                    if (event.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                        findViewById<TextView>(R.id.tv_health).text = "优秀"
                        findViewById<TextView>(R.id.tv_healthy_state).text = "优秀"
                        findViewById<ConstraintLayout>(R.id.ll_health).setBackgroundResource(R.mipmap.health_g)
                    } else if (event.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                        findViewById<TextView>(R.id.tv_health).text = "良好"
                        findViewById<TextView>(R.id.tv_healthy_state).text = "良好"
                        findViewById<ConstraintLayout>(R.id.ll_health).setBackgroundResource(R.mipmap.health_g)
                    } else {
                        findViewById<TextView>(R.id.tv_health).text = "较差"
                        findViewById<TextView>(R.id.tv_healthy_state).text = "较差"
                        findViewById<ConstraintLayout>(R.id.ll_health).setBackgroundResource(R.mipmap.health_c)
                    }
                    // A missing key reads back through Prefs.getInt, and its result is shown with
                    // the count suffix.
                    findViewById<TextView>(R.id.tv_charging_count).text =
                        Prefs.getInt("open_power_charging_count").toString()+ "次"
                    findViewById<TextView>(R.id.tv_voltage).text = event.batteryVoltage
                    findViewById<TextView>(R.id.tv_temp).text = event.batteryTem.toString()+"°C"
                    val mBatteryManager=getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val charge = mBatteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                        // CURRENT_NOW is in microamperes and may be negative while discharging;
                        // for example, -1234567 / 1000 truncates to -1234, and abs gives "1234mA".
                        findViewById<TextView>(R.id.tv_electricity).text = abs(charge / 1000).toString() + "mA"
                    }
                }
            }
        }
        )

        loadGGNative(findViewById(R.id.fl_a_conta))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

}
