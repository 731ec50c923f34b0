package com.tj.battery.szcjsd.model

/**
 * isComplate is mutable yet part of equals and hashCode, so changing it alters equality.
 */
data class CJSDPhoneCpuScanBean(val content: String, var isComplate: Boolean) {
    // The names the cooling screen's row adapter reads.
    val name get() = content
    var active by this::isComplate
}
