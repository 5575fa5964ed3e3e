/*
 * Describes a resource by key, id and type, plus its local directory and cached file.
 */
package com.ralsavo.component.resource.api

import java.io.File

interface Resource {

    fun getKey(): String

    fun getIndexId(): String

    fun getResType(): ResType

    fun getFile(): File?

    fun getLocalDirPath(): String

    fun refreshFile()
}
