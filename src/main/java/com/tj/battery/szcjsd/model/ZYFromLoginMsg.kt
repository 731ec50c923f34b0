/*
 * Message with a tag required by its only constructor and an optional untyped data payload.
 */
package com.tj.battery.szcjsd.model

class ZYFromLoginMsg {
    var tag: String
    var data: Any? = null

    constructor(tag: String) {
        this.tag = tag;
    }
}
