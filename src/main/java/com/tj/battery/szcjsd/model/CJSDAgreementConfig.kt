/*
 * Mutable holder for appSource, channel, protocolType and protocolUrl, all null until assigned.
 */
package com.tj.battery.szcjsd.model

class CJSDAgreementConfig {
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
