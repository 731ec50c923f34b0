/*
 * Only progress is stored; every setter ignores its argument, so title, subtitle, count,
 * description, note and level are never kept.
 */
package com.tj.battery.szcjsd.model

class ScanInfo {
    /**
     * Starts at 0 until a caller assigns it.
     */
    var progress: Int = 0

    fun setTitle(title: String) {
    }

    fun setSubtitle(subtitle: String?) {
    }

    fun setCount(totalFiles: Int) {
    }

    fun setDescription(subtitle: String) {
    }

    fun setNote(s: String) {
    }

    fun setLevel(i: Int) {
    }
}
