/*
 * Upload endpoint and token that Gson reads from upload_url, token and expires_in, and that passes
 * between components as a Parcelable or Serializable. When expireTs is zero or below, isExpire
 * fills it as now plus expiresInTs seconds, so the lifetime counts from the first check, not from
 * receipt. isValid requires a non-empty token, a non-empty URL and an unexpired time.
 */
package com.ralsavo.component.uploader.impl.proto

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.concurrent.TimeUnit

class UploadConfig() : Parcelable, Serializable {

    @SerializedName(value = "upload_url")
    var uploadUrl: String? = null

    @SerializedName(value = "token")
    var token: String? = null

    /**
     * expire timestamp (second)
     */
    var expireTs: Long = 0L
    /**
     * expire in second
     */
    @SerializedName(value = "expires_in")
    var expiresInTs: Long = 0L

    /**
     * Fields are read in the same order writeToParcel writes them, and changing one order without
     * the other mixes up the values.
     */
    constructor(source: Parcel) : this() {
        uploadUrl = source.readString()
        token = source.readString()
        expireTs = source.readLong()
        expiresInTs = source.readLong()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uploadUrl)
        writeString(token)
        writeLong(expireTs)
        writeLong(expiresInTs)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadConfig> = UploadConfigCreator()
    }

    private fun fillExpireTs() {
        expireTs =
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + expiresInTs
    }

    /**
     * check if token is expire
     */
    fun isExpire(): Boolean {
        if (expireTs <= 0) {
            fillExpireTs()
        }
        val s = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        // Example: if expiresInTs is 3600 and expireTs is filled at second 1000, expireTs becomes
        // 4600 and this returns true from second 4600 onward.
        return s >= expireTs
    }

    fun isValid(): Boolean {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(uploadUrl) && !isExpire()
    }

    override fun toString(): String {
        // isValid can set expireTs here as a side effect, which starts the expiry clock.
        return "UploadConfig(uploadUrl=$uploadUrl, token=$token, expireTs=$expireTs, expiresInTs=$expiresInTs), isValid=${isValid()}"
    }


}
