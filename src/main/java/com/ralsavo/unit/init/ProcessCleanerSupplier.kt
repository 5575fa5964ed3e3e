package com.ralsavo.unit.init

import com.ralsavo.component.storage.cleaner.provider.sortedlist.SortedItemList

internal class ProcessCleanerSupplier : androidx.core.util.b<Any> {
    /**
     * Each call builds a new SortedItemList; no instance is kept here.
     */
    override fun z(): Any =
        SortedItemList()
}
