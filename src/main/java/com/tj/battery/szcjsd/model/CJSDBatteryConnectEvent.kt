/*
 * Carries isConnected and conncectType; percent, batteryTem and batteryHealth are assigned after
 * construction.
 */
package com.tj.battery.szcjsd.model

class CJSDBatteryConnectEvent(var isConnected: Boolean, var conncectType: Int) {
    var percent = 0;
    var batteryTem: String? = null
    var batteryHealth = 0

    /**
     * conncectType falls back to 0 here, and the no-arg constructor also sets isConnected false.
     */
    constructor(isConnected: Boolean) : this(isConnected, 0) {}

    constructor() : this(false, 0) {}
}
