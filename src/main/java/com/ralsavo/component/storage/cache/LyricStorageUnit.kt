/*
 * Applies the shared StorageUnit delete and size logic to ResType.LYRIC resources.
 */
package com.ralsavo.component.storage.cache

import com.ralsavo.component.resource.api.ResType

class LyricStorageUnit : StorageUnit(ResType.LYRIC)
