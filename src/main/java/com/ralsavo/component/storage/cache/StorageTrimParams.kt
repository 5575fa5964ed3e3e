/*
 * Supplies trim limits in which only size is bounded: the song clear threshold times 1024. The
 * count and age limits are Long.MAX_VALUE. The threshold is read from SettingRepo once, at
 * construction.
 */
package com.ralsavo.component.storage.cache

import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.storage.cleaner.params.TrimParams

class StorageTrimParams : TrimParams {
    private var sizeThreshold = SettingRepo.songClearThresholdSize * 1024L
    private var countThreshold = Long.MAX_VALUE
    private var ageThreshold = Long.MAX_VALUE

    override fun getTrimSize() : Long = sizeThreshold
    override fun getEliminateTerm() : Long = countThreshold
    override fun getExpiredTerm() : Long = ageThreshold
}
