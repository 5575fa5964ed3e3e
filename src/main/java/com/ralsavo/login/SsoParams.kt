package com.ralsavo.login

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * The parameters of one IMO single-sign-on round: the verify code is made on first use and kept until
 * [clear], so the challenge sent to the IMO app and the verifier sent to the login front belong together
 * (the challenge is the URL-safe Base64 of the SHA-256 of the verifier, as ImoLogin sends it).
 */
object SsoParams {
    private const val CLIENT_ID = "bigoksing"

    private var verifyCode: ByteArray? = null

    @Synchronized
    fun getVerifyCode(): ByteArray =
        verifyCode ?: ByteArray(32).also {
            SecureRandom().nextBytes(it)
            verifyCode = it
        }

    fun getClientId(): String = CLIENT_ID

    fun createChallenge(verifyCode: ByteArray): String {
        val verifier = Base64.encodeToString(verifyCode, Base64.NO_WRAP)
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    @Synchronized
    fun clear() {
        verifyCode = null
    }
}
