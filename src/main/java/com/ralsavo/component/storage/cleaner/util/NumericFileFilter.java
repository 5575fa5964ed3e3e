/*
 * Accepts only file names made entirely of ASCII digits, e.g. 123 but not 12a or an empty name.
 */
package com.ralsavo.component.storage.cleaner.util;

import java.io.File;
import java.io.FilenameFilter;

final class NumericFileFilter implements FilenameFilter {
  @Override
  public final boolean accept(File dir, String filename) {
    return StorageUtils.digitsPattern.matcher(filename).matches();
  }
}
