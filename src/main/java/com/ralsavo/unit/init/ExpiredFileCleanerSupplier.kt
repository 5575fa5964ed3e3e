/*
 * Supplier that builds a fresh DebugConfig with its no-argument constructor on every get call.
 */
package com.ralsavo.unit.init

import androidx.core.util.Supplier
import com.ralsavo.component.storage.cleaner.debug.DebugConfig

internal class ExpiredFileCleanerSupplier : Supplier<DebugConfig> {
    override fun get(): DebugConfig =
        DebugConfig()
}
