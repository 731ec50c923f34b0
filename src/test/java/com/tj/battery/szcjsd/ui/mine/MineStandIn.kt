package com.tj.battery.szcjsd.ui.mine

import android.os.Looper
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.nio.file.Files

/**
 * The stand-in backend for the mine-area tests: started in the test's sandbox, host 2 pointed at it.
 */
class MineStandIn : ExternalResource() {
    lateinit var server: HttpServer
    lateinit var baseUrl: String

    override fun before() {
        server = StandInServer.start(0)
        baseUrl = StandInServer.baseUrl(server)
        System.setProperty("szcjsd.host.app", baseUrl)
    }

    /**
     * Serves an update record with this version and mustUpdate from a copy of the backend data;
     * answers the copy's backend directory.
     */
    fun serveUpdate(versionId: String, mustUpdate: String): File {
        val root = Files.createTempDirectory("standin").toFile()
        // Copying first leaves the shared data folder untouched, so an edited record only reaches
        // the test that asked for it.
        File("stubs/server/data/backend").copyRecursively(File(root, "backend"))
        val file = File(root, "backend/config/version_message_info.json")
        val record = JsonParser.parseString(file.readText()).asJsonObject
        // configValue holds the update info as a JSON string inside the record, so it is parsed a
        // second time, edited, and stored back as a string.
        val info = JsonParser.parseString(record["configValue"].asString).asJsonObject
        info.addProperty("versionId", versionId)
        info.addProperty("mustUpdate", mustUpdate)
        record.addProperty("configValue", info.toString())
        file.writeText(record.toString())
        System.setProperty("standin.data", root.path)
        return File(root, "backend")
    }

    override fun after() {
        // HttpServer.stop takes a delay in seconds for running exchanges to finish, and 0 stops at
        // once.
        server.stop(0)
        System.clearProperty("szcjsd.host.app")
        System.clearProperty("standin.data")
    }
}

fun openMine(): MineActivity = Robolectric.buildActivity(MineActivity::class.java).setup().get()

/** The address of a port nothing listens on: requests to it fail. */
fun closedBaseUrl(): String {
    val server = StandInServer.start(0)
    val url = StandInServer.baseUrl(server)
    server.stop(0)
    return url
}

/** Runs the main looper until the condition holds (network answers arrive on it). */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The condition is tested before this check, so one that already holds returns even with a
        // timeout of 0; a timeout throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives background network threads time to post their answers to the looper
        // before the next idle.
        Thread.sleep(10)
    }
}

/** The click helper drops a second click on the same view within 300 ms. */
fun afterThrottle() = Thread.sleep(350)
