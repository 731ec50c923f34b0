/*
 * Asks the remote data source for update data with the given request and returns its result
 * unchanged to the caller.
 */
package app.data.remote.source.repository

import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.model.CJSDUpdateBean
import com.tj.battery.szcjsd.model.CJSDUpdateRequest

class CJSDMainRepository(
    private val mainDatasource: SJMainContract.RemoteDataSource
) {
    suspend fun getUpdate(request: CJSDUpdateRequest): CJSDResultData<CJSDUpdateBean> {
        // Success and every other result type are returned as received, without mapping.
        return when (val result = mainDatasource.getUpdate(request)) {
            is CJSDResultData.Success -> result
            else -> result
        }
    }
}
