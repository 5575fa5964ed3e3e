/*
 * Contract for a store of StorageData entries: a running total size, the entry list, and
 * boolean-returning single and bulk mutations.
 */
package com.ralsavo.component.storage.cleaner.provider;

import com.ralsavo.component.storage.cleaner.StorageData;

import java.util.List;

public interface StorageProvider {
  long getTotalSize();

  List<StorageData> getEntries();

  boolean update(StorageData data);

  boolean insert(StorageData data);

  boolean delete(StorageData data);

  boolean deleteAll(List<StorageData> datas);
}
