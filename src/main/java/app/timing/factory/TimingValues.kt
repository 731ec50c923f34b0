/*
 * Class whose constructor takes any number of values of any type.
 */
package app.timing.factory

class TimingValues(vararg values: Any)
