/*
 * Pairs a text line with a mutable isComplate flag.
 */
package com.tj.battery.szcjsd.model

data class CJSDPhoneCpuScanBean(val content: String, var isComplate: Boolean)
