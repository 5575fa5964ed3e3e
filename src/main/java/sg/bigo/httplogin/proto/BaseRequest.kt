/*
 * Base for the JSON request bodies: the seqid, appid and client_info defaults are evaluated on
 * every construction, from RequestIdGenerator.nextId() and HttpLoginConfig, and each subclass
 * supplies getUrl.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.HttpLoginConfig
import sg.bigo.httplogin.ext.RequestIdGenerator
import sg.bigo.httplogin.result.JsonSerializable

abstract class BaseRequest protected constructor(
    @SerializedName("seqid") private val seqId: Int = RequestIdGenerator.nextId(),
    @SerializedName("appid") private val appId: Int = HttpLoginConfig.appId,
    @SerializedName("client_info") val clientInfo: ClientInfo = HttpLoginConfig.clientInfoBuilder()
) : JsonSerializable
