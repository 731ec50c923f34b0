package com.tj.battery.szcjsd.ui.mine

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.net.update.UpdateDialog
import com.tj.battery.szcjsd.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val standIn = MineStandIn()
    private lateinit var mine: MineActivity

    @Before
    fun setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        mine = openMine()
    }

    private fun checkForUpdate(): UpdateDialog {
        mine.findViewById<View>(R.id.tv_update).performClick()
        // The dialog appears only once the network answer reaches the main looper, so the click
        // alone is not enough.
        waitUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        return ShadowDialog.getLatestDialog() as UpdateDialog
    }

    @Test
    fun newerVersionShowsTheDialogAndUpdateStartsTheInstaller() {
        val dialog = checkForUpdate()
        assertEquals("V1.1.0", dialog.findViewById<TextView>(R.id.tv_version).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("充电记录更准确"))
        assertEquals(View.VISIBLE, dialog.btnCancel.visibility)
        dialog.btnUpdate.performClick()
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
        waitUntil { shadowOf(mine).peekNextStartedActivity() != null }
        val install = shadowOf(mine).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // By the time the installer intent has been seen, the progress bar has reached 100.
        assertEquals(100, dialog.progressBar.progress)
        val served = File("stubs/server/data/backend/download/szcjsd-1.1.0.apk").readBytes()
        assertArrayEquals(served, File(mine.filesDir, "xiya/xiya.apk").readBytes())
    }

    @Test
    fun forcedUpdateHasNoCancel() {
        // This serves the same 1.1.0 as the default record but with mustUpdate true, which hides
        // the cancel button.
        standIn.serveUpdate("1.1.0", "true")
        assertEquals(View.GONE, checkForUpdate().btnCancel.visibility)
    }

    @Test
    fun sameVersionSaysLatestAndFailedRequestSaysSo() {
        // A record that is not newer than the app gives the latest-version toast and no dialog.
        standIn.serveUpdate("1.0.0", "false")
        mine.findViewById<View>(R.id.tv_update).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        assertNull(ShadowDialog.getLatestDialog())

        // The reset keeps the wait below from being satisfied by the earlier toast.
        ShadowToast.reset()
        // The second check is sent to a closed port, so the request itself fails.
        System.setProperty("szcjsd.host.app", closedBaseUrl())
        // Without this pause the second click would fall inside the throttle window and be
        // dropped.
        afterThrottle()
        mine.findViewById<View>(R.id.tv_update).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "检查更新失败" }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun failedDownloadBringsTheButtonsBack() {
        // Deleting the apk from the copy makes the download fail while the version check still
        // succeeds.
        standIn.serveUpdate("1.1.0", "false").resolve("download/szcjsd-1.1.0.apk").delete()
        val dialog = checkForUpdate()
        dialog.btnUpdate.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载失败" }
        assertEquals(View.VISIBLE, dialog.layoutDownload.visibility)
        assertEquals(View.GONE, dialog.progressBar.visibility)
        assertNull(shadowOf(mine).peekNextStartedActivity())
    }
}
