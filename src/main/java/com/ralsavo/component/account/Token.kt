/*
 * Holds a login token string with its creation time and lifetime, and can be parcelled or
 * Java-serialized. fromString maps null to the shared TokenNotLogin instance. isValid needs a
 * non-blank token that differs from TokenNotLogin and has not expired. getToken, equality, hashing
 * and parcelling all check the DevPrefs debug cookie first, so a non-empty cookie replaces the
 * stored string in each of them.
 */
package com.ralsavo.component.account

import android.os.Parcel
import android.os.Parcelable

import com.ralsavo.component.storage.sp.DevPrefs

import java.io.Serializable

/**
 *  token
 */
class Token private constructor(private var token: String) : Parcelable, Serializable {
    /**
     * A new token is stamped with the current time and never expires by default (Long.MAX_VALUE
     * ms); it expires once expiredIn ms have passed since createTs.
     */
    private var createTs = System.currentTimeMillis()
    private var expiredIn = DefTokenExpiredInterval

    /**
     * Reads the fields in the order writeToParcel writes them: string, createTs, then expiredIn; a
     * null string throws.
     */
    constructor(source: Parcel) : this(source.readString()!!) {
        createTs = source.readLong()
        expiredIn = source.readLong()
    }

    companion object {
        private const val serialVersionUID = -90000039L

        @JvmField
        val TokenNotLogin = Token("ralsavo-login")

        const val DefTokenExpiredInterval = Long.MAX_VALUE

        @JvmField
        val CREATOR: Parcelable.Creator<Token> = TokenCreator()

        /**
         * Any non-null string, even an empty one, gives a new Token; isValid then rejects blank
         * ones.
         */
        fun fromString(token: String?): Token =
            if (token != null) {
                Token(token)
            } else {
                TokenNotLogin
            }

        @JvmStatic
        infix fun from(token: String?) = fromString(token)
    }

    fun getToken(): String {
        val cookies: String = DevPrefs.debugSetMyCookies.value ?: ""
        if (cookies.isNotEmpty()) {
            return cookies
        } else {
            return token
        }
    }

    fun getCreateTs() = createTs

    fun getExpiredIn() = expiredIn

    val isValid: Boolean
        get() =
            getToken().isNotBlank() && this != TokenNotLogin && !isExpired

    /**
     * Example: createTs 1000, expiredIn 500 and now 1600 give 600 >= 500, so the token is expired;
     * a createTs of 0 or less always counts as expired.
     */
    private val isExpired: Boolean
        get() =
            createTs <= 0 || System.currentTimeMillis() - createTs >= expiredIn


    // 不输出 token 原文，避免泄露到日志
    override fun toString(): String =
        "Token(token='***', createTs=$createTs, expiredIn=$expiredIn)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Token
        return getToken() == other.getToken()
    }

    override fun hashCode(): Int {
        return getToken().hashCode()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(getToken())
        dest.writeLong(createTs)
        dest.writeLong(expiredIn)
    }


}
