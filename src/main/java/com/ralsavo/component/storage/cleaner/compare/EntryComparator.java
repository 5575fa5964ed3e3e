/*
 * Orders StorageData entries by the natural ordering of their modify dates.
 */
package com.ralsavo.component.storage.cleaner.compare;

import com.ralsavo.component.storage.cleaner.StorageData;

public class EntryComparator implements ItemComparator<StorageData> {
    @Override
    public final int compare(StorageData storageData, StorageData otherStorageData) {
        StorageData first = storageData;
        StorageData second = otherStorageData;
        // A null entry or null date on either side compares as equal (0) instead of throwing.
        if (first == null || second == null || first.getModifyDate() == null || second.getModifyDate() == null) {
            return 0;
        }
        return first.getModifyDate().compareTo(second.getModifyDate());
    }
}
