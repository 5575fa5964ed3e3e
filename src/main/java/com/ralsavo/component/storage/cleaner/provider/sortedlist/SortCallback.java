/*
 * Sorting and identity rules for the SortedList inside SortedItemList.
 */
package com.ralsavo.component.storage.cleaner.provider.sortedlist;

import androidx.recyclerview.widget.SortedList;

import com.ralsavo.component.storage.cleaner.StorageData;
import com.ralsavo.component.storage.cleaner.provider2.StorageManager;

final class SortCallback extends SortedList.Callback<StorageData> {
  final SortedItemList owner;

  SortCallback(SortedItemList stat) {
    this.owner = stat;
  }

  @Override
  public final int compare(StorageData o1, StorageData o2) {
    // Order comes from the item store of the StorageManager singleton, looked up on every
    // comparison.
    return StorageManager.getInstance().getItemStore().compare(o1, o2);
  }

  /**
   * The position change callbacks do nothing.
   */
  @Override
  public final void onInserted(int position, int count) {

  }

  @Override
  public final void onRemoved(int position, int count) {

  }

  @Override
  public final void onMoved(int fromPosition, int toPosition) {

  }

  @Override
  public final void onChanged(int position, int count) {

  }

  @Override
  public final boolean areItemsTheSame(StorageData item1, StorageData item2) {
    // SortedList uses this to find an item on remove and to spot a duplicate on add; identity here
    // is plain equals, and null never matches.
    return item1 != null && item2 != null && item1.equals(item2);
  }

  @Override
  public final boolean areContentsTheSame(StorageData oldItem, StorageData newItem) {
    return oldItem != null && newItem != null && oldItem.equals(newItem);
  }
}
