/*
 * Checks the main screen's first tab. A battery state is posted and storage and memory figures are
 * faked; the test then reads what the gauge shows and what CJSDAConfig holds. It also clicks every
 * entry and compares the class of the started intent, and walks both branches of the
 * write-settings permission check. Finally it recreates the activity to confirm that only one
 * fragment in fl_content is visible. Every test posts battery() before it opens the activity.
 */
package com.tj.battery.szcjsd.ui.home

import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Context
import android.os.Environment
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.CJSDAConfig
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.MainActivityCJSD
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.app
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.battery
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.idle
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.open
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.started
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.text
import com.tj.battery.szcjsd.ui.mine.MineActivity
import com.tj.battery.szcjsd.ui.note.note.ZSBNoteListFragment
import com.tj.battery.szcjsd.ui.phonecool.PhoneCoolingFragmentCJSD
import com.tj.battery.szcjsd.ui.phonecool.PowerOptimizationActivityCJSD
import com.tj.battery.szcjsd.view.BatteryPowerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** Tab one of MainActivityCJSD: the battery gauge, the values it sets and its entries. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {


    @Test
    fun homeTabShowsTheBatteryAndSetsTheValuesTheScreensRead() {
        battery(level = 45, scale = 50)
        // 64 GB data partition with 24 GB free; 8 GB memory with 2 GB free.
        val gb = 1024L * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE
        // Total is 64 GB, with 24 GB both free and available, so 40 GB is in use; that 40 is what
        // storageGb is expected to hold.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (64 * gb).toInt(), (24 * gb).toInt(), (24 * gb).toInt())
        // Of 8 GB total, 2 GB is available, so 6 of 8 are in use; that gives the 75 expected for
        // memoryPercent.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 8L shl 30; availMem = 2L shl 30 })

        val main = open(MainActivityCJSD::class.java)

        // The default 45 of 50 reaches the gauge as a percentage: 45 * 100 / 50 = 90.
        assertEquals(90, main.findViewById<BatteryPowerView>(R.id.battery_power).progress)
        assertEquals("充电中", main.text(R.id.tv_charging_state))
        val config = CJSDAConfig.getInstance()
        assertEquals(15f, config.hours)
        // The temperature extra of 315 tenths is 31.5 °C, yet 31.0 is expected, so only whole
        // degrees are kept.
        assertEquals(31.0, config.temperature, 0.0)
        assertEquals(40.0, config.storageGb, 0.0)
        assertEquals(75, config.memoryPercent)
    }

    @Test
    fun eachEntryOpensItsScreen() {
        battery()
        val main = open(MainActivityCJSD::class.java)
        // Maps each entry's view id to the activity class its click must start; every id is
        // visited once.
        val entries = mapOf(
            R.id.tv_life_warn to BatteryLifeWarnActivityCJSD::class.java,
            R.id.tv_charging_power to ChargingPowerActivityCJSD::class.java,
            R.id.tv_charging_history to ChargingHistoryActivityCJSD::class.java,
            R.id.tv_battery_opt to BatteryOptActivityCJSD::class.java,
            R.id.tv_deep_clear to DeepClearActivityCJSD::class.java,
            R.id.tv_phone_speed to PhoneSpeedActivityCJSD::class.java,
            R.id.tv_power_optimization to PowerOptimizationActivityCJSD::class.java,
            R.id.tv_phone_cooling to PhoneCoolingFragmentCJSD::class.java,
            R.id.tv_phone_cool to PhoneCoolActivity::class.java,
            R.id.tv_mine to MineActivity::class.java,
        )
        for ((id, screen) in entries) {
            main.findViewById<View>(id).performClick()
            // started() consumes the intent, so each pass checks only the click just made. The !!
            // fails the test if a click started nothing.
            assertEquals(screen.name, main.started()!!.component!!.className)
        }

        // The settings optimisation writes system settings: without the grant the grant page opens.
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // With WRITE_SETTINGS set to MODE_ERRORED the grant check fails, so the click must open
        // the system grant page instead.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        main.findViewById<View>(R.id.tv_optimize_battery).performClick()
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, main.started()!!.action)
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        Thread.sleep(350) // the entry's throttle window
        // Thread.sleep advances wall time and idle moves the looper's fake clock, so both are past
        // the throttle window before the second click.
        BatteryTestSupport.idle(400)
        main.findViewById<View>(R.id.tv_optimize_battery).performClick()
        assertEquals(OptimizeBatteryActivityCJSD::class.java.name, main.started()!!.component!!.className)
    }

    @Test
    fun recreatedMainShowsOneFragmentAtATime() {
        battery()
        // The controller is kept so that this same activity can be recreated from its saved state.
        val controller = Robolectric.buildActivity(MainActivityCJSD::class.java).setup()
        // Switching tabs before recreation puts a second fragment into the saved state.
        controller.get().findViewById<View>(R.id.ll_two).performClick()
        idle()
        controller.recreate()
        idle()
        val main = controller.get()
        // Lists the classes of the fragments in fl_content that are not hidden. After recreation
        // more than one may be attached, so the hidden ones are filtered out.
        fun shown() = main.supportFragmentManager.fragments.filter { it.id == R.id.fl_content && !it.isHidden }.map { it.javaClass }
        // Although the notes tab was active before recreate, only the home fragment is visible
        // afterwards.
        assertEquals(listOf(HomeFragmentNewCJSD::class.java), shown())
        main.findViewById<View>(R.id.ll_two).performClick()
        idle()
        assertEquals(listOf(ZSBNoteListFragment::class.java), shown())
        // The notes tab, restored hidden, is set up when it is shown.
        assertNotNull(main.findViewById<RecyclerView>(R.id.recycler_view).adapter)
    }
}
