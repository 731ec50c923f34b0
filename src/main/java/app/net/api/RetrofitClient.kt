/*
 * Supplies the ApiService for one host type, adding the pass-through interceptor to the client
 * through BaseApi's configureClient hook.
 */
package app.net.api

import app.battery.common.core.api.ApiService
import okhttp3.OkHttpClient

class RetrofitClient(hostType: Int) : BaseApi() {
    override fun configureClient(builder: OkHttpClient.Builder) {
        builder.addNetworkInterceptor(InterceptorProvider.createInterceptor())
    }

    /**
     * Built on first access, so an unmapped hostType fails only then; each instance gets its own
     * client.
     */
    val service by lazy {
        createService(ApiService::class.java, hostType)
    }
}
