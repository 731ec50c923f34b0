/*
 * Declares the one suspend call that sends feedback and answers with a CJSDResultData of String.
 */
package app.data.remote.source.repository

import com.tj.battery.szcjsd.model.CJSDFeedbackBean
import com.tj.battery.szcjsd.model.CJSDResultData

/** What CJSDFeedbackRepository needs from its data source. */
interface SJFeedbackContract {
    interface RemoteDataSource {
        suspend fun feedback(beanYJ: CJSDFeedbackBean): CJSDResultData<String>
    }
}
