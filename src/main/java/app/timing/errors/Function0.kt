/*
 * Exception subclass whose sole constructor argument becomes the exception message.
 */
package app.timing.errors

class Function0(s: String) : Exception(s)
