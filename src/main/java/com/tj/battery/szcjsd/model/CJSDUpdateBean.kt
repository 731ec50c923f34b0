/*
 * Mutable config record; String fields default to null, while deleted, id, status and type default
 * to 0.
 */
package com.tj.battery.szcjsd.model

class CJSDUpdateBean {
    var appSource: String? = null
    var channelName: String? = null
    /**
     * appSource, channelName and configKey share their names with the fields of CJSDUpdateRequest.
     */
    var configKey: String? = null
    var configValue: String? = null
    var createTime: String? = null
    var deleted = 0
    var id = 0
    var lastValues: String? = null
    var name: String? = null
    var remark: String? = null
    var status = 0
    var type = 0
    var updateTime: String? = null
}
