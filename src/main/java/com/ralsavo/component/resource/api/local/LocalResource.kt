/*
 * Base for resources stored on the device: AbsResource receives the id as an unsigned decimal
 * string, so -1 becomes 18446744073709551615.
 */
package com.ralsavo.component.resource.api.local

import com.ralsavo.component.resource.api.AbsResource
import com.ralsavo.component.resource.api.ResType
import com.ralsavo.component.storage.StorageDir
import sg.bigo.common.AppContext

/**
 * resource object kept on the device, identified by its unsigned id
 */
open class LocalResource(
    private val resourceId: Long,
    resType: ResType
) : AbsResource(java.lang.Long.toUnsignedString(resourceId), resType) {

    val storageIdValue: Long
        get() = resourceId

    final override fun getBaseDir(): String {
        // MIX_VOCAL and DUET go under the cache dir and other types under the files dir; a null
        // result falls back to the files dir, and the !! throws if that is null too.
        return ((if (type == ResType.MIX_VOCAL || type == ResType.DUET) {
            StorageDir.Builder.forCache(AppContext.getContext()).build().dir?.absolutePath
        } else {
            StorageDir.Builder.forFiles(AppContext.getContext()).build().dir?.absolutePath
        }) ?: StorageDir.Builder.forFiles(AppContext.getContext()).build().dir?.absolutePath)!!
    }
}
