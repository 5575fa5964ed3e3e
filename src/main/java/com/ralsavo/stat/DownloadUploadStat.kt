/*
 * Tracks each download or upload stage under a stat id, using a concurrent map of StatUnit
 * records. markStat2 or markOpStart2 create the entry when it is missing. markNetReq2, markNetAck2
 * and markExtra2 only update an existing entry and ignore unknown ids. markOpSuccess2 or
 * markOpFail2 record the finish time and network state, report the unit and remove the id, so
 * later calls for that id are ignored until it is marked again.
 */
package com.ralsavo.stat

import android.util.Log
import com.ralsavo.component.resource.api.Resource
import com.ralsavo.util.SLog
import sg.bigo.common.NetworkUtils
import sg.bigo.sdk.blivestat.utils.MD5Utils
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.SSLException

object DownloadUploadStat {
    private val uri2Stats: MutableMap<String, StatUnit> by lazy {
        ConcurrentHashMap<String, StatUnit>()
    }

    private fun getStatMap(): MutableMap<String, StatUnit> {
        return this.uri2Stats
    }

    @JvmStatic
    fun markStat2(typeId: String, opType: String, statId: String) {
        SLog.logDebug(
            "DownloadUploadStat",
            "markStat() called " + " with: typeId = [" + typeId + "], opType = [" + opType + "], statId = [" + statId + ']'
        )

        // A StatUnit is built on every call, but an existing entry is kept, so its earlier
        // timestamps survive and only typeId is rewritten.
        val created = StatUnit(typeId, opType, statId)
        var statUnit: StatUnit? = getStatMap()[statId]
        if (statUnit == null) {
            statUnit = created
            getStatMap()[statId] = statUnit
        }

        statUnit.typeId.setValue(typeId)
    }

    @JvmStatic
    fun markOpStart2(statId: String) {
        // Ids first seen here get "unknown" as typeId and opType.
        if (!getStatMap().containsKey(statId)) {
            markStat2("unknown", "unknown", statId)
        }
        val statUnit = getStatMap()[statId]
        if (statUnit != null) {
            val type = "DownloadUploadStat"
            SLog.logDebug(type, "markOpStart() called " + " with: statId = [" + statId + ']')
            statUnit.opStartTs.setValue(System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun markNetReq2(statId: String) {
        val statUnit = getStatMap()[statId]
        if (statUnit != null) {
            val type = "DownloadUploadStat"
            val oriUri: String? = null
            SLog.logDebug(
                type,
                "markNetReq() called " + " with: statId = [" + statId + "], oriUri = [" + oriUri + ']'
            )
            statUnit.oriUri.setValue(oriUri)
            // netStartTs and netAckTs bracket the network phase, while opStartTs and opDoneTs
            // bracket the whole operation.
            statUnit.netStartTs.setValue(System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun markNetAck2(statId: String, dstUri: String?, respCode: Int) {
        val statUnit = getStatMap()[statId]
        if (statUnit != null) {
            SLog.logDebug(
                "DownloadUploadStat",
                "markNetAck() called " + " with: statId = [" + statId + "], dstUri = [" + dstUri + "], respCode = [" + respCode + ']'
            )
            statUnit.dstUri.setValue(dstUri)
            statUnit.netAckTs.setValue(System.currentTimeMillis())
            statUnit.respCode.setValue(respCode)
        }
    }

    @JvmStatic
    fun markOpSuccess2(statId: String) {
        val statUnit = getStatMap()[statId]
        if (statUnit != null) {
            SLog.logDebug(
                "DownloadUploadStat",
                "markOpSuccess() called " + " with: statId = [" + statId + ']'
            )
            statUnit.opDoneTs.setValue(System.currentTimeMillis())
            statUnit.net.setValue(NetworkUtils.getNetworkType())
            statUnit.netOk.setValue(NetworkUtils.isConnected())
            statUnit.report()
        }
        // Removed even when no entry exists, so a repeated finish call does nothing.
        getStatMap().remove(statId)
    }

    @JvmStatic
    fun markOpFail2(statId: String, throwable: Throwable?) {
        val statUnit = getStatMap()[statId]
        if (statUnit != null) {
            SLog.logDebug(
                "DownloadUploadStat",
                "markOpFail() called " + " with: statId = [" + statId + "], throwable = [" + throwable + ']'
            )
            statUnit.net.setValue(NetworkUtils.getNetworkType())
            statUnit.netOk.setValue(NetworkUtils.isConnected())
            statUnit.opDoneTs.setValue(System.currentTimeMillis())
            // Three network exceptions get a fixed prefix, and any other uses its simple class
            // name. An IOException with message "reset" gives "IOException:reset", and a null
            // throwable gives "null:null".
            val reason = if (throwable is UnknownHostException) {
                "UnknownHostException:${throwable.message}"
            } else if (throwable is SocketTimeoutException) {
                "SocketTimeoutException:${throwable.message}"
            } else if (throwable is SSLException) {
                "SSLException:${throwable.message}"
            } else {
                "${throwable?.javaClass?.simpleName}:${throwable?.message}"
            }
            statUnit.errorName.setValue(reason)
            // The full stack trace is stored only when a throwable is given.
            throwable?.let {
                statUnit.errorMsg.setValue(Log.getStackTraceString(throwable))
            }
            statUnit.report()
        }
        getStatMap().remove(statId)
    }

    @JvmStatic
    fun markExtra2(statId: String, vararg extras: Pair<String, Any?>) {
        val statUnit = getStatMap()[statId]
        if (statUnit != null) {
            SLog.logDebug(
                "DownloadUploadStat",
                "markExtra() called " + " with: statId = [" + statId + "], extras = [" + extras + ']'
            )
            // Null values become empty strings, e.g. ("size", 1024) gives size="1024" and ("tag",
            // null) gives tag="". A repeated key overwrites the earlier one.
            statUnit.params.putAll(extras.map { (key, value) ->
                key to (value?.toString() ?: "")
            })
        }
    }

    @JvmStatic
    fun getStat(statId: String): StatUnit? {
        return getStatMap()[statId]
    }

    @JvmStatic
    fun resKey(res: Resource): String {
        // The prefix keeps ids from different sources apart, so a resource index and a URL with
        // the same text give different hashes.
        return MD5Utils.md5("res:" + res.getIndexId())
    }

    @JvmStatic
    fun urlKey(url: String): String {
        return MD5Utils.md5("url:${url}")
    }

    @JvmStatic
    fun uploadIdKey(uploadId: String): String {
        return MD5Utils.md5("uploadId:${uploadId}")
    }
}
