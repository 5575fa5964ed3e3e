/*
 * Declares the parameter setters for one HTTP call event: a status, a location and cost fields for
 * each phase (DNS, connection, secure connect, request and response header and body). Callers fill
 * them, then report through the inherited EventReporter.
 */
package com.ralsavo.stat

import com.ralsavo.component.stat.EventReporter

class HttpProtocolStat : EventReporter("050101009") {
    override val tag: String
        get() = "HttpProtocolStat"

    val status = ParamSetter("status")
    val callCost = ParamSetter("call_cost")
    val dnsCost = ParamSetter("dns_cost")
    val connectionCost = ParamSetter("connection_cost")
    val secureConnectCost = ParamSetter("secure_connect_cost")
    val connectCost = ParamSetter("connect_cost")
    val reqHeaderCost = ParamSetter("req_header_cost")
    val reqBodyCost = ParamSetter("req_body_cost")
    val resHeaderCost = ParamSetter("res_header_cost")
    val resBodyCost = ParamSetter("res_body_cost")
    val location =  ParamSetter("location")

}
