/*
 * Shared helpers for the home tests: they post a sticky battery-changed broadcast, advance the
 * main looper's fake clock, launch activities through Robolectric, and read back view text and
 * started intents. Call battery() before open(), so the sticky intent is already there when a
 * screen is created. open() idles the looper briefly after setup, so work the screen posted while
 * starting has run before the caller asserts.
 */
package com.tj.battery.szcjsd.ui.home

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/** Shared steps of the home-area tests: the device's battery, the clock and opening screens. */
object BatteryTestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * The sticky battery broadcast, as the device sends it. 45 of 50 = 90 %, 31.5 °C, 4.123 V.
     * Under Robolectric the app's System.currentTimeMillis() is the looper clock (1970), so it is
     * set to today for the date rules.
     */
    fun battery(level: Int = 45, scale: Int = 50, charging: Boolean = true) {
        SystemClock.setCurrentTimeMillis(Date().time)
        // The broadcast is sticky, so a screen that registers for battery changes later still
        // receives the last intent sent.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(
                    BatteryManager.EXTRA_STATUS,
                    if (charging) BatteryManager.BATTERY_STATUS_CHARGING else BatteryManager.BATTERY_STATUS_DISCHARGING
                )
                .putExtra(BatteryManager.EXTRA_PLUGGED, if (charging) BatteryManager.BATTERY_PLUGGED_AC else 0)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
        )
    }

    /**
     * Runs the main-looper tasks that fall due within the next ms of fake time. The default of 50
     * ms lets short posted delays fire.
     */
    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup() drives the activity through create, start, resume and visible before the trailing
     * idle runs.
     */
    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /**
     * The result of findViewById is used as non-null, so an id that is missing from the layout
     * fails with a NullPointerException.
     */
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Each call consumes one started intent, so two calls after one click see different entries.
     * It returns null when nothing was started.
     */
    fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity
}
