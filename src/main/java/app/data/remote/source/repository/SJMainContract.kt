/*
 * Declares the suspend call that fetches update information for a CJSDUpdateRequest, returned
 * wrapped in CJSDResultData.
 */
package app.data.remote.source.repository

import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.model.CJSDUpdateBean
import com.tj.battery.szcjsd.model.CJSDUpdateRequest

/** What CJSDMainRepository needs from its data source. */
interface SJMainContract {
    interface RemoteDataSource {
        suspend fun getUpdate(request: CJSDUpdateRequest): CJSDResultData<CJSDUpdateBean>
    }
}
