/*
 * A per-thread retry count that starts at zero on every thread.
 */
package com.ralsavo.component.uploader.impl

internal class RetryCounter : ThreadLocal<Int>() {
    override fun initialValue(): Int {
        return 0
    }
}
