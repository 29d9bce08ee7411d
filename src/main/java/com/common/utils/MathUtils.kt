package com.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Decimal arithmetic through BigDecimal, built from each number's text, so 0.1 stays 0.1 rather
 * than its nearest binary double.
 */
object MathUtils {

    private const val DEF_DIV_SCALE = 10

    /** v1 / v2 rounded half-up to [scale] decimal places. A zero v2 throws ArithmeticException. */
    fun div(v1: Number, v2: Number, scale: Int = DEF_DIV_SCALE): Double =
        BigDecimal(v1.toString()).divide(BigDecimal(v2.toString()), scale, RoundingMode.HALF_UP).toDouble()

    fun sub(v1: Double, v2: Double): Double =
        BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()
}
