/*
 * Every setter and the Boolean constructor accept a value and discard it, so a ScanConfig holds no
 * state.
 */
package com.tj.battery.szcjsd.model

class ScanConfig() {

    /**
     * showGravity is not kept.
     */
    constructor(showGravity: Boolean) : this() {
    }

    fun setIconRes(iconRes: Int) {}
    fun setTag(tag: String) {}
    fun setGravity(gravity: Int) {}
    fun setLayoutRes(layoutRes: Int) {}
    fun setCancelable(cancelable: Boolean) {}
}
