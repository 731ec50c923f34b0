/*
 * Shows the app name from resources and the installed version name read through AppUtils, with "V"
 * in front of it; nothing is loaded in initData.
 */
package com.tj.battery.szcjsd.ui.mine

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity

/**
 * The app's name and installed version.
 */
class AboutUsActivityCJSD : CJSDBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_us_cjsd

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_app_name).text = getString(R.string.app_name)
        findViewById<TextView>(R.id.tv_version).text = "V" + AppUtils.getAppVersionName()
    }

    override fun initData() {
    }
}
