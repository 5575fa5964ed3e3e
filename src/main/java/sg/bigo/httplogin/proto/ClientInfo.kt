/*
 * Device and client description that BaseRequest sends as client_info. Only securityPacket is a
 * var, so it alone can be set after construction, while the other fields are fixed at creation.
 * equals, hashCode and toString all cover the same eight fields, including abnormalOperation,
 * which is declared in the body. Because of this, equal instances also hash alike.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName

class ClientInfo(
    @SerializedName("deviceid") private val deviceid: String = "",
    @SerializedName("client_type") private val clientType: Int = 1,
    @SerializedName("client_version") private val clientVersion: Int = 0,
    @SerializedName("client_subtype") private val clientSubtype: Int = 0,
    @SerializedName("country") private val country: String? = null,
    @SerializedName("client_ip") private val clientIp: Long = 0,
    @SerializedName("security_packet") var securityPacket: String = ""
) {
    /**
     * Declared outside the constructor, so no caller can set it. It always serializes as zero, yet
     * it still takes part in equals and the hash.
     */
    @SerializedName("abnormal_operation")
    private val abnormalOperation: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is ClientInfo) {
            return (deviceid == other.deviceid &&
                    clientType == other.clientType &&
                    clientVersion == other.clientVersion &&
                    clientSubtype == other.clientSubtype &&
                    country == other.country &&
                    clientIp == other.clientIp) &&
                    abnormalOperation == other.abnormalOperation &&
                    securityPacket == other.securityPacket
        }
        return false
    }

    override fun hashCode(): Int {
        var result = deviceid.hashCode()
        // Standard 31-multiplier fold, adding one field per step in the same order that equals
        // compares them.
        result = 31 * result + clientType
        result = 31 * result + clientVersion
        result = 31 * result + clientSubtype
        // A null country adds 0, which agrees with equals, where two null countries compare equal.
        result = 31 * result + (country?.hashCode() ?: 0)
        // clientIp is a Long, and Long.hashCode xors its high and low 32 bits, so the upper half
        // still affects the result rather than being truncated away.
        result = 31 * result + clientIp.hashCode()
        result = 31 * result + abnormalOperation.hashCode()
        result = 31 * result + securityPacket.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClientInfo(deviceid=$deviceid, clientType=$clientType, clientVersion=$clientVersion, clientSubtype=$clientSubtype, country=$country, clientIp=$clientIp, abnormalOperation=$abnormalOperation, securityPacket=$securityPacket)"
    }
}
