/*
 * Backs the StorageProvider contract with a StorageDao, forwarding every call to it unchanged.
 */
package com.ralsavo.component.storage.cleaner.provider.impl;

import com.ralsavo.component.storage.cleaner.StorageData;
import com.ralsavo.component.storage.cleaner.provider.StorageProvider;
import com.ralsavo.component.storage.cleaner.provider.impl.db.StorageDao;

import java.util.List;

import sg.bigo.common.AppContext;

public final class SqlStorageProvider implements StorageProvider {
  /**
   * Built once per provider from the application context; the dao holds the cached list and
   * running total that every call through this provider reads and changes.
   */
  private StorageDao dao = new StorageDao(AppContext.getContext());

  @Override
  public final long getTotalSize() {
    return dao.getTotalSize();
  }

  @Override
  public final List<StorageData> getEntries() {
    return dao.getEntries();
  }

  @Override
  public final boolean update(StorageData data) {
    return dao.update(data);
  }

  @Override
  public final boolean insert(StorageData data) {
    return dao.insert(data);
  }

  @Override
  public final boolean delete(StorageData data) {
    return dao.delete(data);
  }

  @Override
  public final boolean deleteAll(List<StorageData> datas) {
    return dao.deleteAll(datas);
  }
}
