/*
 * Pins down the rules under the battery screens: the charge-time text, the open counter, and which
 * charges count as a day in ChargingHistory. Screens are opened through the same
 * BatteryTestSupport helpers as the job tests.
 */
package com.tj.battery.szcjsd.ui.home

import app.charging.history.ChargingHistory
import app.charging.history.Prefs
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.battery
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.open
import com.tj.battery.szcjsd.ui.home.BatteryTestSupport.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The rules the battery screens rest on, where they went wrong. */
@RunWith(RobolectricTestRunner::class)
class BatteryRulesTest {


    /** Each missing percent is ten minutes; float error used to drop a minute (2小时49分钟 at 83%). */
    @Test
    fun chargingEstimateIsExactToTheMinute() {
        // The activity is built but never created, so formatHoursMinutes runs without any screen
        // setup.
        val screen = Robolectric.buildActivity(ChargingPowerActivityCJSD::class.java).get()
        for (percent in 0..100) {
            val minutes = (100 - percent) * 10
            // At 83 %, 170 minutes is 2.8333 hours, which must read 2小时50分钟.
            assertEquals("${minutes / 60}小时${minutes % 60}分钟", screen.formatHoursMinutes((100 - percent) * 10f / 60, 0))
        }
    }

    /** The charge count is a number: it used to read "null1次", then "11次". */
    @Test
    fun chargingCountCountsOpens() {
        battery()
        // Each opening of the charging screen adds one to the stored count, which must come back
        // as the integer 2.
        open(ChargingPowerActivityCJSD::class.java)
        open(ChargingPowerActivityCJSD::class.java)
        assertEquals(2, Prefs.getInt("open_power_charging_count"))
        assertEquals("2次", open(BatteryHealthyActivityCJSD::class.java).text(R.id.tv_charging_count))
    }

    /** A day counts from 80 % once; the month header counts this month only. */
    @Test
    fun chargingHistoryDayRule() {
        battery()
        val now = Calendar.getInstance()
        val lastMonth = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        // A list saved under last month's time must not appear when this month's history is
        // loaded.
        ChargingHistory.saveHistory(lastMonth.timeInMillis, mutableListOf())
        assertEquals(0, ChargingHistory.loadHistory().size)

        // 79 % is below the day threshold, so nothing is recorded.
        ChargingHistory.recordHistory(now.timeInMillis, 79)
        assertFalse(ChargingHistory.hasHistoryOnDay(now.get(Calendar.DAY_OF_MONTH)))
        ChargingHistory.recordHistory(now.timeInMillis, 80)
        // A later charge on the same day adds no second entry; only the first time that reached 80
        // % is kept.
        ChargingHistory.recordHistory(now.timeInMillis + 1000, 95)
        assertEquals(listOf(now.timeInMillis), ChargingHistory.loadHistory())
        assertTrue(ChargingHistory.hasHistoryOnDay(now.get(Calendar.DAY_OF_MONTH)))
        assertEquals(
            "${now.get(Calendar.MONTH) + 1}月健康充电1天",
            open(ChargingHistoryActivityCJSD::class.java).text(R.id.tv_month)
        )
    }
}
