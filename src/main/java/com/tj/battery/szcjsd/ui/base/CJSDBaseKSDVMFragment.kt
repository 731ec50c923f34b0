/*
 * Fragment base that creates its ViewModel and observers in lazyLoad, before initView and
 * initData, so each recreated view gets a new instance.
 */
package com.tj.battery.szcjsd.ui.base

import com.tj.battery.szcjsd.vm.base.KSDBaseViewModel

abstract class CJSDBaseKSDVMFragment<VM : KSDBaseViewModel> : CJSDBaseFragment()  {

    lateinit var mViewModel: VM


    abstract fun createViewModel(): VM
    override fun lazyLoad() {
        mViewModel = createViewModel()
        observeData()
        super.lazyLoad()
    }


    /**
     * 监听 viewmodel 中的数据
     */
    abstract fun observeData()

}
