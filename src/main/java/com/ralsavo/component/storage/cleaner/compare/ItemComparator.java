/*
 * Generic two-argument comparison contract that EntryComparator implements.
 */
package com.ralsavo.component.storage.cleaner.compare;

public interface ItemComparator<T> {
    int compare(T first, T second);
}
