/*
 * Adapts an androidx SortedList to the List interface so StorageDao can hold its entries in
 * compare order. Supported members are size, isEmpty, get, set, indexOf, add without an index,
 * both remove overloads, addAll without an index, removeAll and clear; iteration, contains,
 * positional add and the rest throw UnsupportedOperationException, so callers walk the list with
 * size() and get(i).
 */
package com.ralsavo.component.storage.cleaner.provider.sortedlist;

import androidx.recyclerview.widget.SortedList;

import com.ralsavo.component.storage.cleaner.StorageData;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/*
* SortedItemList
* sort item with compare
* support batch update
* */
public final class SortedItemList implements BatchList<StorageData> {
  private SortedList<StorageData> sortedList;

  public SortedItemList() {
    // The callback receives this list as its owner and supplies the ordering.
    sortedList = new SortedList<>(StorageData.class, new SortCallback(this));
  }

  @Override
  public final void beginBatch() {
    // Between beginBatch and endBatch SortedList holds back and merges its change callbacks, so
    // the two calls must be paired.
    sortedList.beginBatchedUpdates();
  }

  @Override
  public final void endBatch() {
    sortedList.endBatchedUpdates();
  }

  @Override
  public final int size() {
    return sortedList.size();
  }

  @Override
  public final boolean isEmpty() {
    return sortedList.size() == 0;
  }

  @Override
  public final boolean contains(Object o) {
    throw new UnsupportedOperationException("Contain not support");
  }

  @Override
  public final Iterator<StorageData> iterator() {
    throw new UnsupportedOperationException("iterator not support");
  }

  @Override
  public final Object[] toArray() {
    throw new UnsupportedOperationException("toArray not support");
  }

  @Override
  public final Object[] toArray(Object[] ts) {
    throw new UnsupportedOperationException("toArray not support");
  }

  @Override
  public final boolean add(StorageData data) {
    // SortedList inserts at the position compare gives, and an item that areItemsTheSame matches
    // replaces the existing one; true means a non-negative index came back.
    return sortedList.add(data) >= 0;
  }

  @Override
  public final boolean remove(Object o) {
    if (o instanceof StorageData) {
      // SortedList locates the item by compare and then areItemsTheSame; the result says whether
      // it was found and removed.
      return sortedList.remove((StorageData) o);
    }
    return false;
  }

  @Override
  public final boolean containsAll(Collection<?> objects) {
    throw new UnsupportedOperationException("containsAll not support");
  }

  @Override
  @SuppressWarnings("unchecked")
  public final boolean addAll(Collection<? extends StorageData> collection) {
    // The cast only fits SortedList's Collection<StorageData> parameter; all items go in one pass
    // and true is returned whatever the outcome.
    sortedList.addAll((Collection<StorageData>) collection);
    return true;
  }

  @Override
  public final boolean addAll(int i, Collection<? extends StorageData> collection) {
    throw new UnsupportedOperationException("addAll not support with index");
  }

  @Override
  public final boolean removeAll(Collection<?> objects) {
    // Removals run inside one batch; elements that are not StorageData are ignored and true is
    // returned even if nothing was removed.
    sortedList.beginBatchedUpdates();
    for (Object obj : objects) {
      if (obj instanceof StorageData) {
        remove(obj);
      }
    }
    sortedList.endBatchedUpdates();
    return true;
  }

  @Override
  public final boolean retainAll(Collection<?> objects) {
    throw new UnsupportedOperationException("retainAll not support");
  }

  @Override
  public final void clear() {
    sortedList.clear();
  }

  @Override
  public final StorageData get(int i) {
    return sortedList.get(i);
  }

  @Override
  public final StorageData set(int i, StorageData data) {
    StorageData old = sortedList.get(i);
    // updateItemAt replaces the item at i and may move it to keep compare order, so index i need
    // not hold data afterwards; the previous item is returned.
    sortedList.updateItemAt(i, data);
    return old;
  }

  @Override
  public final void add(int i, StorageData data) {
    throw new UnsupportedOperationException("add not support");
  }

  @Override
  public final StorageData remove(int i) {
    return sortedList.removeItemAt(i);
  }

  @Override
  public final int indexOf(Object o) {
    if (o instanceof StorageData) {
      return sortedList.indexOf((StorageData) o);
    }
    return -1;
  }

  @Override
  public final int lastIndexOf(Object o) {
    throw new UnsupportedOperationException("lastIndexOf not support");
  }

  @Override
  public final ListIterator<StorageData> listIterator() {
    throw new UnsupportedOperationException("listIterator not support");
  }

  @Override
  public final ListIterator<StorageData> listIterator(int i) {
    throw new UnsupportedOperationException("listIterator with index not support");
  }

  @Override
  public final List<StorageData> subList(int from, int to) {
    throw new UnsupportedOperationException("listIterator with from/to not support");
  }
}
