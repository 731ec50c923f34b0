package com.tj.battery.szcjsd.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status-bar helpers on ImmersionBar: a title view padded below the status bar, a transparent bar
 * with dark icons, and the icon colour. The callers use several names for each.
 */
object StatusBarHelper {
    /**
     * Moves the title view below the status bar by its height.
     */
    fun applyTopPadding(activity: Activity, view: View) = ImmersionBar.setTitleBar(activity, view)

    fun setTopPadding(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun setStatusBarPadding(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun applyTo(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun adjustTitleBar(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun adjustTitleBarPadding(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun adjustForStatusBar(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun setStatusBar(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun setPaddingTop(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun applyLayout(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun attach(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun setTitleBar(activity: Activity, view: View) = applyTopPadding(activity, view)
    fun setStatusBarHeight(activity: Activity, view: View) = applyTopPadding(activity, view)

    /**
     * A transparent status bar with dark icons.
     */
    fun setup(activity: Activity) = ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true).init()

    fun setTransparent(activity: Activity) = setup(activity)
    fun setWhiteStatusBar(activity: Activity) = setup(activity)

    /**
     * Dark status-bar icons when true, light ones (for dark screens) when false.
     */
    fun setStatusBarDarkFont(activity: Activity, dark: Boolean) = ImmersionBar.with(activity).statusBarDarkFont(dark).init()

    fun setLightStatusBar(activity: Activity, dark: Boolean) = setStatusBarDarkFont(activity, dark)
}
