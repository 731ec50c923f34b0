/*
 * Forwards login and SMS-code requests to a remote data source and hands each CJSDResultData back
 * to the caller as returned.
 */
package app.config.data

import app.network.login.ZYLoginRemoteDataSource
import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.model.ZYTokenBean

class ZYLoginRepository(private val loginRemoteDataSource: ZYLoginRemoteDataSource) {
    suspend fun login(params: Map<String, Any>,
                      phone: String,
                      code: String): CJSDResultData<ZYTokenBean> {
        // Suspends until the remote source answers; a success or failure result is returned
        // unchanged.
        val result = loginRemoteDataSource.login(params, phone, code)
        if (result is CJSDResultData.Success) {
        }
        return result
    }

    suspend fun getSMS(params: Map<String, Any>,
                       phone: String,
                       from: String): CJSDResultData<Any> {
        // The params map, phone and from are passed through without checks or changes.
        val result = loginRemoteDataSource.getSMS(params, phone, from)
        if (result is CJSDResultData.Success) {
        }
        return result
    }
}
