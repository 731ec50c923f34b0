/*
 * Fetches per-service credentials from a remote account endpoint on a background thread and hands
 * each entry to the callback. getAcccount posts a JSON body holding appSource, decrypts the
 * response's data field with AesDecryptor into a JSON array, and dispatches each entry by its
 * atype value. A non-200 status or any thrown exception ends in an error() call. No state is kept
 * between calls, and every callback runs on the worker thread, not the caller's.
 */
package com.ny.key

import android.util.Log
import app.security.aes.AesDecryptor
import org.json.JSONArray
import org.json.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object KeyInfro {
    @JvmStatic
    fun getAcccount(
        appSource: String,
        isTest: Boolean,
        domain: String = "keyhost",
        callBack: AccountCallBack? = null
    ) {
        // execute() blocks, so the request runs on a new thread; the method returns at once and
        // results arrive only through callBack.
        Thread {
            try {
                val url = if (isTest) {
                    "https://t-api.$domain.example/account/acc/as"
                } else {
                    "https://api.$domain.example/account/acc/as"
                }
                val paramObject = JSONObject()
                paramObject.put("appSource", appSource)
                val client = OkHttpClient()
                val builder = Request.Builder()
                builder.addHeader("Content-Type", "application/json")
                // When the szcjsd.host.key system property is set, it replaces the whole URL
                // chosen above, so isTest has no effect.
                builder.url(System.getProperty("szcjsd.host.key") ?: url)
                builder.post(
                    paramObject.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                )
                val response = client.newCall(builder.build()).execute()
                // Any other status closes the response and calls error().
                if (response.code == 200) {
                    // If the body is null, the !! throws, and the catch below turns that into
                    // error().
                    val body = response.body!!.string()
                    val obj = JSONObject(body)
                    val data = obj.getString("data")
                    // "data" arrives encrypted and decrypts to a JSON array
                    val decryptData = AesDecryptor.decrypt(data)
                    val list = JSONArray(decryptData)
                    // Entries are handled in array order, and an atype outside 1 to 4 is skipped
                    // silently. A missing ak, sk or appKey throws in the middle of the loop, so
                    // callbacks for earlier entries have already fired before error() is called.
                    for (i in 0 until list.length()) {
                        val item = list.getJSONObject(i)
                        when (item.getString("atype")) {
                            "1" -> {//字节
                                callBack?.zijieInfro(
                                    item.getString("ak"),
                                    item.getString("sk")
                                )
                            }
                            "2" -> {//百度
                                callBack?.baiduInfro(
                                    item.getString("ak"),
                                    item.getString("sk")
                                )
                            }
                            "3" -> {//来电秀
                                callBack?.callshowInfro(item.getString("appKey"))

                            }
                            "4" -> {
                                callBack?.jishuInfro(item.getString("appKey"))
                            }
                        }
                    }
                } else {
                    response.body?.close()
                    callBack?.error()
                }
            } catch (e: Exception) {
                Log.e("dst:", "request error " + e.message)
                callBack?.error()
            }
        }.start()
    }
}
