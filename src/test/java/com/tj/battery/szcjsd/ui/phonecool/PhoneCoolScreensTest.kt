/*
 * Robolectric tests of the cooling and power-optimisation screens. A sticky battery broadcast sent
 * before each test fixes the readings the pages show, and CJSDAConfig and Prefs values set up each
 * test's path. idle advances the main looper's clock, so timed scans, delays and animations run in
 * simulated seconds. Each next page is opened by hand from the intent its predecessor started, and
 * results go back to the hub with receiveResult.
 */
package com.tj.battery.szcjsd.ui.phonecool

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.charging.history.Prefs
import app.config.CJSDAConfig
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.model.CJSDBatteryChangeEvent
import com.tj.battery.szcjsd.model.CJSDBatteryConnectEvent
import com.tj.battery.szcjsd.ui.home.PhoneCoolActivity
import com.tj.battery.szcjsd.view.WaveProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneCoolScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The device: 45 of 50 (90%), 31.5 °C, 4.123 V, charging on AC, good health. */
    @Before
    fun battery() {
        // The broadcast is sticky, so a receiver that a page registers later still gets this
        // intent at once.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
        )
    }


    /**
     * idleFor moves the looper clock forward and runs every task that falls due, so delayed work
     * fires without real waiting.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun installApp(name: String, flags: Int = 0) {
        // This registers the package with Robolectric's package manager, so queries for installed
        // apps see it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags }
        })
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun coolingRunsFromTheHubToItsFinishPage() {
        // The hub shows the stored temperature, and 36.0 is shown as 36.
        CJSDAConfig.getInstance().temperature = 36.0
        installApp("com.example.game")
        installApp("com.example.maps")
        installApp("com.example.system", ApplicationInfo.FLAG_SYSTEM)

        val hub = open(PhoneCoolingFragmentCJSD::class.java)
        assertEquals("36", hub.text(R.id.tv_temp_one))
        hub.findViewById<View>(R.id.tv_to_cooling).performClick()
        val request = shadowOf(hub).nextStartedActivityForResult
        // The hub starts cooling with request code 300, and the cooling page answers with result
        // code 301.
        assertEquals(300, request.requestCode)

        val cooling = open(PhoneCoolingActivityCJSD::class.java, request.intent)
        // the two user apps and this app; the system app is left out
        assertEquals(3, cooling.findViewById<RecyclerView>(R.id.ry_app).adapter!!.itemCount)
        // After two simulated seconds the CPU item list is shown with its 14 rows.
        idle(2)
        val rows = cooling.findViewById<RecyclerView>(R.id.ry_phone_cpu)
        assertEquals(View.VISIBLE, rows.visibility)
        assertEquals(14, rows.adapter!!.itemCount)
        // Row 5 is still unticked at 2 s and ticked by 9 s; all rows are complete by 16 s (2 + 7 +
        // 7).
        val tick = { row: Int -> rows.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.iv_select).visibility }
        assertEquals(View.GONE, tick(5))
        idle(7)
        assertEquals(View.VISIBLE, tick(5))
        idle(7)
        assertTrue(cooling.cpuItems.all { it.isComplate })
        assertEquals("100%", cooling.text(R.id.tV_scan_progress))
        assertTrue(cooling.isFinishing)
        assertEquals(301, shadowOf(cooling).resultCode)

        val done = shadowOf(cooling).nextStartedActivity
        // A completed cooling passes type 1, while a power scan reopened within 15 minutes passes
        // 0.
        assertEquals(1, done.getIntExtra("type", 0))
        val finish = open(PhoneColingFinshActivityCJSD::class.java, done)
        idle(1)
        assertEquals("90%", finish.text(R.id.tv_electricity))
        assertEquals(90f, finish.findViewById<CJSDCircleProgressView>(R.id.circle_progress).progress)
        assertEquals(90, finish.findViewById<WaveProgress>(R.id.main_wp).value)
        // The finish page reports a drop of either 1 or 2 degrees, so both are accepted; the text
        // doubles as the failure message.
        assertTrue(finish.text(R.id.tv_tem), finish.text(R.id.tv_tem).matches(Regex("成功降温[12]°C")))

        // Feeding 301 back to the hub recolours its temperature with CJSD_color_1ADE9E.
        shadowOf(hub).receiveResult(request.intent, 301, Intent())
        assertEquals(app.getColor(R.color.CJSD_color_1ADE9E), hub.findViewById<TextView>(R.id.tv_temp_one).currentTextColor)
    }

    @Test
    fun powerOptimisationRunsToItsFinishPageAndOnToCooling() {
        // 2.75 hours is 2 h plus 0.75 × 60 = 45 min, which the page shows as 2h45m.
        CJSDAConfig.getInstance().hours = 2.75f
        val scan = open(PowerOptimizationActivityCJSD::class.java)
        assertEquals("2h45m", scan.text(R.id.tv_available_time))
        idle(3)
        val next = shadowOf(scan).nextStartedActivity
        assertEquals(1, next.getIntExtra("type", 0))

        val finish = open(PowerOptimizationFinishActivityCJSD::class.java, next)
        // The broadcast gives 315 tenths of a degree and 4123 mV, which this page shows as 31℃ and
        // 4.1V.
        assertEquals("31℃", finish.text(R.id.tv_temp))
        assertEquals("4.1V", finish.text(R.id.tv_voltage))
        assertEquals("优秀", finish.text(R.id.tv_health))
        assertEquals("Li-ion", finish.text(R.id.tv_technology))
        // The finish page also writes the temperature it shows back into CJSDAConfig, as 31.0.
        assertEquals(31.0, CJSDAConfig.getInstance().temperature, 0.0)
        assertEquals("1", finish.text(R.id.tv_day))
        // The page stores an added-minutes value under addtime, between 15 and 30 here, and shows
        // the same number.
        val added = Prefs.getInt("addtime")
        assertTrue(added in 15..30)
        assertEquals("延长可用时间：${added}分钟", finish.text(R.id.tv_add_time))

        // Three more seconds on this page start PhoneCoolActivity and finish the page.
        idle(3)
        assertEquals(PhoneCoolActivity::class.java.name, shadowOf(finish).nextStartedActivity.component!!.className)
        assertTrue(finish.isFinishing)
    }

    @Test
    fun viewModelPostsTheChargingStateOnTheFirstBroadcast() {
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
        )
        val vm = ViewModelProvider.AndroidViewModelFactory(app).create(CJSDBatteryViewModel::class.java)
        var connect: CJSDBatteryConnectEvent? = null
        var change: CJSDBatteryChangeEvent? = null
        // observeForever needs no lifecycle owner, so posted values arrive without any activity
        // running.
        vm.connectEvent.observeForever { connect = it }
        vm.changeEvent.observeForever { change = it }
        // idle(0) runs only tasks that are already due, such as the values posted from the
        // broadcast.
        idle(0)
        assertTrue(connect!!.isConnected)
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, connect!!.conncectType)
        assertEquals(90, change!!.percent)

        // A plain disconnect broadcast is enough to turn isConnected false.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle(0)
        assertFalse(connect!!.isConnected)
    }

    @Test
    fun reopeningPowerOptimisationWithin15MinutesGoesStraightToTheFinishPage() {
        // The stored time is 14 minutes old, inside 15, so the scan page finishes at once and
        // passes type 0.
        Prefs.put("start_detection_time", System.currentTimeMillis() - 14 * 60 * 1000L)
        val scan = open(PowerOptimizationActivityCJSD::class.java)
        assertTrue(scan.isFinishing)
        assertEquals(0, shadowOf(scan).nextStartedActivity.getIntExtra("type", 1))
    }

    @Test
    fun coolingWithin30MinutesSkipsTheScanAndFindsNothingToOptimise() {
        // 29 minutes is inside 30, so the scan view is hidden and the finish page reports nothing
        // to optimise.
        Prefs.put("start_cooling_time", System.currentTimeMillis() - 29 * 60 * 1000L)
        val cooling = open(PhoneCoolingActivityCJSD::class.java)
        assertEquals(View.GONE, cooling.findViewById<View>(R.id.al_scan).visibility)
        idle(3)
        val done = shadowOf(cooling).nextStartedActivity
        val finish = open(PhoneColingFinshActivityCJSD::class.java, done)
        idle(1)
        assertEquals("无可优化项目，稍后再来吧～", finish.text(R.id.tv_tem))
        assertEquals("90%", finish.text(R.id.tv_electricity))
    }

    @Test
    fun powerFinishPageAfterARecentCoolingStaysAndSaysOptimal() {
        // A cooling stored just now makes this page show the optimal state, and even after 5 s it
        // neither opens a page nor closes.
        Prefs.put("cooling_time", System.currentTimeMillis())
        val finish = open(PowerOptimizationFinishActivityCJSD::class.java)
        assertEquals("已是最优状态", finish.text(R.id.tv_cooling))
        idle(5)
        assertNull(shadowOf(finish).nextStartedActivity)
        assertFalse(finish.isFinishing)
    }

    @Test
    fun leavingThePowerFinishPageBeforeThePulseEndsOpensNothing() {
        ShadowChoreographer.setPaused(true) // animation frames follow the clock
        val controller = Robolectric.buildActivity(PowerOptimizationFinishActivityCJSD::class.java).setup()
        idle(1)
        assertNull(shadowOf(controller.get()).peekNextStartedActivity())
        // The page is destroyed before the pulse ends, and the 5 s that follow show that nothing
        // is opened afterwards.
        controller.pause().stop().destroy()
        idle(5)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun coolingDestroyedMidScanOpensNothing() {
        val controller = Robolectric.buildActivity(PhoneCoolingActivityCJSD::class.java).setup()
        idle(1)
        controller.pause().stop().destroy()
        idle(20)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // A scan cut short leaves start_cooling_time at 0, so a later open is not treated as a
        // recent cooling.
        assertEquals(0L, Prefs.getLong("start_cooling_time"))
    }

    @Test
    fun coolingListsAtMost24Apps() {
        // 30 user apps plus this app go over the cap, so the list stops at 24.
        repeat(30) { installApp("com.example.app$it") }
        val cooling = open(PhoneCoolingActivityCJSD::class.java)
        assertEquals(24, cooling.findViewById<RecyclerView>(R.id.ry_app).adapter!!.itemCount)
    }
}
