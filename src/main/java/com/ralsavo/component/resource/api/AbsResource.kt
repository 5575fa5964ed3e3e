/*
 * Base for a resource named by a type and an index id, whose files live in a per-resource
 * directory under a base dir chosen by the subclass. The key joins the lowercased type name and
 * the id. storageId turns that key into a file name, and it fixes both the directory path and
 * equality. The constructor scans the directory, so getBaseDir runs before subclass fields are
 * initialized.
 */
package com.ralsavo.component.resource.api

import com.ralsavo.component.storage.cleaner.util.StorageUtils
import com.ralsavo.util.SLog
import java.io.File
import java.util.Locale
import sg.bigo.common.FileNameUtil

abstract class AbsResource(private val _indexId: String, private val _resType: ResType) : Resource {

    private var file: File? = null

    protected val type: ResType
        get() = _resType

    private val _storageId by lazy {
        FileNameUtil.toFileName(getKey())
    }

    private val _localDirPath by lazy {
        "${getBaseDir()}/res/${type.name.lowercase(Locale.getDefault())}/$storageId"
    }

    init {
        if (_indexId.contains(StorageUtils.keySeparator)) {
            throw IllegalArgumentException("_indexId(${_indexId}) must not contains KEY_SEPARATOR(${StorageUtils.keySeparator})")
        }
        refreshFile()
    }

    /**
     * Example: a type named GIFT with id 42 gives the key gift_42.
     */
    final override fun getKey(): String = "${type.name.lowercase(Locale.getDefault())}_${_indexId}"

    final override fun getIndexId() = _indexId

    final override fun getResType() = _resType

    final override fun getFile() = file

    final override fun refreshFile() {
        val allFiles = File(getLocalDirPath()).listFiles()
        // Picks the newest non-empty file. listFiles returns null for a missing directory, and an
        // empty directory also leaves file null.
        file = allFiles?.filter {
            SLog.logDebug("AbsResource", "refresh filter index:${allFiles.indexOf(it)}, file:$it")
            it.exists() && it.length() > 0
        }?.maxByOrNull {
            it.lastModified()
        }
    }

    val storageId: String
        get() = _storageId

    abstract fun getBaseDir(): String

    override fun toString(): String {
        return "AbsResource(indexId=${_indexId}, storageId=$storageId, localDirPath=${getLocalDirPath()}, file=$file"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Resources of different runtime classes never compare equal, even with the same
        // storageId.
        if (javaClass != other?.javaClass) return false
        return _storageId == (other as AbsResource)._storageId
    }

    override fun hashCode() = _storageId.hashCode()

    final override fun getLocalDirPath() = _localDirPath

}
