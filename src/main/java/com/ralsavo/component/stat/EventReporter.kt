package com.ralsavo.component.stat

import com.ralsavo.util.SLog
import java.util.HashMap

/**
 * 事件构造基类
 */
abstract class EventReporter(private val eventId: String) {

    inner class ParamSetter(private val key: String) {
        private var value: Any? = null

        fun getKey(): String {
            return key
        }

        fun getValue(): Any? {
            return value
        }

        /**
         * Returns the enclosing reporter so calls can chain, e.g.
         * getActionParam().setValue(1).report().
         */
        fun setValue(value: Any?): EventReporter {
            if (value != null) {
                // Only non-null values are written; setting null keeps any earlier string for this
                // key in params while value becomes null.
                getParams()[key] = value.toString()
            }
            this.value = value
            return this@EventReporter
        }
    }

    private val reporterTag = "BaseReporter"
    private val actionParam = ParamSetter("action")
    private val params = mutableMapOf<String, String>()

    open fun getTag(): String? {
        return reporterTag
    }

    fun getActionParam(): ParamSetter {
        return actionParam
    }

    fun getParams():MutableMap<String, String> {
        return params
    }

    open fun fillParams(params: HashMap<String, String>) {}

    /**
     * @param deferred 是否延期上报，默认true
     * @param clearParams 存在params中的参数是否需要清空，默认是true
     */
    fun report(deferred: Boolean = true, clearParams: Boolean = true) {
        // fillParams writes into this copy, so common fields never enter params and survive
        // neither clearing nor the next report.
        val reportParams = HashMap(params)

        // 填充公共字段
        fillParams(reportParams)

        SLog.logDebug(getTag(), "eventId:$eventId, params${reportParams}")

        if (deferred) {
            StatReporter.reportEventDefer(eventId, reportParams)
        } else {
            StatReporter.reportEventImmediately(eventId, reportParams)
        }

        if (clearParams) {
            params.clear()
        }
    }

}
