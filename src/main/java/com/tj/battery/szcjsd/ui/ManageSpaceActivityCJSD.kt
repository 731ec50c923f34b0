/*
 * An activity that only supplies its layout to the base activity; its data and view setup hooks
 * are left empty.
 */
package com.tj.battery.szcjsd.ui

import android.os.Bundle

import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.base.CJSDBaseActivity

class ManageSpaceActivityCJSD : CJSDBaseActivity() {
    override fun getLayoutId(): Int {
        // 管理空间页面布局
        return R.layout.activity_manage_space_cjsd
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

}
