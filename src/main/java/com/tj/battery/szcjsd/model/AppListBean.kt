/*
 * Mutable data class of label, package_name and Drawable icon, plus an isSelect flag that defaults
 * to true.
 */
package com.tj.battery.szcjsd.model

import android.graphics.drawable.Drawable

data class AppListBean(var label: String? = null, var package_name: String? = null,
    var icon: Drawable? = null, var isSelect:Boolean = true)
