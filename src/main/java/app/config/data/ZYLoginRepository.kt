package app.config.data

import app.network.login.ZYLoginRemoteDataSource
import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.model.ZYTokenBean

class ZYLoginRepository(private val loginRemoteDataSource: ZYLoginRemoteDataSource) {
    /**
     * Passes the remote source's result through unchanged, so callers must handle both success and
     * failure.
     */
    suspend fun login(params: Map<String, Any>,
                      account: String,
                      password: String): CJSDResultData<ZYTokenBean> {
        val result = loginRemoteDataSource.login(params, account, password)
        if (result is CJSDResultData.Success) {
        }
        return result
    }

    /**
     * Returns the remote result as is, failures included.
     */
    suspend fun getSMS(params: Map<String, Any>,
                       phone: String,
                       type: String): CJSDResultData<Any> {
        val result = loginRemoteDataSource.getSMS(params, phone, type)
        if (result is CJSDResultData.Success) {
        }
        return result
    }
}
