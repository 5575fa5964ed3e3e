/*
 * Applies the shared StorageUnit delete and size logic to ResType.INSTRUMENTAL resources.
 */
package com.ralsavo.component.storage.cache

import com.ralsavo.component.resource.api.ResType

class InstrumentalStorageUnit : StorageUnit(ResType.INSTRUMENTAL)
