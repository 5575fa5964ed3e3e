/*
 * Error handler for the WebConfigLoader task that logs any thrown error under the WebViewUnit tag.
 */
package com.ralsavo.unit.init

import com.ralsavo.util.SLog
import sg.bigo.common.function.Consumer

internal class WebErrorConsumer(private val unit: WebViewUnit) : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        SLog.errorFlagged(unit.tag2, "err", throwable, 24)
    }
}
