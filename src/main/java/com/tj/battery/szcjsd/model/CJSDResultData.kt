/*
 * Sealed result with three cases: Success holding optional data, Error wrapping an Exception, or
 * ErrorMessage holding text.
 */
package com.tj.battery.szcjsd.model

sealed class CJSDResultData<out T> {

    data class Success<out T>(val data: T? = null) : CJSDResultData<T>()

    /**
     * Nothing as the type argument lets Error stand in for any CJSDResultData<T> through the
     * covariant out T.
     */
    data class Error(val exception: Exception) : CJSDResultData<Nothing>()

    data class ErrorMessage(val message: String) : CJSDResultData<Nothing>()

    override fun toString() = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[exception=$exception]"
        is ErrorMessage -> message
    }
}
