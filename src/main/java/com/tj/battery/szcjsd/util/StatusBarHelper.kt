package com.tj.battery.szcjsd.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status-bar helpers on ImmersionBar: a title view padded below the status bar, a transparent bar
 * with dark icons, and the icon colour.
 */
object StatusBarHelper {
    /**
     * Moves the title view below the status bar by its height.
     */
    fun applyTopPadding(activity: Activity, view: View) = ImmersionBar.setTitleBar(activity, view)

    /**
     * A transparent status bar with dark icons.
     */
    fun setTransparent(activity: Activity) = ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true).init()

    /**
     * Dark status-bar icons when true, light ones (for dark screens) when false.
     */
    fun setStatusBarDarkFont(activity: Activity, dark: Boolean) = ImmersionBar.with(activity).statusBarDarkFont(dark).init()
}
