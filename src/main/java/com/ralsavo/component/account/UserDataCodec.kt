package com.ralsavo.component.account

import android.util.Base64

/**
 * Turns the serialized [UserData] into the bytes kept in user/usr.dat and back. Decoding answers
 * null for bytes it did not write, so [UserData.load] then keeps what it has.
 */
object UserDataCodec {
    fun encode(data: ByteArray): ByteArray? = Base64.encode(data, Base64.NO_WRAP)

    fun decode(data: ByteArray): ByteArray? = try {
        Base64.decode(data, Base64.NO_WRAP)
    } catch (e: IllegalArgumentException) {
        null
    }
}
