package com.tj.battery.szcjsd.vm

import com.tj.battery.szcjsd.ui.phonecool.CJSDBatteryViewModel

/**
 * The battery screens' view model is the one in ui/phonecool.
 */
typealias KSDBatteryViewModel = CJSDBatteryViewModel
