/*
 * Runtime exception carrying a numeric code plus its own overridable message.
 */
package app.battery.common.core.api

class ApiException : RuntimeException {

    var code: Int = 0

    override var message: String

    constructor(code: Int, message: String) : super() {
        this.code = code
        this.message = message
    }
}
