/*
 * Builds a package URI from the activity's own package name and starts the settings action with
 * it; nothing waits for the user's return.
 */
package com.common.base.lib.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object AppDetailsSettings {
    /**
     * Opens the system's details page of this app, where the user can grant its permissions.
     */
    fun open(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
