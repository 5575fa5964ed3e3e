/*
 * Applies the shared StorageUnit delete and size logic to ResType.DUET resources.
 */
package com.ralsavo.component.storage.cache

import com.ralsavo.component.resource.api.ResType

class DuetStorageUnit : StorageUnit(ResType.DUET)
