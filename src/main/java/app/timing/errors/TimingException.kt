/*
 * Exception subclass with a message only, no extra fields or methods.
 */
package app.timing.errors

class TimingException(msg: String) : Exception(msg)
