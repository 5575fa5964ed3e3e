/*
 * A List whose additions can be grouped between beginBatch and endBatch.
 */
package com.ralsavo.component.storage.cleaner.provider.sortedlist;

import java.util.List;

public interface BatchList<T> extends List<T> {
  void endBatch();

  void beginBatch();
}
