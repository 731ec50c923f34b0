/*
 * Shows the phone temperature from CJSDAConfig as a number, a tip sentence and a circular
 * progress, and colors the screen green or red by whether the stored start_cooling_time lies
 * within the last 30 minutes. The temperature is refreshed in initView and on every resume. The
 * colors are refreshed in initView and when the cooling screen returns result 301 for request 300.
 * The cooling button runs loadInter and starts PhoneCoolingActivityCJSD from its callback, and
 * initData loads a native ad into the fy_cooling container.
 */
package com.tj.battery.szcjsd.ui.phonecool

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import app.base.ui.ads.util.loadGGNative
import app.base.ui.ads.util.loadInter
import app.charging.history.ClickHelper
import app.config.CJSDAConfig
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper
import java.util.Date

class PhoneCoolingFragmentCJSD : CJSDBaseActivity() {

    override fun getLayoutId(): Int = R.layout.fragment_phone_cooling

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<RelativeLayout>(R.id.rl_cool_top).apply {
            StatusBarHelper.applyTopPadding(this@PhoneCoolingFragmentCJSD, this)
        }
        // Both flags are set to true on every creation of this screen; nothing in this class reads
        // them back.
        Prefs.put("isFirst1",true)
        Prefs.put("isFirst",true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {

            finish()
        }

        updateTemperature()

        val coolBtn = findViewById<TextView>(R.id.tv_to_cooling)
        ClickHelper.setOnClick(coolBtn) {
            // The cooling screen is opened only from loadInter's callback, with request code 300,
            // which onActivityResult matches.
            loadInter {
                startActivityForResult(Intent(this, PhoneCoolingActivityCJSD::class.java), 300)
            }
        }

        updateCoolingState()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the pair 300 and 301 refreshes the colors; any other request code or result leaves
        // them as they were until the next creation.
        if (requestCode == 300 && resultCode == 301) {
            updateCoolingState()
        }
    }
    override fun initData() {
        val adContainer = findViewById<android.widget.FrameLayout>(R.id.fy_cooling)
        loadGGNative(adContainer)
    }

    override fun onResume() {
        super.onResume()

        // Rereads the config on every resume, so a temperature that changed while another screen
        // was on top shows on return.
        updateTemperature()
    }
    private fun updateTemperature() {

        val tvTemp = findViewById<TextView>(R.id.tv_temp_one)

        val config = CJSDAConfig.getInstance()

        // 文本只显示温度
        tvTemp.text = config.temperature.toInt().toString()


        val progressView = findViewById<com.tj.battery.szcjsd.ui.phonecool.CJSDCircleProgressView>(R.id.circle_progress)
        val temp = config.temperature

        // 进度取温度的两倍
        val value = temp * 2

        // Worked: a temperature of 38.6 gives progress 77.2, with true passed as the second
        // argument, while the text above shows 38 because toInt truncates.
        progressView.setProgress(
            value.toFloat(),
            true
        )

        // Reads the config again and truncates the same way, so the tip and the big number show
        // the same whole degrees.
        findViewById<TextView>(R.id.tv_tem_tip).text =
            "当前手机温度${CJSDAConfig.getInstance().temperature.toInt()}°，降温可缓解手机发热"


    }

    private fun updateCoolingState() {

        // This class only reads start_cooling_time; nothing here writes it.
        val startTime = Prefs.getLong("start_cooling_time")
        val now = Date().time

        // Worked: a start 10 minutes ago gives 600000 < 1800000, so the green branch runs; a start
        // 31 minutes ago gives 1860000, so the red branch runs. A start time later than now gives
        // a negative difference and also counts as cooling.
        val isCooling = now - startTime < 30 * 60 * 1000

        if (isCooling) {

            // 开始降温后30分钟内
            findViewById<com.tj.battery.szcjsd.ui.phonecool.CJSDCircleProgressView>(R.id.circle_progress)
                .setBackgroundCircleColor(resources.getColor(R.color.CJSD_color_1ADE9E_15))

            findViewById<com.tj.battery.szcjsd.ui.phonecool.CJSDCircleProgressView>(R.id.circle_progress)
                .setProgressColor(resources.getColor(R.color.CJSD_color_1ADE9E))

            findViewById<ImageView>(R.id.iv_tem).setImageResource(R.mipmap.ic_green_temp)

            findViewById<TextView>(R.id.tv_temp_one)
                .setTextColor(resources.getColor(R.color.CJSD_color_1ADE9E))

            findViewById<TextView>(R.id.tv_temp_c)
                .setTextColor(resources.getColor(R.color.CJSD_color_1ADE9E))

            // The button background follows the same state as the circle, icon and temperature
            // colors.
            findViewById<TextView>(R.id.tv_to_cooling)
                .setBackgroundResource(R.drawable.cjsd_s_big_button_green)

        } else {

            // 距开始降温已超过30分钟
            findViewById<com.tj.battery.szcjsd.ui.phonecool.CJSDCircleProgressView>(R.id.circle_progress)
                .setBackgroundCircleColor(resources.getColor(R.color.CJSD_color_E7140A_15))

            findViewById<com.tj.battery.szcjsd.ui.phonecool.CJSDCircleProgressView>(R.id.circle_progress)
                .setProgressColor(resources.getColor(R.color.CJSD_color_EC1F0A))

            findViewById<ImageView>(R.id.iv_tem).setImageResource(R.mipmap.ic_red)

            findViewById<TextView>(R.id.tv_temp_one)
                .setTextColor(resources.getColor(R.color.CJSD_color_EC1F0A))

            findViewById<TextView>(R.id.tv_temp_c)
                .setTextColor(resources.getColor(R.color.CJSD_color_EC1F0A))

            findViewById<TextView>(R.id.tv_to_cooling)
                .setBackgroundResource(R.drawable.cjsd_round_red_bt)
        }
    }

}
