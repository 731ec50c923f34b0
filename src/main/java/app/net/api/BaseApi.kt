/*
 * Builds Retrofit service proxies on a newly configured OkHttpClient. createService calls
 * createHttpClient, which puts a snapshot of getCommonParams into a ParamsInterceptor, then adds
 * BASIC logging and a body-buffering interceptor and sets 5-second timeouts. It then passes the
 * builder to the subclass hook configureClient before building the client.
 */
package app.net.api

import android.annotation.SuppressLint
import app.battery.common.core.api.ParamsInterceptor
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import app.charging.history.Prefs
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApi {

    abstract fun configureClient(builder: OkHttpClient.Builder)

    open fun getCommonParams(): Map<String, Any> {
        val commonParams = HashMap<String, Any>()

        // 基本信息
        commonParams["brand"] = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        // The time is read once, when createHttpClient builds this map, and not for each request.
        commonParams["reqtime"] = System.currentTimeMillis()
        commonParams["reqAppSource"] = "szcjsd"
        // The dots are removed and the rest is parsed, so "1.2.3" becomes 123. Any other non-digit
        // character makes toInt throw.
        commonParams["appver"] = AppUtils.getAppVersionName().replace(".", "").toInt()

        // 设备信息
        commonParams["reqimei"] = ""
        // A missing channel preference is sent as an empty string.
        commonParams["channel"] = Prefs.getString("cpt_chl") ?: ""

        return commonParams
    }

    fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)

        builder.addInterceptor(ParamsInterceptor(getCommonParams()))
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(interceptor)
        builder.connectTimeout(5, TimeUnit.SECONDS)
        builder.readTimeout(5, TimeUnit.SECONDS)

        // 子类可以添加自定义拦截器
        configureClient(builder)

        return builder.build()
    }

    // 读取响应体后重新包装，使后续仍可读取
    @SuppressLint("BinaryOperationInTimber")
    val interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        val responseBody: ResponseBody? = response.body
        val mediaType: MediaType? = responseBody?.contentType()
        // string() reads and consumes the whole original stream. The buffered text is then wrapped
        // again with the original media type, and a null body stays null.
        val content = response.body?.string()
        response.newBuilder().body(content?.toResponseBody(mediaType)).build()
    }

    /**
     * Each call builds a new client and Retrofit instance, and hostType chooses the base URL
     * through ApiHosts.
     */
    fun <S> createService(serviceClass: Class<S>, hostType: Int): S {
        return Retrofit.Builder()
            .client(createHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(ApiHosts.getHost(hostType))
            .build()
            .create(serviceClass)
    }
}
