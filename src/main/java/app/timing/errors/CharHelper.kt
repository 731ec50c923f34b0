/*
 * Exception subclass that holds only a message and adds no behaviour.
 */
package app.timing.errors

class CharHelper(msg: String) : Exception(msg)
