/*
 * Clamps an integer into the range 0..20; for example 25 gives 20, 7 stays 7 and -3 gives 0.
 */
package com.ralsavo.home.stat

object MomentReportFilter : Function1<Int, Int> {

    // < 20 0 ~ 19
    override fun invoke(value: Int): Int {
        return if (value >= 20) 20 else {
            if (value in 1..19) return value
            else 0
        }
    }
}
