/*
 * Four nullable Strings; mustUpdate is held as a String rather than a Boolean.
 */
package com.tj.battery.szcjsd.model

class CJSDUpdateInfoBean {
    var downloadUrl: String? = null
    var mustUpdate: String? = null
    var versionBody: String? = null
    var versionId: String? = null
}
