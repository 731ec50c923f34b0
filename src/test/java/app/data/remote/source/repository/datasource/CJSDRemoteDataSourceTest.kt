/*
 * StandInServer listens on a free local port for the whole class, and its base URL sits in the
 * system property szcjsd.host.app until the class ends. Each case takes a view model, repository
 * or RetrofitClient from the running app and makes a real HTTP call. It then checks both the
 * returned value and what BackendService recorded or issued.
 */
package app.data.remote.source.repository.datasource

import android.os.Looper
import app.config.data.ZYLoginRepository
import app.data.remote.source.repository.CJSDFeedbackRepository
import app.data.remote.source.repository.CJSDMainRepository
import app.net.api.RetrofitClient
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.tj.battery.szcjsd.model.CJSDFeedbackBean
import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.model.CJSDUpdateInfoBean
import com.tj.battery.szcjsd.model.CJSDUpdateRequest
import com.tj.battery.szcjsd.vm.KSDMainViewModel
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.BackendService
import standin.StandInServer

/** The backend calls, through the repositories Koin gives, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CJSDRemoteDataSourceTest {

    companion object {
        private lateinit var server: HttpServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free port; baseUrl reads it back.
            server = StandInServer.start(0)
            System.setProperty("szcjsd.host.app", StandInServer.baseUrl(server))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // Cleared so later classes do not reach a stopped server.
            System.clearProperty("szcjsd.host.app")
            server.stop(0)
        }
    }

    /**
     * A getter, so every use reads the Koin instance the app has started at that time.
     */
    private val koin get() = GlobalContext.get()


    /**
     * configKey picks the config record the server returns; the other two fields are the same for
     * every request.
     */
    private fun updateRequest(key: String) = CJSDUpdateRequest().apply {
        appSource = "szcjsd"
        channelName = "official"
        configKey = key
    }

    @Test
    fun updateCheckPublishesTheRecordAndItsPackageDownloads() {
        val viewModel = koin.get<KSDMainViewModel>()
        val job = viewModel.getMainUpdate(updateRequest("version_message_info"))
        // The view model's work posts to the main looper, so the loop runs queued tasks and sleeps
        // 10 ms until the job completes.
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val bean = viewModel.updateLiveData.value!!
        assertEquals(1, bean.status)
        // configValue holds the update info as a JSON string, parsed here a second time.
        val info = Gson().fromJson(bean.configValue, CJSDUpdateInfoBean::class.java)
        assertEquals("1.1.0", info.versionId)
        assertTrue(info.downloadUrl!!.startsWith(StandInServer.baseUrl(server)))
        // Downloading the package proves the server serves the file the record points at.
        assertTrue(URL(info.downloadUrl).readBytes().isNotEmpty())

        // runBlocking calls the suspend function directly; a key the server does not know gives
        // Error.
        val unknown = runBlocking { koin.get<CJSDMainRepository>().getUpdate(updateRequest("no_such_key")) }
        assertTrue(unknown is CJSDResultData.Error)
    }

    @Test
    fun feedbackIsStoredAndEmptyContentRefused() = runBlocking {
        val repository = koin.get<CJSDFeedbackRepository>()
        val bean = CJSDFeedbackBean().apply {
            content = "充电时发热"
            contactInformation = "13800138000"
            feedbackType = 2
            deviceId = "device-1"
        }
        assertTrue(repository.feedback(bean) is CJSDResultData.Success)
        assertEquals(
            BackendService.Feedback("充电时发热", "13800138000", 2, "device-1"),
            BackendService.feedback().last()
        )

        // Counted first, so the refused request is shown to store nothing.
        val count = BackendService.feedback().size
        assertTrue(repository.feedback(CJSDFeedbackBean().apply { content = "" }) is CJSDResultData.Error)
        assertEquals(count, BackendService.feedback().size)
    }

    @Test
    fun smsCodeLogsInAndAWrongCodeIsRefused() = runBlocking {
        val repository = koin.get<ZYLoginRepository>()
        val phone = "13800138000"
        assertTrue(repository.getSMS(emptyMap(), phone, "login") is CJSDResultData.Success)
        val code = BackendService.issuedCode(phone)!!
        val wrong = if (code == "000000") "111111" else "000000"

        assertTrue(repository.login(emptyMap(), phone, wrong) is CJSDResultData.Error)
        val result = repository.login(emptyMap(), phone, code)
        // The cast throws if the right code did not log in.
        val token = (result as CJSDResultData.Success).data!!
        assertEquals(phone, token.phone)
        assertTrue(token.token.isNotEmpty())
    }

    @Test
    fun agreementListPointsAtServedPages() = runBlocking {
        val result = RetrofitClient(2).service.getAgreementConfig()
        assertEquals(200, result.code)
        // Protocol types 1, 2, 7 and 8, in this order, each with a URL on the server that serves
        // an HTML page.
        assertEquals(listOf(1, 2, 7, 8), result.data!!.map { it.protocolType })
        for (config in result.data!!) {
            assertTrue(URL(config.protocolUrl).readText().contains("<html"))
        }
    }
}
