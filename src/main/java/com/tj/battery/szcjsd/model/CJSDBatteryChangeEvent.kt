/*
 * A mutable holder: the ints start at 0, batteryVoltage and levelPercent at empty, and batteryTem
 * and technology at null.
 */
package com.tj.battery.szcjsd.model

/**
 * One battery reading from the battery-changed broadcast.
 */
class CJSDBatteryChangeEvent {
    var percent = 0
    var batteryHealth = 0
    var batteryVoltage = ""
    var batteryTem: String? = null
    var technology: String? = null
    var status = 0
    var levelPercent = ""
}
