/*
 * Retrofit endpoint declarations for update checks, guest and phone login, feedback, agreement
 * configuration and SMS codes, called from coroutines. The relative paths resolve against the base
 * URL of the Retrofit instance that creates this interface. phoneLogin and sendAuthSms send the
 * phone number and code as URL query parameters and their maps as request headers, while the other
 * calls use a body or nothing. JvmSuppressWildcards stops Kotlin from emitting wildcard types such
 * as Map<String, ? extends Object>, which Retrofit rejects in parameter types.
 */
package app.battery.common.core.api

import com.tj.battery.szcjsd.apix.CJSDApiResult
import com.tj.battery.szcjsd.model.CJSDAgreementConfig
import com.tj.battery.szcjsd.model.CJSDFeedbackBean
import com.tj.battery.szcjsd.model.CJSDUpdateBean
import com.tj.battery.szcjsd.model.CJSDUpdateRequest
import com.tj.battery.szcjsd.model.ZYTokenBean

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each function is a suspend call whose path comes from its POST annotation. Every reply is
 * wrapped in CJSDApiResult.
 */
@JvmSuppressWildcards
interface ApiService {
    /**
     * The whole request object becomes the body.
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun checkUpdate(@Body request: CJSDUpdateRequest): CJSDApiResult<CJSDUpdateBean>

    /**
     * The device id travels separately from the request map, under the name "reqimei".
     */
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun touristLogin(@Body request: Map<String, Any>, @Header("reqimei") imei: String): CJSDApiResult<ZYTokenBean>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun submitFeedback(@Body feedback: CJSDFeedbackBean): CJSDApiResult<String>

    /**
     * The phone number and code are passed as separately named values. The params map is passed
     * whole.
     */
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun phoneLogin(@Query("phoneNumber") phoneNumber: String, @Query("code") code: String, @HeaderMap params: Map<String, Any>): CJSDApiResult<ZYTokenBean>

    /**
     * Takes no parameters; the reply is a list of agreement configs.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): CJSDApiResult<List<CJSDAgreementConfig>>

    /**
     * The map is passed as headers, and the phone number and origin are named values.
     */
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(@HeaderMap noEncryptAes: Map<String, Any>, @Query("phoneNumber") phone: String, @Query("from") from: String): CJSDApiResult<Any>
}
