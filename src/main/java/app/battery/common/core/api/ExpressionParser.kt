package app.battery.common.core.api

import com.tj.battery.szcjsd.apix.CJSDApiResult
import com.tj.battery.szcjsd.model.CJSDAgreementConfig
import com.tj.battery.szcjsd.model.CJSDFeedbackBean
import com.tj.battery.szcjsd.model.CJSDUpdateBean
import com.tj.battery.szcjsd.model.CJSDUpdateRequest
import com.tj.battery.szcjsd.model.ZYTokenBean

import uffe0ubb34uffe0ubb34ubb34.ud658uffe0ud658ud658ubb34ud658u4ebdu4ebd.u4ebdubb34u4ebdu4ebd_2
import uffe0ubb34uffe0ubb34ubb34.ud658uffe0ud658ud658ubb34ud658u4ebdu4ebd.u4ebdud658uffe0uffe0ud658uffe0ubb34ud658u4ebd_2
import uffe0ubb34uffe0ubb34ubb34.ud658uffe0ud658ud658ubb34ud658u4ebdu4ebd.ubb34uffe0uffe0uffe0_2
import uffe0ubb34uffe0ubb34ubb34.ud658uffe0ud658ud658ubb34ud658u4ebdu4ebd.ud658uffe0ubb34uffe0u4ebduffe0ud658uffe0ud658u4ebd

/**
 * Each function is a suspend call whose path comes from its
 * u4ebdud658uffe0uffe0ud658uffe0ubb34ud658u4ebd_2 annotation. Every reply is wrapped in
 * CJSDApiResult.
 */
@JvmSuppressWildcards
interface ExpressionParser {
    @u4ebdud658uffe0uffe0ud658uffe0ubb34ud658u4ebd_2("ntyyap/agmbrv/configInfo/list.json")
    suspend fun checkUpdate(@uffe0ubb34uffe0ubb34ubb34.ud658uffe0ud658ud658ubb34ud658u4ebdu4ebd.uffe0ubb34uffe0ubb34uffe0uffe0 request: CJSDUpdateRequest): CJSDApiResult<CJSDUpdateBean>

    /**
     * The device id travels separately from the request map, under the name "reqimei".
     */
    @u4ebdud658uffe0uffe0ud658uffe0ubb34ud658u4ebd_2("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun touristLogin(@uffe0ubb34uffe0ubb34ubb34.ud658uffe0ud658ud658ubb34ud658u4ebdu4ebd.uffe0ubb34uffe0ubb34uffe0uffe0 request: Map<String, Any>, @ubb34uffe0uffe0uffe0_2("reqimei") imei: String): CJSDApiResult<ZYTokenBean>

    @u4ebdud658uffe0uffe0ud658uffe0ubb34ud658u4ebd_2("ntyyap/agmbrv/feedback/add.json")
    suspend fun submitFeedback(@uffe0ubb34uffe0ubb34ubb34.ud658uffe0ud658ud658ubb34ud658u4ebdu4ebd.uffe0ubb34uffe0ubb34uffe0uffe0 feedback: CJSDFeedbackBean): CJSDApiResult<String>

    /**
     * The phone number and code are passed as separately named values. The params map is passed
     * whole.
     */
    @u4ebdud658uffe0uffe0ud658uffe0ubb34ud658u4ebd_2("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun phoneLogin(@ud658uffe0ubb34uffe0u4ebduffe0ud658uffe0ud658u4ebd("phoneNumber") phoneNumber: String, @ud658uffe0ubb34uffe0u4ebduffe0ud658uffe0ud658u4ebd("code") code: String, @u4ebdubb34u4ebdu4ebd_2 params: Map<String, Any>): CJSDApiResult<ZYTokenBean>

    @u4ebdud658uffe0uffe0ud658uffe0ubb34ud658u4ebd_2("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): CJSDApiResult<List<CJSDAgreementConfig>>

    /**
     * The map is passed through the u4ebdubb34u4ebdu4ebd_2 annotation, and the phone number and
     * origin are named values.
     */
    @u4ebdud658uffe0uffe0ud658uffe0ubb34ud658u4ebd_2("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(@u4ebdubb34u4ebdu4ebd_2 noEncryptAes: Map<String, Any>, @ud658uffe0ubb34uffe0u4ebduffe0ud658uffe0ud658u4ebd("phoneNumber") phone: String, @ud658uffe0ubb34uffe0u4ebduffe0ud658uffe0ud658u4ebd("from") from: String): CJSDApiResult<Any>
}
