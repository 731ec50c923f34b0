/*
 * Compares dotted version strings part by part as integers.
 */
package com.tj.battery.szcjsd.util

object VersionUtils {
    /**
     * True when the dotted remote version is newer than the current one, part by part as numbers,
     * so 1.10.0 is newer than 1.9.3; a missing part counts as 0.
     */
    fun needUpdate(current: String, remote: String): Boolean {
        // Text that is not a number counts as 0, so 1.2.beta equals 1.2.0.
        val currentParts = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val remoteParts = remote.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(currentParts.size, remoteParts.size)) {
            val c = currentParts.getOrElse(i) { 0 }
            val r = remoteParts.getOrElse(i) { 0 }
            // The first part that differs decides; equal versions return false.
            if (r != c) return r > c
        }
        return false
    }
}
