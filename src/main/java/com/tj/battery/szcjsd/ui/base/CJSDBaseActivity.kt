/*
 * Base activity that applies the theme, locks portrait, registers itself with AppManager for its
 * lifetime and styles the status bar. It then calls onPostInit and init in that order, and init
 * runs initView then initData, so subclasses supply the layout and these hooks.
 */
package com.tj.battery.szcjsd.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.base.ui.ads.util.theme
import app.core.common.lib.util.AppManager
import com.gyf.immersionbar.ImmersionBar
import com.tj.battery.szcjsd.R

/**
 *  @Description:  Activity基类
 */

abstract class CJSDBaseActivity : AppCompatActivity() {
    /**
     * setTheme must come before super.onCreate so the theme is set before the window is built; a
     * failure to lock portrait is swallowed so creation goes on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(theme())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        // 添加到Activity栈中管理
        AppManager.getInstance().addActivity(this)
        // 初始化状态栏的主题颜色
        initImmersionBar()
        // onPostInit runs before init, so it cannot see anything a subclass builds in init.
        onPostInit()
        init(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the entry that onCreate added.
        AppManager.getInstance().removeActivity(this)
    }

    open fun initImmersionBar() {
        // 初始化状态栏的主题颜色
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.nav_bar_main)
            .init()
    }

    /**
     * Overrides must call super, or initView and initData never run.
     */
    open fun init(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }


    /**
     * 页面 id
     */
    protected abstract fun getLayoutId(): Int

    open fun onPostInit() {
    }

    /**
     * 初始化view
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    protected abstract fun initData()
}
