/*
 * Two gates for storage-dependent work. runIfGranted runs its block unconditionally, while
 * checkStorage asks hasStorage first. Neither method requests anything from the user.
 */
package com.common.base.lib.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat

/**
 * Storage access for the picture feature: all-files access from Android 11 (R) on, the read and
 * write permissions below it.
 */
object PermissionExtUtil {

    /**
     * Starts the block, which itself asks for the storage access that is still missing; nothing
     * else gates it.
     */
    fun runIfGranted(activity: Activity, block: () -> Unit) {
        block()
    }

    /** Runs the block only while storage access is held. */
    fun checkStorage(activity: Activity, block: () -> Unit) {
        // Without access the block is dropped and the caller is not told.
        if (hasStorage(activity)) {
            block()
        }
    }

    private fun hasStorage(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 only the all-files grant counts; the read and write permissions are
            // not checked there.
            return Environment.isExternalStorageManager()
        }
        // Below Android 11, both must be granted.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }
}
