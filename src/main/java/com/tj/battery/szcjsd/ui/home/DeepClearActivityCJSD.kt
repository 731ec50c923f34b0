/*
 * Plays a cleaning count-down, then opens FinishActivityCJSD with from_statu 1. The stored
 * storageGb is cut by a random 0.1–0.4, and the text animates from the new value to 0 over three
 * seconds. When it ends, loadInter runs and its callback opens the finish screen. A Prefs
 * timestamp within five minutes skips straight there.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.gyf.immersionbar.ImmersionBar
import com.tj.battery.szcjsd.R
import app.base.ui.ads.util.loadInter
import app.config.CJSDAConfig
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity
import com.tj.battery.szcjsd.util.NumberUtils
import app.charging.history.Prefs
import com.tj.battery.szcjsd.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent
import java.util.Date
import java.util.Random

class DeepClearActivityCJSD : CJSDBaseActivity() {
    /**
     * Consuming the back key keeps the user on this screen until the animation leads away.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.dispatchKeyEvent(event)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initData() {
        Prefs.put("deepscan_time", Date().time)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this@DeepClearActivityCJSD, "yjsdw_deepclear")
        val time: Long = Date().time
        // The window is 1000 * 60 * 5 = 300000 ms.
        if (time - Prefs.getLong("deepscan_time") < 1000 * 60 * 5) {
            val i = Intent(this@DeepClearActivityCJSD, FinishActivityCJSD::class.java)
            i.putExtra("from_statu", 1)
            startActivity(i)
            finish()
        }
        findViewById<NumberAnimTextView>(R.id.natv).setDuration(3000L)

        // After finish() in the skip branch isFinishing is true, so the animation is not set up.
        if (!isFinishing) {
            // Example: storageGb 3.2 with nextInt returning 2 gives 3.2 - 0.3 = 2.9, passed to
            // roundTo with 1.
            CJSDAConfig.getInstance().storageGb = NumberUtils.roundTo(
                    CJSDAConfig.getInstance().storageGb - (1 + Random().nextInt(4)) * 0.1, 1)
            findViewById<NumberAnimTextView>(R.id.natv)
                .setNumberRange(
                    CJSDAConfig.getInstance().storageGb.toString(),
                    "0"
                )
            findViewById<NumberAnimTextView>(R.id.natv).setPostfixString("GB")
            findViewById<NumberAnimTextView>(R.id.natv).setOnEndLisenter(NumberAnimTextView.OnEndListener {
                // The end listener can fire after the activity began finishing; returning here
                // stops a second finish screen from opening.
                if (isFinishing) {
                    return@OnEndListener
                }
                loadInter {
                    val intent = Intent(this@DeepClearActivityCJSD, FinishActivityCJSD::class.java)
                    intent.putExtra("from_statu", 1)
                    startActivity(intent)
                    finish()
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_deep_clear
    }
}
