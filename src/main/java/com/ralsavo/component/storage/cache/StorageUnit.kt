/*
 * Deletes and measures the local directory of one cached resource. The string id is parsed as a
 * Long and combined with the unit's type to build a LocalResource. Subclasses only fix the type,
 * which also appears in the tag returned as typeName.
 */
package com.ralsavo.component.storage.cache

import com.ralsavo.component.resource.api.ResType
import com.ralsavo.component.resource.api.local.LocalResource
import com.ralsavo.component.storage.cleaner.unit.BaseResourceUnit
import com.ralsavo.util.ext.calculateFileSize
import java.io.File
import sg.bigo.common.FileUtils

open class StorageUnit(resTye: ResType) : BaseResourceUnit(resTye) {
    private val tag = "StorageUnit:$type"

    override fun removeResource(id: String): Boolean {
        // id.toLong() throws NumberFormatException for a non-numeric id.
        val resourceScope =
            LocalResource(id.toLong(), type)
        val dir = File(resourceScope.getLocalDirPath())
        var success = true
        // A missing directory counts as success, so removing an id that is already gone returns
        // true.
        if (dir.exists()) {
            success = FileUtils.deleteFile(dir)
        }
        log("delete:%s-%s", id, success)
        return success
    }

    override val typeName: String
        get() = tag

    override fun getSize(id: String): Long {
        val resourceScope = LocalResource(id.toLong(), type)
        return calculateFileSize(File(resourceScope.getLocalDirPath()))
    }
}
