/*
 * Sends daily-activity events, each tagged with an action code: 1 for a login or message, 2 for
 * onelink marks, 3 for the time spent, 4 for logout. The object keeps session state shared by all
 * calls, such as the session id, login type, source list, onelink JSON and last login time. Each
 * report copies that state into its ParamSetters before report(). Its init registers
 * ActivityLifecycleListener, which drives reportDuration and reportResume.
 */
package com.ralsavo.stat

import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.stat.EventReporter
import com.ralsavo.util.SLog
import org.json.JSONObject

/*
 * 日活的打点
 * 同时反扫描结果也在这里打
 *
 */
object DailyReporter : EventReporter("01104002") {
    override val tag = "DailyReporter"
    private val loginTypeKey = ParamSetter("login_type")
    //停留时长，单位为毫秒
    private val durationKey = ParamSetter("duration")
    private val fromlistKey = ParamSetter("fromlist")
    private val onelinkKey = ParamSetter("onelink")
    private val sessionKey = ParamSetter("session")
    private val onelinkFirstKey = ParamSetter("onelink_first")
    private val msgTypeKey = ParamSetter("msg_type")
    private val contentTypeKey = ParamSetter("content_type")

    private val newType = 1
    private val resumeType = 2
    @JvmStatic
    val fromType = 1
    @JvmStatic
    val sessionType = 2
    @JvmStatic
    val onelinkType = 3

    /**
     * Both stay null until a onelink call succeeds; after that, every login, message, duration and
     * logout report sends them.
     */
    private var oneLinkJson: String? = null
    private var oneLinkFirstJson: String? = null
    /**
     * Set by reportLogin and reportMsg and subtracted from now by reportDuration; if neither has
     * run it is 0, so the duration equals the current epoch milliseconds.
     */
    private var reportTime = 0L
    private var ended = false
    @JvmStatic
    var lastReport: String? = null
        private set
    @JvmStatic
    var lastFlag: Int? = null
        private set
    private var sessionId = ""
    private var fromList = 1
    private var loginType = 1

    init {
        AppLifecycleManager.addListener(ActivityLifecycleListener())
    }

    @JvmStatic
    fun isEnded(): Boolean {
        return ended
    }
    @JvmStatic
    fun markEnded() {
        ended = true
    }
    /**
     * Stores the map as JSON in oneLinkJson and lastReport, then sends action 2. Any exception is
     * logged, not thrown.
     */
    fun reportOneLink(mark: Map<String, String>) {
        ensureSessionId()
        try {
            val json = JSONObject()
            for ((key, value) in mark.entries) {
                if (key != null && value != null) {
                    json.putOpt(key, value)
                }
            }
            oneLinkJson = json.toString()
            lastReport = oneLinkJson
            actionParam.setValue(2)
            loginTypeKey.setValue(loginType)
            fromlistKey.setValue(fromList)
            sessionKey.setValue(sessionId)
            onelinkKey.setValue(oneLinkJson)
            report()
        } catch (e: Throwable) {
            SLog.errorFlagged("DailyReporter", "markOneLink fail", e, 24)
        }
    }
    /**
     * Like reportOneLink, but it keeps the result in oneLinkFirstJson, sends it as onelink_first
     * and leaves lastReport unchanged.
     */
    fun reportOneLinkFirst(mark: Map<String, String>) {
        ensureSessionId()
        try {
            val json = JSONObject()
            for ((key, value) in mark.entries) {
                if (key != null && value != null) {
                    json.putOpt(key, value)
                }
            }
            oneLinkFirstJson = json.toString()
            actionParam.setValue(2)
            loginTypeKey.setValue(loginType)
            fromlistKey.setValue(fromList)
            sessionKey.setValue(sessionId)
            onelinkFirstKey.setValue(oneLinkFirstJson)
            report()
        } catch (e: Throwable) {
            SLog.errorFlagged("DailyReporter", "markOneLinkFirst fail", e, 24)
        }
    }
    @JvmStatic
    fun reportResume(resumeFrom: DailyReporter) {
        resumeFrom.reportLogin(true, fromType)
    }
    fun reportLogin(isResume: Boolean, fromListId: Int) {
        ensureSessionId()
        lastFlag = fromListId
        reportTime = System.currentTimeMillis()
        // Example: reportLogin(false, 3) gives loginType 1 and fromList 3, and a later
        // reportLogin(true, 1) sends loginType 2 with fromList still 3.
        if (isResume) {
            loginType = resumeType
        } else {
            loginType = newType
            fromList = fromListId
        }
        actionParam.setValue(1)
        loginTypeKey.setValue(loginType)
        fromlistKey.setValue(fromList)
        sessionKey.setValue(sessionId)
        onelinkKey.setValue(oneLinkJson)
        onelinkFirstKey.setValue(oneLinkFirstJson)
        report()
    }
    /**
     * Counts a message as a new login from fromListId and restarts the duration clock. It sends
     * accountType as msg_type and msgType as content_type.
     */
    fun reportMsg(fromListId: Int, accountType: String?, msgType: String?) {
        ensureSessionId()
        reportTime = System.currentTimeMillis()
        loginType = newType
        fromList = fromListId
        actionParam.setValue(1)
        msgTypeKey.setValue(accountType)
        contentTypeKey.setValue(msgType)
        loginTypeKey.setValue(loginType)
        fromlistKey.setValue(fromList)
        sessionKey.setValue(sessionId)
        onelinkKey.setValue(oneLinkJson)
        onelinkFirstKey.setValue(oneLinkFirstJson)
        report()
    }
    fun reportDuration() {
        ensureSessionId()
        val duration = System.currentTimeMillis() - reportTime
        actionParam.setValue(3)
        loginTypeKey.setValue(resumeType)
        fromlistKey.setValue(fromList)
        sessionKey.setValue(sessionId)
        onelinkKey.setValue(oneLinkJson)
        onelinkFirstKey.setValue(oneLinkFirstJson)
        durationKey.setValue(duration)
        report()
    }
    fun reportLogout() {
        ensureSessionId()
        actionParam.setValue(4)
        loginTypeKey.setValue(loginType)
        fromlistKey.setValue(fromList)
        sessionKey.setValue(sessionId)
        onelinkKey.setValue(oneLinkJson)
        onelinkFirstKey.setValue(oneLinkFirstJson)
        report()
        // Passing false skips DailyCheckTask's once-per-day check, so every logout sends an
        // anti-scan report.
        AntiScanStat.reportDailyStat(false)
    }
    private fun ensureSessionId() {
        // Built on the first report and never cleared, e.g. uid 42 at time 1700000000000 gives
        // "42_1700000000000".
        if (sessionId.isEmpty()) {
            sessionId = AccountManager2.getUid().toString() + "_" + System.currentTimeMillis()
        }
    }
}
