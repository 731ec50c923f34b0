/*
 * Reads the saved theme style ID from the default MMKV store.
 */
package app.base.ui.ads.util

import com.tencent.mmkv.MMKV
import com.tj.battery.szcjsd.R

/**
 * Falls back to Theme_XYBattery when no "theme" value is stored.
 */
fun theme() = MMKV.defaultMMKV().getInt("theme", R.style.Theme_XYBattery)
