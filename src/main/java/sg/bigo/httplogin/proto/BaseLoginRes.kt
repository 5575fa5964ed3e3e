/*
 * Common base for login responses, mapping the server's rescode key.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName
import sg.bigo.httplogin.result.JsonUnmarshallable

abstract class BaseLoginRes(
    @SerializedName("rescode")
    val rescode: Int = 0,
) : JsonUnmarshallable
