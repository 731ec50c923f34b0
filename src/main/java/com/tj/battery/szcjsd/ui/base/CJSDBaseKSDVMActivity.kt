/*
 * Activity base that builds its ViewModel and registers observers inside init, before initView and
 * initData, so both can use mViewModel; it is still unset during onPostInit.
 */
package com.tj.battery.szcjsd.ui.base

import android.os.Bundle
import com.tj.battery.szcjsd.vm.base.KSDBaseViewModel

/**
 *  @Description:  ViewModel活页夹
 */
abstract class CJSDBaseKSDVMActivity<VM : KSDBaseViewModel> : CJSDBaseActivity() {

    lateinit var mViewModel: VM


    abstract fun createViewModel(): VM

    override fun init(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        observeData()
        super.init(savedInstanceState)
    }


    /**
     * 监听 viewmodel 中的数据
     */
    abstract fun observeData()




}
