/*
 * Reads one meta-data string. GET_META_DATA is needed because metaData stays null without it, and
 * a value that is not a string also gives null.
 */
package com.common.lib.core.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    /**
     * The distribution channel from the manifest's UMENG_CHANNEL meta-data, or null when none is set.
     */
    @JvmStatic
    fun getChannel(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("UMENG_CHANNEL")
}
