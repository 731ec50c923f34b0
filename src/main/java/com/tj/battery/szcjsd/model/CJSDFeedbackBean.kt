/*
 * Mutable payload whose feedbackType starts at 1 while every other field starts null.
 */
package com.tj.battery.szcjsd.model

class CJSDFeedbackBean {
    var appSource: String? = null
    var appVersion: String? = null
    var contactInformation: String? = null
    var content: String? = null
    var feedbackType = 1
    var deviceId: String? = null
}
