/*
 * Shows the result page after battery optimization, with two follow-up actions: charging history
 * and phone details. Each action starts its screen and finishes this one, so going back from the
 * next screen skips this page. The back icon just finishes.
 */
package com.tj.battery.szcjsd.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.charging.history.ClickHelper
import com.tj.battery.szcjsd.util.StatusBarHelper
import com.gyf.immersionbar.ImmersionBar
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity

class OptFinishActivityCJSD : CJSDBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_opt_finish_cjsd
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // This runs after the base setup, so its light status-bar icons are the last ones applied.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = findViewById<RelativeLayout>(R.id.rl_com_title)
        StatusBarHelper.applyTopPadding(this, title)


        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener{
            finish()
        }
        val tv_history = findViewById<TextView>(R.id.tv_history)
        ClickHelper.setOnClick(tv_history, object : ClickHelper.OnClickListener {
            override fun onClick() {
                // The history screen is started before this one finishes, so it is already on top
                // when this page closes.
                startActivity(Intent(this@OptFinishActivityCJSD,ChargingHistoryActivityCJSD::class.java))
                finish()
            }
        })
        val tv_detail = findViewById<TextView>(R.id.tv_detail)
        ClickHelper.setOnClick(tv_detail, object : ClickHelper.OnClickListener {
            override fun onClick() {
                startActivity(Intent(this@OptFinishActivityCJSD,PhoneDetailActivityCJSD::class.java))
                finish()
            }
        })
    }
}
