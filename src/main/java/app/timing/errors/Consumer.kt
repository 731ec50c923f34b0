/*
 * Plain Exception subclass; its message string goes straight to Exception's constructor.
 */
package app.timing.errors

class Consumer(msg: String) : Exception(msg)
