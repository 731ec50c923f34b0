/*
 * Base fragment that inflates getLayoutId without attaching it to the container and defers
 * initView and initData to lazyLoad. lazyLoad runs once per view: on the first resume while
 * visible, or, for a fragment resumed while hidden, when it is shown. The isDataLoaded flag guards
 * this single run.
 */
package com.tj.battery.szcjsd.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class CJSDBaseFragment : Fragment() {

    private var isDataLoaded = false  // 添加一个标志来跟踪数据是否已加载

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag here makes a recreated view run lazyLoad again, so its views and data
        // are rebuilt.
        isDataLoaded = false  // 视图销毁时重置标志
    }

    override fun onResume() {
        super.onResume()
        if (!isDataLoaded && !isHidden) {
            lazyLoad()
            isDataLoaded = true  // 标记数据已加载
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment restored hidden was resumed without loading; it loads when it is shown.
        if (!hidden && isResumed && !isDataLoaded) {
            lazyLoad()
            isDataLoaded = true
        }
    }

    /**
     * 懒加载
     */
    open fun lazyLoad() {
        initView()
        initData()
    }

    /**
     * 页面 id
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化view
     */
    protected abstract fun initView()

    /**
     * 初始化数据
     */
    protected abstract fun initData()


}
