/*
 * Response nesting a PCS_ThirdPartyLoginRes under res beside a phone number; it does not extend
 * BaseLoginRes, so it has no rescode of its own.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.result.JsonUnmarshallable

class PCS_ThirdPartyLoginGettingExtrasRes(
    @SerializedName("res")
    val res: PCS_ThirdPartyLoginRes? = null,
    @SerializedName("phone")
    val phone: Long = 0L
) : JsonUnmarshallable
