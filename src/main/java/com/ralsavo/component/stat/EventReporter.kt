/*
 * Base for event builders: values go into params directly or through ParamSetter, and report
 * copies params, lets fillParams add fields to the copy, then hands the copy to StatReporter
 * either deferred or immediately. By default params is emptied afterward, so each report starts
 * fresh.
 */
package com.ralsavo.component.stat

import com.ralsavo.util.SLog
import java.util.HashMap

/**
 * 事件构造基类
 */
abstract class EventReporter(private val eventId: String) {

    inner class ParamSetter(val key: String) {
        var value: Any? = null
            /**
             * Non-null values are stored in params under key as their toString text; null keeps
             * any earlier entry in params while value itself becomes null.
             */
            @JvmName("assignValue") set(value) {
                if (value != null) {
                    params[key] = value.toString()
                }
                field = value
            }

        /**
         * Returns the enclosing reporter so calls can chain, e.g.
         * actionParam.setValue(1).report().
         */
        fun set(value: Any?) {
            this.value = value
        }

        fun setValue(value: Any?): EventReporter {
            this.value = value
            return this@EventReporter
        }
    }

    open val tag: String = "BaseReporter"
    val actionParam = ParamSetter("action")
    val params = mutableMapOf<String, String>()

    /**
     * Receives only the copy made in report, so fields added here are sent but never kept in
     * params.
     */
    open fun fillParams(params: HashMap<String, String>) {}

    /**
     * @param deferred 是否延期上报，默认true
     * @param clearParams 存在params中的参数是否需要清空，默认是true
     */
    fun report(deferred: Boolean = true, clearParams: Boolean = true) {
        // The copy is handed to StatReporter, so clearing params afterward does not change what
        // was reported.
        val reportParams = HashMap(params)

        // 填充公共字段
        fillParams(reportParams)

        SLog.logDebug(tag, "eventId:$eventId, params${reportParams}")

        if (deferred) {
            StatReporter.reportEventDefer(eventId, reportParams)
        } else {
            StatReporter.reportEventImmediately(eventId, reportParams)
        }

        // With clearParams false the values stay, e.g. setting action once and calling report
        // twice sends action both times.
        if (clearParams) {
            params.clear()
        }
    }

}
