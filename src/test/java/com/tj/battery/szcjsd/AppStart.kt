/*
 * The three host properties point the app at one local server, with the key and visual hosts as
 * paths under its base URL. setup runs the activity's lifecycle up to resume. The main looper is
 * then drained, so posted work has finished before the texts are read and the window is drawn. The
 * finally block stops the server even when a step fails.
 */
package com.tj.battery.szcjsd

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as Android does: Robolectric creates the manifest's Application, then this opens the
 * launcher activity the manifest names, with the stand-in server answering for every outside host.
 * Prints the texts the first screen shows and saves it as target/start.png.
 * Run it with: mvn -q test -Dtest=AppStart (it is not part of the normal test run).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val server = StandInServer.start(0)
        val base = StandInServer.baseUrl(server)
        System.setProperty("szcjsd.host.app", base)
        System.setProperty("szcjsd.host.key", base + "account/acc/as")
        System.setProperty("szcjsd.host.visual", base + "visual/")
        try {
            val app: Application = RuntimeEnvironment.getApplication()
            // Fails here if the manifest names no launcher activity.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(launch.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(launcher, launch).setup().get()
            ShadowLooper.idleMainLooper()
            println("Application: ${app.javaClass.name}")
            println("Launcher activity: ${launcher.name}")
            println("Screen shows:")
            texts(activity.window.decorView).forEach { println("  $it") }
            val view = activity.window.decorView
            // Sized from the laid-out decor view; at w360dp-h640dp-xhdpi (density 2) the screen is
            // 720 × 1280 px.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val png = File("target/start.png")
            png.parentFile.mkdirs()
            // PNG is lossless, so the quality 100 has no effect; use closes the stream.
            FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved ${png.absolutePath}")
        } finally {
            server.stop(0)
        }
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE drops its whole subtree, and blank
     * texts are left out. Buttons and edit fields count, being TextViews.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
