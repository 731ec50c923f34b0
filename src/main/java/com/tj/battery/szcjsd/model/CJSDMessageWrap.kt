/*
 * An immutable wrapper; getInstance makes a new object on each call and is static for Java
 * callers.
 */
package com.tj.battery.szcjsd.model

/**
 * EventBus 消息，message 说明发生了什么，如 "notifi"、"show"。
 */
class CJSDMessageWrap private constructor(val message: String) {

    companion object {
        @JvmStatic
        fun getInstance(message: String) = CJSDMessageWrap(message)
    }
}
