/*
 * Forwards each of the five LogAdapter levels to the matching LogFacade method. The tag and
 * message pass through unchanged, and this class adds no filtering or formatting of its own.
 */
package sg.bigo.mobile.android.flutter.terra.impl

import sg.bigo.log.LogFacade
import sg.bigo.mobile.android.flutter.terra.adapter.LogAdapter

class LogPrinter : LogAdapter {
    override fun error(tag: String, msg: String) {
        LogFacade.error(tag, msg)
    }

    override fun warn(tag: String, msg: String) {
        LogFacade.warn(tag, msg)
    }

    override fun info(tag: String, msg: String) {
        LogFacade.info(tag, msg)
    }

    override fun debug(tag: String, msg: String) {
        LogFacade.debug(tag, msg)
    }

    override fun verbose(tag: String, msg: String) {
        LogFacade.verbose(tag, msg)
    }
}
