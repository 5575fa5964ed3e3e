/*
 * Applies the shared StorageUnit delete and size logic to ResType.MIX_VOCAL resources.
 */
package com.ralsavo.component.storage.cache

import com.ralsavo.component.resource.api.ResType

class MixVocalStorageUnit : StorageUnit(ResType.MIX_VOCAL)
