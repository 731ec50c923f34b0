/*
 * Exercises the code behind visual requests without any UI. KeyInfro.getAcccount is run against a
 * local HttpServer that serves a key list encrypted under a different AES key, and
 * CartoonRequest.submit against a key host that answers 500. The SignatureUtils date pair is
 * checked under a far-ahead time zone. Each server binds to loopback on a free port and is reached
 * through szcjsd.host.key. It is stopped, and the property cleared, in finally, so a failed
 * assertion leaves neither behind. Callbacks arrive on other threads, so a CountDownLatch with a
 * 10-second limit waits for them.
 */
package com.tj.battery.szcjsd.ui.huoshan

import app.api.CartoonCallback
import app.api.SignatureUtils
import app.api.CartoonRequest
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Rules the visual request rests on: the key list's answer and decryption, and the signing date.
 */
@RunWith(RobolectricTestRunner::class)
class SignerRulesTest {

    @Test
    fun keyListUnderAnotherKeyEndsInError() {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // A 32-byte key, so this is AES-256.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(ByteArray(32) { 7 }, "AES"))
        // The list itself is well formed JSON, so only the key decides whether decryption
        // succeeds.
        val data = Base64.getEncoder().encodeToString(cipher.doFinal("""[{"atype":"1","ak":"a","sk":"s"}]""".toByteArray()))
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every path answers with the same JSON object, whose data field holds the base64
        // ciphertext.
        server.createContext("/") { exchange ->
            val body = """{"data":"$data"}""".toByteArray()
            // The content length is sent first; the body is then written and the stream closed by
            // use.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("szcjsd.host.key", "http://127.0.0.1:${server.address.port}/account/acc/as")
        // Records every callback in the order it arrives, so an extra or wrong callback shows up
        // in the assertion.
        val answers = mutableListOf<String>()
        val done = CountDownLatch(1)
        try {
            KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_ACCOUNT_ID", object : AccountCallBack() {
                override fun error() {
                    answers += "error"
                    done.countDown()
                }

                override fun zijieInfro(ak: String, sk: String) {
                    answers += "keys"
                    done.countDown()
                }
            })
            assertTrue(done.await(10, TimeUnit.SECONDS))
            // Exactly one callback came, and it was error, so no keys came out of a list that
            // could not be decrypted.
            assertEquals(listOf("error"), answers)
        } finally {
            server.stop(0)
            System.clearProperty("szcjsd.host.key")
        }
    }

    @Test
    fun keyServiceErrorStatusEndsTheStyleRequestInError() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(500, -1)
            exchange.close()
        }
        server.start()
        System.setProperty("szcjsd.host.key", "http://127.0.0.1:${server.address.port}/account/acc/as")
        val failed = CountDownLatch(1)
        try {
            // As the picture screen asks for a style with no stored keys.
            CartoonRequest().submit(1, "", "", "jpcartoon", -1, "", object : CartoonCallback {
                override fun error() = failed.countDown()

                // Only error counts the latch down; report messages are ignored.
                override fun report(msg: String) {}
            })
            assertTrue(failed.await(10, TimeUnit.SECONDS))
        } finally {
            server.stop(0)
            System.clearProperty("szcjsd.host.key")
        }
    }

    @Test
    fun scopeDateIsTheDateOfTheXDateInAnyTimeZone() {
        val before = TimeZone.getDefault()
        try {
            // Kiritimati is UTC+14, so for part of every day its local date differs from the UTC
            // date.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"))
            val xDate = SignatureUtils.getTimestamp()
            // The stamp must match yyyyMMdd'T'HHmmss'Z', eight digits, T, six digits, Z.
            assertTrue(xDate.matches(Regex("\\d{8}T\\d{6}Z")))
            // The date stamp must equal the first eight characters of xDate whatever the default
            // zone, so it cannot come from the local date.
            assertEquals(xDate.substring(0, 8), SignatureUtils.toDateStamp(xDate))
        } finally {
            // Restores the JVM default so other tests run in their usual zone.
            TimeZone.setDefault(before)
        }
    }
}
