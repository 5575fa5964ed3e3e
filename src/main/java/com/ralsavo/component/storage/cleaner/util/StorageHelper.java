/*
 * Logs a resource insertion with its type and id, then hands both to the StorageCleaner
 * singleton's onInsert.
 */
package com.ralsavo.component.storage.cleaner.util;

import com.ralsavo.component.resource.api.ResType;
import com.ralsavo.component.storage.cleaner.StorageCleaner;

import sg.bigo.log.LogFacade;

public final class StorageHelper {
  private final String tag = "StorageHelper";

  public static void insertResource(ResType type, String id) {
    LogFacade.debug("StorageHelper", "insertResource type = " + type + ",id = " + id);
    StorageCleaner.getInstance().onInsert(type, id);
  }
}
