/*
 * Top-level function returning a new TimingValues built with no arguments.
 */
package app.timing.factory

fun create(): TimingValues {
    return TimingValues()
}
