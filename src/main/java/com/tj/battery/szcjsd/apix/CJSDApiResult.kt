/*
 * Wraps a server reply as code, message and nullable payload; apiData returns the payload only
 * when code is 200.
 */
package com.tj.battery.szcjsd.apix

import app.battery.common.core.api.ApiException

data class CJSDApiResult<T>(val code: Int, val message: String, var data: T?) {

    fun apiData(): T? {
        // Any other code, such as 500, throws ApiException with that code and message instead of
        // returning data.
        if (code != 200) {
            throw ApiException(code, message)
        }
        return data
    }

}
