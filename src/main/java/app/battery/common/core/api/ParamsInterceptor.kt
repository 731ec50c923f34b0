/*
 * An OkHttp interceptor that applies a fixed params map to each outgoing request, passes it down
 * the chain, then reads the whole response body into a string and returns a rebuilt response
 * carrying a fresh body made from that string.
 */
package app.battery.common.core.api

import android.os.Build
import app.net.api.RequestHeaders

import androidx.annotation.RequiresApi

import org.json.JSONException
import org.json.JSONObject

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class ParamsInterceptor(private val params:Map<String, Any>) : Interceptor {
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request :Request = chain.request().appendParams(params).build()
        var response: Response = chain.proceed(request)
        var newBuilder = response.newBuilder();
        // Stays empty when the response has no body, so the rebuilt response then carries an empty
        // body.
        var responseStr = ""
        if (null != response.body) {
            // string() consumes the one-shot body stream, which is why a new body is attached
            // before returning.
            responseStr = response.body!!.string()
            try {
                var allData = JSONObject(responseStr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        var newBody = ResponseBody.create(null, responseStr)
        newBuilder.body(newBody)
        return newBuilder.build()
    }

}

/** Adds every param to a builder of this request (RequestHeaders.buildRequest). */
@RequiresApi(Build.VERSION_CODES.KITKAT)
private fun Request.appendParams(params: Map<String, Any>): Request.Builder = RequestHeaders.buildRequest(this, params)
