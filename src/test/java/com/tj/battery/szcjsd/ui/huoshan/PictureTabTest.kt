/*
 * Tests the picture tab end to end under Robolectric with native graphics. It covers the all-files
 * access check before the picker, the picker handing a copied image to the result screen, and the
 * style requests made over HTTP to a StandInServer. The server's base URL is pushed into system
 * properties. @Before and @After start and stop the server for each test and clear those
 * properties. Answers arrive on other threads, so waitFor pumps the main looper until a condition
 * holds. Results are then read from the screen's bitmap fields and from the saved JPEG.
 */
package com.tj.battery.szcjsd.ui.huoshan

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import app.battery.ui.widget.dialog.FailedDialog
import app.battery.ui.widget.dialog.SaveSuccessDialog
import app.battery.ui.widget.dialog.PermissionBeforeDialog
import app.charging.history.Prefs
import com.sun.net.httpserver.HttpServer
import com.tj.battery.szcjsd.R
import com.tj.battery.szcjsd.ui.MainActivityCJSD
import com.tj.battery.szcjsd.ui.huoshan.camera.SimpleSelectPictureBaseVMActivity
import com.tj.battery.szcjsd.ui.huoshan.page.LPHSRxmhPictureHcActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The picture tab: permission flow, picker, and the result screen with the key and visual
 * stand-ins (pictures are real, so graphics run natively).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureTabTest {
    /**
     * Set before each test in startStandIns; because it is lateinit, reading it before then
     * throws.
     */
    private lateinit var server: HttpServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startStandIns() {
        // The device's shared storage (Robolectric starts without one).
        ShadowEnvironment.addExternalDir("sdcard")
        // Port 0 lets the system choose a free port, so the URL is read from the server after it
        // starts.
        server = StandInServer.start(0)
        val base = StandInServer.baseUrl(server)
        // All three hosts point at the same server and are told apart only by path.
        System.setProperty("szcjsd.host.app", base)
        System.setProperty("szcjsd.host.key", base + "account/acc/as")
        System.setProperty("szcjsd.host.visual", base + "visual/")
    }

    @After
    fun stopStandIns() {
        // stop(0) closes the server without a grace delay. The properties are cleared so they do
        // not carry over into other tests in the same JVM.
        server.stop(0)
        listOf("szcjsd.host.app", "szcjsd.host.key", "szcjsd.host.visual").forEach { System.clearProperty(it) }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Twenty seconds of wall time. On timeout, check throws an IllegalStateException that
        // names what was awaited.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Robolectric's paused main looper runs posted work only when idled, so each pass
            // drains it before the condition is tested again.
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep gives background threads time to progress between passes.
            Thread.sleep(20)
        }
    }

    private fun openTab(): MainActivityCJSD {
        val main = Robolectric.buildActivity(MainActivityCJSD::class.java).setup().get()
        // ll_four selects the picture tab. Idling lets the fragment transaction commit before any
        // view inside it is looked up.
        main.findViewById<View>(R.id.ll_four).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** A 200 x 120 PNG with a colour ramp and a dark bar, so the picture has edges. */
    private fun picture(): ByteArray {
        val bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A diagonal yellow-to-blue ramp fills the whole 200 x 120 bitmap.
        canvas.drawPaint(Paint().apply { shader = LinearGradient(0f, 0f, 200f, 120f, Color.YELLOW, Color.BLUE, Shader.TileMode.CLAMP) })
        // A black bar 40 wide and 80 high, x 80..120 and y 20..100, spans the centre at (100, 60).
        canvas.drawRect(80f, 20f, 120f, 100f, Paint().apply { color = Color.BLACK })
        // PNG is lossless and ignores the quality argument, so the bytes decode back to the same
        // pixels.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun resultScreen(): LPHSRxmhPictureHcActivity = resultController().get()

    /**
     * Writes a fresh PNG to the cache on each call and starts the result screen on its absolute
     * path. The controller is returned so a test can drive the lifecycle.
     */
    private fun resultController(): ActivityController<LPHSRxmhPictureHcActivity> {
        val file = File(app.cacheDir, "original.png").apply { writeBytes(picture()) }
        val intent = Intent(app, LPHSRxmhPictureHcActivity::class.java).putExtra("imageUri", file.absolutePath)
        return Robolectric.buildActivity(LPHSRxmhPictureHcActivity::class.java, intent).setup()
    }

    /** All-files access (Android 11 on) as the system settings screen leaves it. */
    private fun allFilesAccess(mode: Int) {
        val appOps = app.getSystemService(AppOpsManager::class.java)
        // The op is named by its string. MODE_ALLOWED or MODE_ERRORED decides which branch the
        // use-now button takes.
        shadowOf(appOps).setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, mode)
    }

    @Test
    fun useNowWithStorageOpensThePicker() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        val main = openTab()
        main.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SimpleSelectPictureBaseVMActivity::class.java.name, started.component?.className)
        // The defaults passed (0 and true) differ from the expected values, so a missing extra
        // fails rather than passing by chance.
        assertEquals(1, started.getIntExtra("type", 0))
        assertFalse(started.getBooleanExtra("isCameraToGallery", true))
    }

    @Test
    fun useNowWithoutStorageShowsTheSettingsDialog() {
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        val main = openTab()
        main.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PermissionBeforeDialog && dialog.isShowing)
        // peek does not consume the intent; null shows that the picker was not started.
        assertEquals(null, shadowOf(main).peekNextStartedActivity())

        dialog.findViewById<View>(R.id.permission_before_setting).performClick()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.action)
        // Back from the settings screen without the grant: a toast, no picker.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null)
        assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun pickedImageShowsOnTheResultScreen() {
        val intent = Intent(app, SimpleSelectPictureBaseVMActivity::class.java).putExtra("type", 1)
        val picker = Robolectric.buildActivity(SimpleSelectPictureBaseVMActivity::class.java, intent).setup().get()
        // Both the intent and its request code are captured, and the intent is reused to answer
        // the request.
        val gallery = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, gallery.action)

        val picked = Uri.parse("content://media/external/images/media/7")
        val bytes = picture()
        // Opening the picked URI now yields these bytes, so the picker reads the PNG without a
        // media store.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(bytes))
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picked))
        assertTrue(picker.isFinishing)

        val opened = shadowOf(picker).nextStartedActivity
        assertEquals(LPHSRxmhPictureHcActivity::class.java.name, opened.component?.className)
        // The picked bytes arrive unchanged in the file whose path travels in imageUri.
        assertArrayEquals(bytes, File(opened.getStringExtra("imageUri")!!).readBytes())
        val screen = Robolectric.buildActivity(LPHSRxmhPictureHcActivity::class.java, opened).setup().get()
        val preview = screen.findViewById<ImageView>(R.id.iv_picture)
        waitFor("the picked picture") { preview.drawable != null }
        // The aspect ratio is compared rather than the size, because the drawable may be scaled
        // for density: 200 / 120 ≈ 1.67, within 0.05.
        assertEquals(200.0 / 120, preview.drawable.intrinsicWidth.toDouble() / preview.drawable.intrinsicHeight, 0.05)
    }

    @Test
    fun styleFetchesKeysSignsAndShowsTheCartoonThenSaves() {
        val screen = resultScreen()
        screen.findViewById<View>(R.id.rl_rmf).performClick()
        // A progress dialog shows while the request is in flight.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The request is done only once the bitmap is set and the progress dialog has closed.
        waitFor("the cartoon") { screen.jpCartoonHeadBitmap != null && !ShadowDialog.getLatestDialog().isShowing }
        // Keys came from the key stand-in; jpcartoon_head answers the centred square of the picture.
        assertTrue(Prefs.getString("huoshan_ak")!!.startsWith("AK"))
        val cartoon = screen.jpCartoonHeadBitmap!!
        // The answer is square; for a 200 x 120 picture the centred square is 120 a side.
        assertEquals(cartoon.width, cartoon.height)
        val preview = screen.findViewById<ImageView>(R.id.iv_picture)
        waitFor("the cartoon on screen") { preview.drawable != null }
        assertEquals(preview.drawable.intrinsicWidth, preview.drawable.intrinsicHeight)

        screen.findViewById<View>(R.id.tv_save).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is SaveSuccessDialog && dialog.isShowing)
        // The JPEG in Pictures is handed to the media scanner and holds the cartoon shown.
        val saved = File(ShadowMediaScannerConnection.getSavedPaths().single())
        assertEquals("image/jpeg", ShadowMediaScannerConnection.getSavedMimeTypes().single())
        // The file must sit directly in the public Pictures directory on the sdcard added in
        // startStandIns.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.parentFile)
        val jpeg = saved.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(cartoon.width, jpeg.width)
        assertEquals(cartoon.height, jpeg.height)
        // Two sample points, near the corner and at the centre, are compared between the shown
        // cartoon and the decoded file.
        for ((x, y) in listOf(5 to 5, cartoon.width / 2 to cartoon.height / 2)) {
            val want = cartoon.getPixel(x, y)
            val got = jpeg.getPixel(x, y)
            for (channel in listOf(Color::red, Color::green, Color::blue)) {
                // JPEG is lossy, so each channel may differ by up to 8 out of 255.
                assertEquals(channel(want).toDouble(), channel(got).toDouble(), 8.0)
            }
        }
    }

    @Test
    fun styleAnsweredAfterAnotherTabIsKeptForItsOwnTab() {
        val screen = resultScreen()
        screen.findViewById<View>(R.id.rl_rmf).performClick()
        // The second style is requested before the first answers, which leaves the second tab
        // selected.
        screen.findViewById<View>(R.id.rl_qtrmf).performClick()
        waitFor("both styles") { screen.jpCartoonHeadBitmap != null && screen.jpCartoonBitmap != null }
        // jpcartoon_head answers a square, jpcartoon the whole picture; only the selected one shows.
        assertEquals(120, screen.jpCartoonHeadBitmap!!.width)
        // The whole-picture style keeps the original width of 200.
        assertEquals(200, screen.jpCartoonBitmap!!.width)
        val preview = screen.findViewById<ImageView>(R.id.iv_picture)
        waitFor("the cartoon on screen") { preview.drawable != null }
        // The preview shows the whole-picture result at a 200 / 120 ratio. So the first answer,
        // which arrived while the other tab was selected, was stored but not shown.
        assertEquals(200.0 / 120, preview.drawable.intrinsicWidth.toDouble() / preview.drawable.intrinsicHeight, 0.05)
    }

    @Test
    fun answerAfterTheScreenClosedIsDropped() {
        val controller = resultController()
        controller.get().findViewById<View>(R.id.rl_rmf).performClick()
        // The screen is destroyed while the style request is still in flight.
        controller.pause().stop().destroy()
        // The answer is logged right after it is handed to the screen.
        waitFor("the answer") { ShadowLog.getLogsForTag("123:").any { it.msg.startsWith("onResponse1") } }
        // Runs anything the answer posted to the main looper before the field is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // controller.get() still returns the destroyed instance, whose field must have stayed
        // null.
        assertEquals(null, controller.get().jpCartoonHeadBitmap)
    }

    @Test
    fun refusedKeyShowsTheFailedDialog() {
        // Keys stored earlier but never issued by the key service: the signature is refused.
        Prefs.putString("huoshan_ak", "AKrevoked")
        Prefs.putString("huoshan_sk", "secret")
        val screen = resultScreen()
        // rl_qtgmf requests the style whose result would land in hkCartoonBitmap.
        screen.findViewById<View>(R.id.rl_qtgmf).performClick()
        waitFor("the failed dialog") { ShadowDialog.getLatestDialog() is FailedDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(ShadowDialog.getShownDialogs().first().isShowing) // the progress dialog
        // The refused request leaves this tab's bitmap unset.
        assertEquals(null, screen.hkCartoonBitmap)
    }
}
