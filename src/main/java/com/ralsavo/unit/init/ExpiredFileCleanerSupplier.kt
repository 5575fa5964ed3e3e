package com.ralsavo.unit.init

import com.ralsavo.component.storage.cleaner.debug.DebugConfig

internal class ExpiredFileCleanerSupplier : androidx.core.util.b<Any> {
    /**
     * Each call builds a new DebugConfig; no instance is kept here.
     */
    override fun z(): Any =
        DebugConfig()
}
