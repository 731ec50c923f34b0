/*
 * Sends a feedback bean to the remote data source through one suspend call and returns its result
 * to the caller.
 */
package app.data.remote.source.repository

import com.tj.battery.szcjsd.model.CJSDFeedbackBean
import com.tj.battery.szcjsd.model.CJSDResultData

class CJSDFeedbackRepository(
    private val feedbackSJRemoteDataSource: SJFeedbackContract.RemoteDataSource) {

    suspend fun feedback(
        bean: CJSDFeedbackBean
    ): CJSDResultData<String> {
        // Both branches yield the same object, so non-success results reach the caller as they
        // came.
        return when (val result = feedbackSJRemoteDataSource.feedback(bean)) {
            is CJSDResultData.Success -> result
            else -> result
        }
    }
}
