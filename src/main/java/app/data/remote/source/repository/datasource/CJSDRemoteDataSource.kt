/*
 * Implements the remote data-source contracts for update checks, SMS codes, phone login and
 * feedback on top of a Retrofit service. Each overridden contract method wraps its matching
 * request* method in runSuspending. Each request* method builds a service from RetrofitClient(2),
 * calls one endpoint, and maps the response: code 200 becomes Success with the response data, and
 * any other code becomes Error wrapping an IOException built from the server message. No state is
 * shared between calls.
 */
package app.data.remote.source.repository.datasource

import app.data.remote.source.repository.SJFeedbackContract
import app.data.remote.source.repository.SJMainContract
import app.data.remote.source.repository.SJSplashContract
import app.net.api.RetrofitClient
import app.network.login.ZYLoginRemoteDataSource
import app.data.remote.source.util.runSuspending
import com.tj.battery.szcjsd.model.CJSDFeedbackBean
import com.tj.battery.szcjsd.model.CJSDResultData
import com.tj.battery.szcjsd.model.CJSDUpdateBean
import com.tj.battery.szcjsd.model.CJSDUpdateRequest
import com.tj.battery.szcjsd.model.ZYTokenBean
import java.io.IOException

/**
 * The class has no fields, so a single instance can serve all four contracts it implements without
 * calls affecting one another.
 */
class CJSDRemoteDataSource : SJMainContract.RemoteDataSource, SJFeedbackContract.RemoteDataSource,
    SJSplashContract.RemoteDataSource, ZYLoginRemoteDataSource {


    /**
     * This wrapper runs the plain requestUpdate call inside runSuspending and returns its result
     * unchanged.
     */
    override suspend fun getUpdate(request: CJSDUpdateRequest): CJSDResultData<CJSDUpdateBean> = runSuspending {
        return@runSuspending requestUpdate(request)
    }

    /**
     * 检查版本更新
     */
    suspend fun requestUpdate(request: CJSDUpdateRequest): CJSDResultData<CJSDUpdateBean> {
        // Every request builds its API instance afresh through RetrofitClient(2) rather than sharing
        // one.
        val apiService = RetrofitClient(2).service
        val result = apiService.checkUpdate(request)
        // Only the exact code 200 counts as success, and result.data is passed through unchanged.
        // A 201 or any other code goes to the Error branch.
        return if (result.code == 200) {
            CJSDResultData.Success(result.data)
        } else {
            CJSDResultData.Error(IOException("Failed to a" + result.message))
        }
    }


    /**
     * Delegates to requestSMS with the same arguments in the same order.
     */
    override suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String)
            : CJSDResultData<Any> = runSuspending {
        return@runSuspending requestSMS(headers, phone, from)
    }

    /**
     * 用户反馈
     */
    suspend fun requestFeedback(bean: CJSDFeedbackBean): CJSDResultData<String> {
        val apiService = RetrofitClient(2).service
        val result = apiService.submitFeedback(bean)
        return if (result.code == 200) {
            CJSDResultData.Success(result.data)
        } else {
            CJSDResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    override suspend fun login(map: Map<String, Any>, phone: String, code: String)
            : CJSDResultData<ZYTokenBean> = runSuspending {
        return@runSuspending requestLogin(map, phone, code)
    }

    /**
     * Delegates to requestFeedback and keeps the contract's parameter name separate from the
     * request method's.
     */
    override suspend fun feedback(beanYJ: CJSDFeedbackBean): CJSDResultData<String> = runSuspending {
        return@runSuspending requestFeedback(beanYJ)
    }
    /**
     * 登录
     */
    suspend fun requestLogin(
        headers: Map<String, Any>,
        phone: String,
        code: String
    ): CJSDResultData<ZYTokenBean> {
        val apiService = RetrofitClient(2).service
        // phoneLogin takes phone and code before the headers, the reverse of requestLogin's own
        // parameter order.
        val result = apiService.phoneLogin(phone, code, headers)
        return if (result.code == 200) {
            CJSDResultData.Success(result.data)
        } else {
            // If message is nullable and null, toString() produces the text "null" as the
            // exception message.
            CJSDResultData.Error(IOException(result.message.toString()))
        }
    }

    /**
     * 手机验证码
     */
    suspend fun requestSMS(headers: Map<String, Any>, phone: String, from: String)
    : CJSDResultData<Any> {
        val apiService = RetrofitClient(2).service
        // Unlike phoneLogin, sendAuthSms takes the headers first.
        val result = apiService.sendAuthSms(headers, phone, from)
        return if (result.code == 200) {
            CJSDResultData.Success(result.data)
        } else {
            CJSDResultData.Error(IOException(result.message.toString()))
        }
    }
}
