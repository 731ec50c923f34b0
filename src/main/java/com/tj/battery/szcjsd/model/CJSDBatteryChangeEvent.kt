package com.tj.battery.szcjsd.model

/**
 * One battery reading from the battery-changed broadcast. The battery view model fills it under the
 * names on the right (level, health, voltage, temperature); the screens read the names on the left.
 */
class CJSDBatteryChangeEvent {
    var percent = 0
    var batteryHealth = 0
    var batteryVoltage = ""
    var batteryTem: String? = null
    var technology: String? = null
    var status = 0
    var levelPercent = ""

    var level by this::percent
    var health by this::batteryHealth
    var voltage by this::batteryVoltage
    var temperature by this::batteryTem
}
