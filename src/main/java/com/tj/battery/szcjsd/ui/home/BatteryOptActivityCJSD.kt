/*
 * Plays a two-stage battery optimization animation and then opens FinishActivityCJSD with
 * from_statu 3. initData stores the current time under battery_time, and initView compares that
 * stored time with now: within five minutes it goes straight to the finish screen, otherwise it
 * starts the first animation and a 0-to-100 counter. When the counter ends, it starts
 * countDownTimer and the second animation. Three seconds later the timer's onFinish opens the
 * finish screen through loadInter. The back key is blocked for the whole run, and onDestroy
 * cancels the shared timer.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDMessageWrap
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent

import java.util.Date

import kotlinx.android.synthetic.main.activity_battery_opt_cjsd.*

import org.greenrobot.eventbus.EventBus

import app.base.ui.ads.util.loadInter
import app.charging.history.Prefs
import com.tj.battery.szcjsd.util.StatusBarHelper

class BatteryOptActivityCJSD : CJSDBaseActivity() {

    /**
     * Both the down and up events of the back key are consumed here, so they never reach
     * onBackPressed. Every other key passes through unchanged.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 禁用返回键
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_opt_cjsd
    }

    override fun initData() {
        // The stored value is epoch milliseconds. initView reads the same key to measure how long
        // ago the screen last ran.
        Prefs.putLong("battery_time", Date().time)
        EventBus.getDefault().post(CJSDMessageWrap.getInstance("notifi"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this,"yjsdw_battery")
        // For example, a value stored two minutes ago gives 120000, which is below 5 * 60 * 1000 =
        // 300000, so the first branch runs.
        val time = Date().time - Prefs.getLong("battery_time")
        if (time < 5 * 60 * 1000) {
            // This assigns the activity's own intent property rather than a local variable.
            intent = Intent(this, FinishActivityCJSD::class.java)
            intent.putExtra("from_statu", 3)
            startActivity(intent)
            countDownTimer.cancel()
            finish()
        } else {
            StatusBarHelper.applyTopPadding(this, rl_battery)
            iv_battery_opt.setAnimation("cqsdsm.json")
            iv_battery_opt.playAnimation()

            // The counter runs from 0 to 100 with a % suffix over 3000 ms, and its end listener
            // starts the second stage.
            tv_per.setDuration(3000)
            tv_per.setNumberRange("0", "100")
            tv_per.setPostfixString("%")
            tv_per.setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
                override fun onEnd() {
                    // The number animation can end after the activity has started finishing or was
                    // destroyed, so the second animation and timer must not start then.
                    if (isFinishing || isDestroyed) return
                    countDownTimer.start()
                    tv_per.visibility = View.INVISIBLE
                    tv_battery_text2.visibility = View.INVISIBLE
                    iv_battery_opt.setAnimation("cqsdql.json")
                    iv_battery_opt.playAnimation()
                }
            })
        }
    }

    /**
     * The timer runs 3000 ms in total. Its ticks every 1000 ms do nothing, so only onFinish
     * matters. It is created with the activity, which lets initView and onDestroy cancel it before
     * it has been started.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // This check covers the case where the activity is already finishing, such as after
            // the five-minute shortcut.
            if (isFinishing) return
            // The finish screen opens only when loadInter invokes this callback.
            this@BatteryOptActivityCJSD.loadInter {
                val intent = Intent(this@BatteryOptActivityCJSD, FinishActivityCJSD::class.java)
                intent.putExtra("from_statu", 3)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onBackPressed() {// 禁止返回键操作
    }

    /**
     * A screen destroyed by a rotation is not finishing, so its timer is cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }
}
