/*
 * Exception subclass keeping a message and the given parent exception as cause.
 */
package app.timing.errors

class ExpressionParser(msg: String, parent: Exception) : Exception(msg, parent)
