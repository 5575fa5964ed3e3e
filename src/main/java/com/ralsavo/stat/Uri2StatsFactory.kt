/*
 * Returns a new, empty concurrent map from string keys to StatUnit on each call.
 */
package com.ralsavo.stat

import java.util.concurrent.ConcurrentHashMap

internal object Uri2StatsFactory : () -> ConcurrentHashMap<String, StatUnit> {
    override fun invoke(): ConcurrentHashMap<String, StatUnit> {
        return ConcurrentHashMap()
    }
}
