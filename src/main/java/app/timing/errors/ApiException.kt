/*
 * Exception type carrying only a message, passed to Exception's constructor.
 */
package app.timing.errors

class ApiException(msg: String) : Exception(msg)
