/*
 * OAuth credentials carried in BindPhoneRequest's oauth field. Every field defaults to an empty
 * string, so a flow can build an instance with only the values it has. equals and hashCode compare
 * all five fields, so instances behave as value objects in sets and maps.
 */
package sg.bigo.httplogin.proto

import com.google.gson.annotations.SerializedName

class OAuthInfo(
    @SerializedName("code") private val code: String = "",
    @SerializedName("code_verifier") private val codeVerifier: String = "",
    @SerializedName("token") private val token: String = "",
    @SerializedName("id") private val id: String = "",
    @SerializedName("signature")
    private val signature: String = ""
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is OAuthInfo) {
            return (code == other.code &&
                    codeVerifier == other.codeVerifier &&
                    token == other.token &&
                    id == other.id &&
                    signature == other.signature)
        }
        return false
    }

    override fun hashCode(): Int {
        // All fields are non-null Strings, so each one hashes directly with no null guard, unlike
        // ClientInfo's country.
        var result = code.hashCode()
        result = 31 * result + codeVerifier.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + signature.hashCode()
        return result
    }

    override fun toString(): String {
        return "OAuth(code=$code, codeVerifier=$codeVerifier, token=$token, id=$id, signature=$signature)"
    }
}
