/*
 * Shows a completion screen whose title is picked by the integer extra "from_statu", which
 * defaults to 1 when the extra is absent. Values 1 to 5 only change the title. Any other value
 * also rewrites the content and tip texts and starts a one-second countdown that refreshes the
 * tip. The back icon finishes the screen, and a native ad is loaded into its container.
 */
package com.tj.battery.szcjsd.ui.home

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import app.base.ui.ads.util.loadGGNative
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity

class FinishActivityCJSD : CJSDBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_finish_cjsd

    /**
     * Stays null unless the fallback branch ran; onDestroy cancels it so later ticks cannot write
     * to the views of a destroyed screen.
     */
    var countDownTimer: CountDownTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById(R.id.rl_com_title))
        StatusBarHelper.setStatusBarDarkFont(this, false)
        // Any value outside 1 to 5, such as 0 or 6, takes the else branch.
        when (intent.getIntExtra("from_statu", 1)) {
            1 -> findViewById<TextView>(R.id.tv_common_title).text = "手机优化完成"
            2 -> findViewById<TextView>(R.id.tv_common_title).text = "清理垃圾完成"
            3 -> findViewById<TextView>(R.id.tv_common_title).text = "手机加速完成"
            4 -> findViewById<TextView>(R.id.tv_common_title).text = "电池修复完成"
            5 -> findViewById<TextView>(R.id.tv_common_title).text = "微信专清完成"
            else -> {
                findViewById<TextView>(R.id.tv_common_title).text = "手机降温完成"
                findViewById<TextView>(R.id.tv_content).text = "已完成降温"
                findViewById<TextView>(R.id.tv_tip).text = "60s后达到最佳效果"
                countDownTimer = object : CountDownTimer(61000L, 1000) {
                    override fun onTick(tick: Long) {
                        // Integer division truncates, so 30500 ms left reads 30s, and the first
                        // tick of the 61000 ms countdown shows about 60.
                        findViewById<TextView>(R.id.tv_tip).text = "${tick / 1000}s后达到最佳效果"
                    }

                    override fun onFinish() {

                    }
                }
                countDownTimer?.start()
            }
        }
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }
        loadGGNative(findViewById(R.id.fl_g_a))
    }
}
