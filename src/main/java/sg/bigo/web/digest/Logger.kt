/*
 * Forwards named log messages to ResponseHelper at debug, warn or error level and drops null
 * content; logDebug and logDebugIfNotNull behave identically.
 */
package sg.bigo.web.digest

object Logger {
    @JvmStatic
    fun logDebug(name: String?, content: String?) {
        content?.let {
            // An explicit null name is passed on as null, so the "DDAI" default tag applies only
            // when ResponseHelper is called without a name.
            ResponseHelper.logDebug(it, name)
        }
    }

    @JvmStatic
    fun logDebugIfNotNull(name: String?, content: String?) {
        content?.let {
            ResponseHelper.logDebug(it, name)
        }
    }

    @JvmStatic
    fun logWarn(name: String?, content: String?) {
        content?.let {
            ResponseHelper.logWarn(it, name)
        }
    }

    @JvmStatic
    fun logError(name: String?, content: String?) {
        content?.let {
            ResponseHelper.logError(it, name)
        }
    }
}
