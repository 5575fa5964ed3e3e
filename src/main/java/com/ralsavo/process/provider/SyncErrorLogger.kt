/*
 * Consumer that logs a failed UI-to-service sync under the ProviderSync tag.
 */
package com.ralsavo.process.provider

import com.ralsavo.util.SLog
import sg.bigo.common.function.Consumer

internal object SyncErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        SLog.error("ProviderSync", "syncUIToService error", t)
    }
}
