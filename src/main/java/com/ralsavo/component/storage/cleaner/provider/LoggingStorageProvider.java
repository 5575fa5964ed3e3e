/*
 * Decorates another StorageProvider so each mutation is written to the release log before the same
 * call is forwarded, while getTotalSize and getEntries pass straight through without logging.
 * Instances come only from wrap, and every result returned is the delegate's own.
 */
package com.ralsavo.component.storage.cleaner.provider;

import com.ralsavo.component.storage.cleaner.StorageData;
import com.ralsavo.component.storage.cleaner.util.StorageLog;
import com.ralsavo.component.storage.cleaner.util.StorageUtils;

import java.util.List;

public final class LoggingStorageProvider implements StorageProvider {
  private StorageProvider delegate;

  private LoggingStorageProvider(StorageProvider storageProvider) {
    delegate = storageProvider;
  }

  public static StorageProvider wrap(StorageProvider delegate) {
    return new LoggingStorageProvider(delegate);
  }

  @Override
  public final long getTotalSize() {
    return delegate.getTotalSize();
  }

  @Override
  public final List<StorageData> getEntries() {
    return delegate.getEntries();
  }

  @Override
  public final boolean update(StorageData data) {
    StorageLog.logRelease("StorageProvider", "update:%s", data);
    return delegate.update(data);
  }

  @Override
  public final boolean insert(StorageData data) {
    StorageLog.logRelease("StorageProvider", "insert:%s", data);
    return delegate.insert(data);
  }

  @Override
  public final boolean delete(StorageData data) {
    StorageLog.logRelease("StorageProvider", "delete:%s", data);
    return delegate.delete(data);
  }

  @Override
  public final boolean deleteAll(List<StorageData> datas) {
    // A null or empty list logs nothing; otherwise each element gets its own delete line between
    // start and end markers, and the list is still passed on unchanged.
    if (!StorageUtils.isEmpty(datas)) {
      StorageLog.logRelease("StorageProvider", "delete bulk start");
      for (StorageData data : datas) {
        StorageLog.logRelease("StorageProvider", "delete:%s", data);
      }
      StorageLog.logRelease("StorageProvider", "delete bulk end");
    }
    return delegate.deleteAll(datas);
  }
}
