/*
 * Wraps the Logger and LogFacade backends with an app-name tag prefix and a single level
 * threshold. Gated methods log only when logLevel is at or below their level (verbose 2, debug 3,
 * info 4, warn 5, error 6), and the aliases and Flagged variants all funnel into those five. The
 * print and dump methods skip the threshold and write at info level through LogFacade.
 */
package com.ralsavo.util

import com.ralsavo.component.env.AppEnv
import sg.bigo.log.LogFacade
import sg.bigo.log.Logger

object SLog {
    /**
     * Built once, when the object is first used, from AppEnv.appName.
     */
    private val tagPrefix = "[${AppEnv.appName}]"
    /**
     * Starts at 7, above every gated level, so verbose through error output stays off until
     * setLogLevel lowers it; setLogLevel(4) enables info, warn and error only.
     */
    private var logLevel = 7
    @JvmStatic
    fun setLogLevel(level: Int) {
        logLevel = level
    }

    /**
     * 级别3
     */
    @JvmStatic
    fun debug(tag: String, message: String?) {
        if (logLevel <= 3) {
            // A null message is logged as the text "null".
            Logger.debug(tagPrefix + tag, message.toString())
        }
    }

    @JvmStatic
    fun logDebug(tag: String, message: String?) {
        debug(tag, message)
    }

    /**
     * 级别2
     */
    @JvmStatic
    fun verbose(tag: String, message: String?) {
        if (logLevel <= 2) {
            Logger.verbose(tagPrefix + tag, message.toString())
        }
    }

    @JvmStatic
    fun logVerbose(tag: String, message: String?) {
        verbose(tag, message)
    }

    /**
     * 级别4
     */
    @JvmStatic
    @JvmOverloads
    fun info(tag: String, message: String?, tr: Throwable? = null) {
        if (logLevel <= 4) {
            Logger.infoWithThrowable(tagPrefix + tag, message.toString(), tr)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun infoFlagged(tag: String, message: String?, tr: Throwable? = null, flag: Int = 0) {
        var tr = tr
        // Only bit 4 is read here: when set, the throwable is dropped; bits 8 and 16 passed by the
        // flag5 and flag3 wrappers have no effect in these methods.
        if (flag and 4 != 0)  // NO_THROWABLE
        {
            tr = null
        }
        info(tag, message, tr)
    }

    @JvmStatic
    fun infoflag5(tag: String, message: String?) {
        infoFlagged(tag, message, null, 8 or 4)
    }

    @JvmStatic
    fun i(tag: String, message: String?) {
        info(tag, message)
    }

    @JvmStatic
    fun logEvent(tag: String, message: String?) {
        info(tag, message)
    }

    @JvmStatic
    fun traceDebug(tag: String, message: String?) {
        debug(tag, message)
    }

    /**
     * 级别5
     */
    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, message: String?, tr: Throwable? = null) {
        if (logLevel <= 5) {
            Logger.warnWithThrowable(tagPrefix + tag, message.toString(), tr)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun warnFlagged(tag: String, message: String?, tr: Throwable? = null, flag: Int = 0) {
        var tr = tr
        if (flag and 4 != 0) // NO_THROWABLE
        {
            tr = null
        }
        warn(tag, message, tr)
    }

    @JvmStatic
    fun w(tag: String, message: String?) {
        warn(tag, message)
    }

    @JvmStatic
    fun warnflag5(tag: String, message: String?) {
        warnFlagged(tag, message, null, 8 or 4)
    }

    @JvmStatic
    fun warnflag3(tag: String, message: String?, tr: Throwable?) {
        // Flag 8 leaves bit 4 clear, so tr is kept and logged at warn level.
        warnFlagged(tag, message, tr, 8)
    }

    /**
     * 级别6
     */
    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String?, tr: Throwable? = null) {
        if (logLevel <= 6) {
            val m = message.toString()
            Logger.errorWithThrowable(tagPrefix + tag, m, tr)
            // Each filter receives the message after it has already been logged; the loop stops at
            // the first filter that returns true.
            for (filter in LogFilters.filters) {
                if (filter(m)) {
                    break
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun errorFlagged(tag: String, message: String?, tr: Throwable? = null, flag: Int = 0) {
        var tr = tr
        if (flag and 4 != 0) // NO_THROWABLE
        {
            tr = null
        }
        error(tag, message, tr)
    }

    @JvmStatic
    fun logError(tag: String, message: String?) {
        error(tag, message)
    }

    @JvmStatic
    fun errorflag5(tag: String, message: String?) {
        errorFlagged(tag, message, null, 16 or 8 or 4)
    }

    @JvmStatic
    fun errorflag3(tag: String, message: String?, tr: Throwable?) {
        errorFlagged(tag, message, tr, 16 or 8)
    }

    /////////////////////// dump ///////////////////////
    @JvmStatic
    fun dumpDebug(tag: String, obj: String?) {
        // Not subject to logLevel: always sent to LogFacade at info level.
        val message = obj.toString()
        LogFacade.info(tagPrefix + tag, message)
    }

    @JvmStatic
    fun printDebug(tag: String, msg: String?) {
        val message = msg.toString()
        LogFacade.info(tagPrefix + tag, message)
    }

    @JvmStatic
    fun printError(tag: String, str: String?) {
        val message = str.toString()
        // Despite the name, this writes at info level, with no throwable.
        LogFacade.infoWithThrowable(tagPrefix + tag, message, null)
    }

    @JvmStatic
    fun printWarn(tag: String, str: String?, th: Throwable?) {
        val message = str.toString()
        // Also written at info level, attaching th.
        LogFacade.infoWithThrowable(tagPrefix + tag, message, th)
    }
}
