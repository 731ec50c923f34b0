/*
 * Times blocks with System.nanoTime; measureTimed also returns the block's value.
 */
package app.timing

fun measureMillis(code: () -> Unit): Double {
    val start = System.nanoTime()
    code()
    val end = System.nanoTime()
    // Nanoseconds to milliseconds: 2500000 ns gives 2.5.
    return (end - start) / 1000000.0
}

fun <T> measureTimed(code: () -> T): Pair<T, Double> {
    val start = System.nanoTime()
    val value = code()
    val end = System.nanoTime()
    return Pair(value, (end - start) / 1000000.0)
}
