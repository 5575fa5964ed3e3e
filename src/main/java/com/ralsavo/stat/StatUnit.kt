/*
 * Holds one operation's stat fields under its own event id: type, operation, URIs, network result,
 * errors and four stage timestamps. The constructor sets typeId, opType and the channel, which is
 * fixed to "http". equals and hashCode use only the typeId and oriUri values.
 */
package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter

class StatUnit(typeIdValue: String?, opTypeValue: String?, private val statKey: String?) : EventReporter("05802057") {
    var typeId = ParamSetter("type_id")
    val opType = ParamSetter("op_type")

    val oriUri = ParamSetter("ori_uri")
    val dstUri = ParamSetter("dst_uri")
    private var channel = ParamSetter("channel")

    var net = ParamSetter("net")
    var netOk = ParamSetter("net_ok")
    var respCode = ParamSetter("resp_code")
    var errorName = ParamSetter("error_name")
    var errorMsg = ParamSetter("error_msg")

    var opStartTs = ParamSetter("op_start_ts")
    var netStartTs = ParamSetter("net_start_ts")
    var netAckTs = ParamSetter("net_ack_ts")
    var opDoneTs = ParamSetter("op_done_ts")

    init {
        typeId.value = typeIdValue
        opType.value = opTypeValue
        channel.value = "http"
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Units with equal typeId and oriUri values match even if every other field differs. Both
        // values are mutable, so changing them after a unit is put into a hash set or used as a
        // map key changes its hash.
        return typeId.value == (other as StatUnit).typeId.value && oriUri.value == (other as StatUnit).oriUri.value
    }

    override fun hashCode(): Int {
        return ((typeId.value.hashCode() * 31) + (oriUri.value.hashCode()))
    }

    override fun toString(): String {
        return "StatUnit(typeId=$typeId, oriUri=$oriUri, dstUri=$dstUri, channel=$channel, net=$net, netOk=$netOk, respCode=$respCode, errorName=$errorName, errorMsg=$errorMsg, opStartTs=$opStartTs, netStartTs=$netStartTs, netAckTs=$netAckTs, opDoneTs=$opDoneTs)"
    }

    companion object
}
