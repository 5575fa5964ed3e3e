/*
 * Applies the shared StorageUnit delete and size logic to ResType.GUIDE_VOCAL resources.
 */
package com.ralsavo.component.storage.cache

import com.ralsavo.component.resource.api.ResType

class GuideVocalStorageUnit : StorageUnit(ResType.GUIDE_VOCAL)
