package com.ralsavo.component.account

import android.os.Parcel
import android.os.Parcelable

import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.util.SerializeUtils
import com.ralsavo.util.LogFilters

import java.io.File
import java.io.Serializable

import okio.buffer
import okio.sink
import okio.source

import sg.bigo.common.AppContext
import sg.bigo.common.FileUtils

/**
 * 用户信息
 */
class UserData : Parcelable, Serializable {
    private var uid: Long = 0
    private var token: Token
    private var openId: String
    /**
     * Kept out of serialization. It points at user/usr.dat under the app files dir.
     */
    @Transient
    private val localFile: File = File(AppContext.getContext().filesDir, "user/usr.dat")

    constructor() {
        token = Token.TokenNotLogin
        openId = ""
    }

    /**
     * Must read fields in the order writeToParcel writes them: uid, token, openId.
     */
    constructor(source: Parcel) : this() {
        uid = source.readLong()
        token = Token.CREATOR.createFromParcel(source)
        openId = source.readString() ?: ""

    }

    internal fun setUid(uid: Long) {
        this.uid = uid
    }

    fun getUid(): Long {
        // The debug uid from DevPrefs wins only when it parses to a non-zero Long. For example,
        // "abc" or "0" both fall back to the stored uid.
        val uid = DevPrefs.debugSetMyUid.value
        var finalUid: Long? = uid?.toLongOrNull()
        if (finalUid == null || finalUid == 0L) finalUid = this.uid
        return finalUid
    }

    fun getToken(): Token = token
    internal fun setToken(token: Token) {
        this.token = token
    }

    fun getOpenId(): String = openId
    internal fun setOpenId(openId: String) {
        this.openId = openId
    }

    fun load() {
        LogFilters.debugAndReturn("load call", "log-app-user")
        // A missing file leaves the current data unchanged, and so does data that UserDataCodec
        // fails to decode.
        if (!localFile.exists()) return
        val data = localFile.source().buffer().use { it.readByteArray() }
        UserDataCodec.decode(data)?.let {
            update(SerializeUtils.deserialize<UserData>(it))
            LogFilters.debugAndReturn("load succ", "log-app-user")
        }
    }

    /**
     * Returns false when serialization or encoding gives null or the file cannot be made. Otherwise
     * the file is overwritten.
     */
    fun save(): Boolean {
        LogFilters.debugAndReturn("save call", "log-app-user")
        val byteArray = SerializeUtils.serialize(this)
        val data = byteArray?.let { UserDataCodec.encode(it) }
        if (data != null && FileUtils.ensureFile(localFile)) {
            localFile.sink().buffer().use {
                it.write(data)
                it.flush()
                LogFilters.verboseAndReturn("save succ", "log-app-user")
            }
            return true
        } else {
            return false
        }
    }


    /**
     * Resets to the logged-out state in memory only; the saved file stays as it is.
     */
    fun clear() {
        LogFilters.verboseAndReturn("clear call", "log-app-user")
        token = Token.TokenNotLogin
        uid = 0
        openId = ""
    }

    fun update(data: UserData?) {
        if (data != null) {
            // Copies the effective uid, so a debug uid override on data becomes the stored uid
            // here.
            uid = data.getUid()
            token = data.token
            openId = data.openId
            if (LogFilters.verboseAndReturn("update data $this", "log-app-user") != null) return
        }
        LogFilters.verboseAndReturn("update data null", "log-app-user")
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the effective uid, so a debug override travels with the parcel.
        dest.writeLong(getUid())
        token.writeToParcel(dest, flags)
        dest.writeString(openId)
    }

    override fun describeContents(): Int = 0


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserData

        // Compared through getUid(), the same value hashCode uses.
        if (getUid() != other.getUid()) return false
        if (token != other.token) return false
        if (openId != other.openId) return false

        return true
    }

    override fun toString(): String =
        "UserData(uid=${getUid()}, token=$token, openId=$openId)"

    override fun hashCode(): Int {
        var result = getUid().hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + openId.hashCode()
        return result
    }

    companion object {
        private const val serialVersionUID = -96067447L

        @JvmField
        val CREATOR: Parcelable.Creator<UserData> = UserDataCreator()
    }

}
