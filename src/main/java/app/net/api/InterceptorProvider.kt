/*
 * Each createInterceptor call builds a new Interceptor, which RetrofitClient installs as a network
 * interceptor.
 */
package app.net.api

import okhttp3.Interceptor

/**
 * The network interceptor RetrofitClient adds to its client. Nothing in the tree says what it adds
 * (no key or scheme for a request layer exists), so it passes each request on as it is.
 */
object InterceptorProvider {
    fun createInterceptor(): Interceptor = Interceptor { chain -> chain.proceed(chain.request()) }
}
