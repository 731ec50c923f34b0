package app.net.api

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

// The OkHttp and Retrofit builder calls of BaseApi and EvalResult, under the names they are
// written with there.

/** Adds an application interceptor. */
internal fun OkHttpClient.Builder.`￠무￠무￠￠`(interceptor: Interceptor): OkHttpClient.Builder =
    addInterceptor(interceptor)

/** The first of the two 5-second timeouts: connecting. */
internal fun OkHttpClient.Builder.`￠무환亽￠환무환환무`(timeout: Long, unit: TimeUnit): OkHttpClient.Builder =
    connectTimeout(timeout, unit)

/** The second of the two 5-second timeouts: reading. */
internal fun OkHttpClient.Builder.`무환￠￠亽무`(timeout: Long, unit: TimeUnit): OkHttpClient.Builder =
    readTimeout(timeout, unit)

/** Adds an interceptor through the other builder method than the application ones: a network interceptor. */
internal fun OkHttpClient.Builder.`환￠亽亽亽￠환￠￠`(interceptor: Interceptor): OkHttpClient.Builder =
    addNetworkInterceptor(interceptor)

/** The OkHttp client Retrofit calls through. */
internal fun Retrofit.Builder.`￠환환무￠무환￠`(client: OkHttpClient): Retrofit.Builder = client(client)

/** Adds the converter factory. */
internal fun Retrofit.Builder.`￠무￠무￠￠`(factory: Converter.Factory): Retrofit.Builder =
    addConverterFactory(factory)
