/*
 * Drives each battery screen through Robolectric the way the home tab starts it, then checks its
 * text, the system settings it writes, its stored counters and the activity it starts next.
 * Helpers from BatteryTestSupport fake the battery state, open an activity from an optional
 * intent, let queued work run and read a view's text. Screens that run RxJava timers get rxClock
 * swapped in by useRxClock before they open, and tearDown undoes that. finishPage is the common
 * ending: each job must hand over to FinishActivityCJSD with its status and close itself.
 */
package com.tj.battery.szcjsd.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.util.Size
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.battery.ui.widget.dialog.CameraPermissionDialog
import app.charging.history.ChargingHistory
import app.charging.history.Prefs
import app.config.CJSDAConfig
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.adapter.CJSDChargingHistoryAdapter
import com.tj.battery.szcjsd.adapter.CJSDFinishActivityAdapter
import com.tj.battery.szcjsd.model.CJSDFinishBean
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.app
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.battery
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.idle
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.open
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.started
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.text
import com.tj.battery.szcjsd.view.WaveProgress
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Each battery job opened as the home tab opens it, run to its finish page. */
@RunWith(RobolectricTestRunner::class)
class BatteryJobsTest {
    /**
     * Virtual clock for RxJava timers; JUnit builds a new test instance for each test, so every
     * test starts it at zero.
     */
    private val rxClock = TestScheduler()

    @After
    fun tearDown() {
        // Drops the handler installed by useRxClock, so later tests get the real computation
        // scheduler back.
        RxJavaPlugins.reset()
    }

    /**
     * Must run before the screen opens, so the timers it schedules on the computation scheduler
     * land on rxClock and fire only on advanceTimeBy.
     */
    private fun useRxClock() = RxJavaPlugins.setComputationSchedulerHandler { rxClock }

    private fun finishPage(from: android.app.Activity, status: Int) {
        // The status travels as the from_statu extra and is read as 0 when missing, so a job that
        // leaves it out fails the check.
        val next = from.started()!!
        assertEquals(FinishActivityCJSD::class.java.name, next.component!!.className)
        assertEquals(status, next.getIntExtra("from_statu", 0))
        assertTrue(from.isFinishing)
    }

    @Test
    fun lifeWarningDetectsThenShowsTheBatteryHealth() {
        // The default battery reads as 90 % charging at 4.1 V and 31 °C; since a level of 46 gives
        // 92 %, the default scale is 50.
        battery()
        Prefs.put("open_power_charging_count", 2)
        val warn = open(BatteryLifeWarnActivityCJSD::class.java)
        idle(3100)
        val health = warn.started()!!
        assertEquals(BatteryHealthyActivityCJSD::class.java.name, health.component!!.className)

        // CURRENT_NOW is in microamperes; the screen shows its size in milliamperes with the
        // fraction cut off, so -1,234,567 reads as 1234mA.
        shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
            .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1_234_567)
        val screen = open(BatteryHealthyActivityCJSD::class.java, health)
        assertEquals("正在充电：90%", screen.text(R.id.tv_percent))
        assertEquals("优秀", screen.text(R.id.tv_health))
        assertEquals("2次", screen.text(R.id.tv_charging_count))
        assertEquals("4.1V", screen.text(R.id.tv_voltage))
        assertEquals("31°C", screen.text(R.id.tv_temp))
        assertEquals("1234mA", screen.text(R.id.tv_electricity))

        // A new battery state reaches the open screen: 46 out of the default scale of 50 is 92 %.
        battery(level = 46)
        idle()
        assertEquals("正在充电：92%", screen.text(R.id.tv_percent))
    }

    @Test
    fun chargingScreenShowsTheChargeRecordsTheDayAndClosesOnUnplug() {
        // 85 % leaves 15 percent at ten minutes each, 150 minutes, hence 2小时30分钟; at 80 % or more,
        // opening also marks today in ChargingHistory.
        battery(level = 85, scale = 100)
        val screen = open(ChargingPowerActivityCJSD::class.java)
        assertEquals("85%", screen.text(R.id.tv_electricity))
        assertEquals(85, screen.findViewById<WaveProgress>(R.id.main_wp).value)
        assertEquals("2小时30分钟", screen.text(R.id.tv_available_time))
        assertEquals("充电预估", screen.text(R.id.tv_tip))
        assertTrue(ChargingHistory.hasHistoryOnDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))

        // Unplugging must close the screen with result code 401 for its caller.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
        assertTrue(screen.isFinishing)
        assertEquals(401, shadowOf(screen).resultCode)
    }

    /**
     * The tall h1200dp screen lets the whole month's grid lay out, so
     * findViewHolderForAdapterPosition finds each day's cell instead of null.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    fun historyCalendarMarksTheChargingDays() {
        // 45 of 50 is 90 %: ten missing percent is 100 minutes, 1小时40分钟; at 46 it is 92 %, 80
        // minutes, 1小时20分钟.
        battery(level = 45, scale = 50)
        val today = Calendar.getInstance()
        ChargingHistory.recordHistory(today.timeInMillis, 90)

        val screen = open(ChargingHistoryActivityCJSD::class.java)
        assertEquals("${today.get(Calendar.MONTH) + 1}月健康充电1天", screen.text(R.id.tv_month))
        assertEquals("90%", screen.text(R.id.tv_percent))
        assertEquals("预计需要1小时40分钟充满", screen.text(R.id.tv_time))
        battery(level = 46)
        idle()
        assertEquals("预计需要1小时20分钟充满", screen.text(R.id.tv_time))

        val first = (today.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        // Calendar.SUNDAY is 1, so a month starting on a Sunday has no leading blank and one
        // starting on a Saturday has six.
        val blanks = first.get(Calendar.DAY_OF_WEEK) - 1
        val day = today.get(Calendar.DAY_OF_MONTH)
        val calendar = screen.findViewById<RecyclerView>(R.id.recycle_view)
        // Day d sits after the blanks at index blanks + d - 1; day 1 of a month starting on a
        // Wednesday is at index 3.
        fun cell(d: Int) = calendar.findViewHolderForAdapterPosition(blanks + d - 1)!!.itemView
        assertEquals("$day", cell(day).findViewById<android.widget.TextView>(R.id.tv_percent).text.toString())
        assertEquals(View.VISIBLE, cell(day).findViewById<ImageView>(R.id.iv_high_light).visibility)
        // Any day but today must keep its highlight hidden; on the 1st the check moves to the 2nd.
        val other = if (day == 1) 2 else 1
        assertEquals(View.INVISIBLE, cell(other).findViewById<ImageView>(R.id.iv_high_light).visibility)

        screen.findViewById<View>(R.id.iv_phono_info).performClick()
        assertEquals(PhoneDetailActivityCJSD::class.java.name, screen.started()!!.component!!.className)
    }

    @Test
    fun historyCalendarKeepsItsBlankCellsBlankWhenScrolled() {
        battery()
        val calendar = open(ChargingHistoryActivityCJSD::class.java).findViewById<RecyclerView>(R.id.recycle_view)
        // The screen's data for a month that starts on a Saturday: six blanks, then 31 days.
        (calendar.adapter as CJSDChargingHistoryAdapter).setNewData(MutableList<Any>(6) { -1 }.apply { addAll(1..31) })
        idle()
        // Index 36 is day 31, the last cell, so scrolling there and back rebinds holders that
        // showed days into the blank slots, which must then clear their text.
        calendar.scrollToPosition(36)
        idle()
        calendar.scrollToPosition(0)
        idle()
        for (blank in 0..5) {
            val cell = calendar.findViewHolderForAdapterPosition(blank)!!.itemView
            assertEquals("", cell.findViewById<android.widget.TextView>(R.id.tv_percent).text.toString())
        }
    }

    /**
     * NATIVE graphics make draw() paint real pixels, so colour can sample each button's
     * background.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun finishCardsTintOnlyTheirOwnButtons() {
        battery()
        val page = open(FinishActivityCJSD::class.java)
        val cards = CJSDFinishActivityAdapter()
        val list = RecyclerView(page).apply { layoutManager = LinearLayoutManager(page); adapter = cards }
        page.setContentView(list)
        // Each card's button colour follows its itemId: 2, 3 and 11 give the three colours below,
        // in that order.
        cards.setList(listOf(2, 3, 11).map { CJSDFinishBean(2).apply { itemId = it } })
        idle()
        // Draws the drawable into a 100 x 100 bitmap and returns its centre pixel.
        fun colour(d: Drawable) = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            .also { d.setBounds(0, 0, 100, 100); d.draw(Canvas(it)) }.getPixel(50, 50)
        val buttons = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.tv_button) }
        assertEquals(listOf("#FEBE35", "#11D5E2", "#1096FA").map(Color::parseColor), buttons.map { colour(it.background) })
        // A card inflated next starts from the layout's white button.
        assertEquals(Color.WHITE, colour(page.getDrawable(R.drawable.home_feature_button_bg)!!))
    }

    @Test
    fun settingsOptimisationWritesTheSettingsThenOffersHistoryAndDetail() {
        battery()
        // rxClock must be in place before open, since the screen's steps run on the computation
        // scheduler.
        useRxClock()
        val screen = open(OptimizeBatteryActivityCJSD::class.java)
        // 4.8 s of virtual time carries the screen through its settings writes to the Bluetooth
        // step and its hand-over to OptFinishActivityCJSD.
        rxClock.advanceTimeBy(4800, TimeUnit.MILLISECONDS)
        idle()
        val resolver = app.contentResolver
        // screen_off_timeout is in milliseconds, so 15 seconds; an ACCELEROMETER_ROTATION of 0
        // turns auto-rotate off.
        assertEquals(15000, Settings.System.getInt(resolver, "screen_off_timeout"))
        assertEquals(63, Settings.System.getInt(resolver, "screen_brightness"))
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION))
        assertEquals("关闭蓝牙中…", screen.text(R.id.tv_content))
        val done = screen.started()!!
        assertEquals(OptFinishActivityCJSD::class.java.name, done.component!!.className)

        val finish = open(OptFinishActivityCJSD::class.java, done)
        // A fresh finish page is opened for each button, so each started() check sees only that
        // button's intent.
        finish.findViewById<View>(R.id.tv_history).performClick()
        assertEquals(ChargingHistoryActivityCJSD::class.java.name, finish.started()!!.component!!.className)
        val finish2 = open(OptFinishActivityCJSD::class.java, done)
        finish2.findViewById<View>(R.id.tv_detail).performClick()
        assertEquals(PhoneDetailActivityCJSD::class.java.name, finish2.started()!!.component!!.className)
    }

    @Test
    fun oneTapOptimisationCountsToFullThenFinishes() {
        battery()
        val screen = open(BatteryOptActivityCJSD::class.java)
        // After the first wait the count reads 100% and is hidden; the second wait brings the
        // hand-over with status 3.
        idle(3100)
        assertEquals("100%", screen.text(R.id.tv_per))
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tv_per).visibility)
        idle(3100)
        finishPage(screen, 3)

        // Within five minutes the page goes straight to its finish page.
        finishPage(open(BatteryOptActivityCJSD::class.java), 3)
    }

    @Test
    fun deepClearCountsTheStorageDown() {
        battery()
        // Opening takes 0.1 to 0.4 GB off the stored figure at once, so 12.5 becomes 12.1 to 12.4,
        // while the on-screen count runs down to 0.0GB.
        CJSDAConfig.getInstance().storageGb = 12.5
        val screen = open(DeepClearActivityCJSD::class.java)
        val left = CJSDAConfig.getInstance().storageGb
        assertTrue("$left", left in listOf(12.1, 12.2, 12.3, 12.4))
        idle(3100)
        assertEquals("0.0GB", screen.text(R.id.natv))
        finishPage(screen, 1)
    }

    @Test
    fun speedUpLowersTheMemoryFigure() {
        battery()
        useRxClock()
        CJSDAConfig.getInstance().memoryPercent = 60
        val screen = open(PhoneSpeedActivityCJSD::class.java)
        // Both the idle wait and four seconds on rxClock are needed before the figure reaches
        // 100%.
        idle(4100)
        rxClock.advanceTimeBy(4, TimeUnit.SECONDS)
        idle()
        assertEquals("100%", screen.text(R.id.tv_speedup))
        // The stored memory figure drops by 3 to 11 points from 60, and speed_time gets a
        // timestamp.
        assertTrue(CJSDAConfig.getInstance().memoryPercent in 49..57)
        assertTrue(Prefs.getLong("speed_time") > 0)
        finishPage(screen, 3)
    }

    @Test
    fun coolingScanListsTheInstalledAppsThenCoolsDown() {
        battery()
        // Three packages, one flagged as a system app; the scan lists only the other two.
        for ((name, flags) in listOf("com.example.game" to 0, "com.example.maps" to 0, "com.example.sys" to ApplicationInfo.FLAG_SYSTEM)) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags }
            })
        }
        val scan = open(PhoneCoolActivity::class.java)
        assertEquals(2, scan.findViewById<RecyclerView>(R.id.ry_app).adapter!!.itemCount)
        assertEquals("2个应用正在导致发热", scan.text(R.id.tv_app_size))
        assertEquals(8, scan.findViewById<RecyclerView>(R.id.ry_unit).adapter!!.itemCount)
        idle(4100)
        assertEquals("1", scan.text(R.id.natv_phone_cool))
        assertEquals(View.VISIBLE, scan.findViewById<View>(R.id.tv_start).visibility)
        scan.findViewById<View>(R.id.tv_start).performClick()
        val cooling = scan.started()!!
        assertEquals(PhoneHCoolingActivityCJSD::class.java.name, cooling.component!!.className)

        // Cooling takes the stored temperature ten degrees down, 36.0 to 26.0, and stamps
        // cooling_time.
        CJSDAConfig.getInstance().temperature = 36.0
        val screen = open(PhoneHCoolingActivityCJSD::class.java, cooling)
        idle(5100)
        assertEquals("26.0", screen.text(R.id.ntv_tem))
        assertTrue(Prefs.getLong("cooling_time") > 0)
        finishPage(screen, 11)
    }

    @Test
    fun phoneDetailShowsTheDeviceAndItsBattery() {
        battery()
        // ShadowBuild changes Build.MANUFACTURER and Build.MODEL for this test only.
        ShadowBuild.setManufacturer("Xiaomi")
        ShadowBuild.setModel("Redmi12")
        val screen = open(PhoneDetailActivityCJSD::class.java)
        assertEquals("Xiaomi", screen.text(R.id.tv_brand))
        assertEquals("Redmi12", screen.text(R.id.tv_model))
        assertTrue(screen.text(R.id.tv_system).contains("API ${Build.VERSION.SDK_INT}"))
        assertEquals("90%", screen.text(R.id.tv_battery_level))
        assertEquals("充电中", screen.text(R.id.tv_battery_state))
        assertEquals("良好", screen.text(R.id.tv_battery_health))
        assertEquals("4.1V", screen.text(R.id.tv_battery_voltage))
        assertEquals("31°C", screen.text(R.id.tv_battery_temp))
        assertEquals("Li-ion", screen.text(R.id.tv_battery_technology))
    }

    /** A rear 4000 x 3000 and a front 3264 x 2448 camera. */
    private fun cameras() {
        val manager = shadowOf(app.getSystemService(CameraManager::class.java))
        // Camera ids are the list indexes: "0" is the rear camera and "1" the front.
        listOf(CameraCharacteristics.LENS_FACING_BACK to Size(4000, 3000), CameraCharacteristics.LENS_FACING_FRONT to Size(3264, 2448))
            .forEachIndexed { id, (facing, size) ->
                val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
                shadowOf(camera).set(CameraCharacteristics.LENS_FACING, facing)
                shadowOf(camera).set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, size)
                manager.addCamera("$id", camera)
            }
    }

    /** Answers the detail's camera request as the user would. */
    private fun answerCamera(screen: PhoneDetailActivityCJSD, grant: Boolean) {
        // Robolectric records the request but never answers it, so the test grants through the
        // shadow application for later permission checks and calls onRequestPermissionsResult
        // itself.
        val request = shadowOf(screen).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun phoneDetailAsksForTheCameraThenShowsItsPixels() {
        battery()
        cameras()
        val history = open(ChargingHistoryActivityCJSD::class.java)
        history.findViewById<View>(R.id.iv_phono_info).performClick()
        val screen = open(PhoneDetailActivityCJSD::class.java, history.started()!!)
        // The detail shows CameraPermissionDialog as soon as it opens, before any request reaches
        // the system.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is CameraPermissionDialog && dialog.isShowing)
        assertEquals("未知", screen.text(R.id.tv_camera_rear))
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        answerCamera(screen, grant = true)
        // Pixels are width times height: 4000 x 3000 is 12,000,000, 12.0MP; 3264 x 2448 is
        // 7,990,272, which rounds to 8.0MP.
        assertEquals("12.0MP", screen.text(R.id.tv_camera_rear))
        assertEquals("8.0MP", screen.text(R.id.tv_camera_front))

        // With the permission held, the figures show at once and no dialog is asked for.
        val again = open(PhoneDetailActivityCJSD::class.java)
        // Shown dialogs are counted over the whole test, so a count of one means the second screen
        // added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals("12.0MP", again.text(R.id.tv_camera_rear))
    }

    @Test
    fun phoneDetailWithoutTheCameraLeavesItsPixelsUnknown() {
        battery()
        cameras()
        val cancelled = open(PhoneDetailActivityCJSD::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        // Cancel stops before any system request is made.
        assertNull(shadowOf(cancelled).lastRequestedPermission)
        assertEquals("未知", cancelled.text(R.id.tv_camera_rear))

        val refused = open(PhoneDetailActivityCJSD::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        answerCamera(refused, grant = false)
        assertEquals("未知", refused.text(R.id.tv_camera_rear))
        assertEquals("未知", refused.text(R.id.tv_camera_front))
    }
}
