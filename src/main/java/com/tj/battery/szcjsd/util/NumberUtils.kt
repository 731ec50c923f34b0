/*
 * Rounds through BigDecimal.valueOf, which uses the double's decimal string, so 12.25 rounds as
 * written and not from its binary value.
 */
package com.tj.battery.szcjsd.util

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtils {
    /**
     * Rounds half up to the given number of decimal places, so 12.25 to one place is 12.3.
     */
    fun roundTo(value: Double, digits: Int): Double =
        BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toDouble()
}
