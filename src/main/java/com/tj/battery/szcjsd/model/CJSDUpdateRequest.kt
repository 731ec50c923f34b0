/*
 * Holds appSource, channelName and configKey, the same field names CJSDUpdateBean carries.
 */
package com.tj.battery.szcjsd.model

class CJSDUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
