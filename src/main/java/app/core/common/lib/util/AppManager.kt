/*
 * Holds a process-wide set of activities through one eagerly created instance. Activities must add
 * and remove themselves. The LinkedHashSet ignores a second add of the same activity and keeps
 * insertion order.
 */
package app.core.common.lib.util

import android.app.Activity

/**
 * The app's live activities, in the order they were added.
 */
class AppManager private constructor() {
    private val activities = LinkedHashSet<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Finishes every live activity, which ends the app's screens.
     */
    fun finishAllActivity() {
        // Iterates over a copy, so a finish that calls removeActivity back does not break the
        // loop.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
