/*
 * Runs the cooling step. On start it records the current time under "cooling_time", posts a
 * "notifi" message on the EventBus, and animates a temperature between two CJSDAConfig values over
 * five seconds. When that animation ends, loadInter is called, and its callback opens
 * FinishActivityCJSD and closes this screen. The back key is swallowed, so the user cannot leave
 * early with it.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.tj.battery.szcjsd.R
import app.config.CJSDAConfig
import app.base.ui.ads.util.loadInter
import com.tj.battery.szcjsd.model.CJSDMessageWrap
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import java.util.Date

class PhoneHCoolingActivityCJSD : CJSDBaseActivity() {
    private val countDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            if (isFinishing) {
                return
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_phone_hcooling_cjsd
    }

    /**
     * Every back-key event, down and up, returns true before super runs, so the back key never
     * triggers onBackPressed here.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        //在super的上面，确保按键按下时被拦截掉
        if (event.keyCode == KeyEvent.KEYCODE_BACK){
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        countDownTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }

    override fun onPause() {
        super.onPause()
        // Posts "show" each time this screen pauses, including when FinishActivityCJSD is started
        // on top of it.
        EventBus.getDefault().post(CJSDMessageWrap.getInstance("show"))
    }

    override fun initData() {
        // Date().time is epoch milliseconds, so this records when cooling last ran.
        Prefs.put("cooling_time", Date().time)
        EventBus.getDefault().post(CJSDMessageWrap.getInstance("notifi"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this@PhoneHCoolingActivityCJSD,"paqlds_dcjw")

        StatusBarHelper.applyTopPadding(this,findViewById<RelativeLayout>(R.id.rl_cooling))

        findViewById<NumberAnimTextView>(R.id.ntv_tem).setDuration(5000)
        // Counts from getTemperature() to getOffset(). Both values are turned into strings because
        // setNumberRange takes text.
        findViewById<NumberAnimTextView>(R.id.ntv_tem).setNumberRange(
            (CJSDAConfig.getInstance().getTemperature()).toString(),
            "" + CJSDAConfig.getInstance().getOffset()
        )

        findViewById<NumberAnimTextView>(R.id.ntv_tem).setOnEndLisenter {
            if (isFinishing)
                return@setOnEndLisenter
            // The next screen is opened only from loadInter's callback, with from_statu set to 11.
            // This screen then finishes so it does not stay in the back stack.
            loadInter {
                val toClean = Intent(this, FinishActivityCJSD::class.java)
                toClean.putExtra("from_statu",11)
                startActivity(toClean)
                finish()
            }
        }
    }
}
