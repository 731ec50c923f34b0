/*
 * Both suspend calls take a map, the phone string and one more string, and return a
 * CJSDResultData; call them from a coroutine.
 */
package app.network.login

import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.model.ZYTokenBean

/** What ZYLoginRepository needs from its data source (CJSDRemoteDataSource). */
interface ZYLoginRemoteDataSource {
    suspend fun login(map: Map<String, Any>, phone: String, code: String): CJSDResultData<ZYTokenBean>

    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String): CJSDResultData<Any>
}
