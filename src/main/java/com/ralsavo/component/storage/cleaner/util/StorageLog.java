/*
 * Formats messages with Locale.US into info logs under one of two top-level tags; the caller's tag
 * becomes part of the format string.
 */
package com.ralsavo.component.storage.cleaner.util;

import java.util.Locale;

import sg.bigo.log.Logger;

public final class StorageLog {
  public static void logInfo(String tag, String msgFormat, Object... objs) {
    Logger.info("BigoStorageLib", String.format(Locale.US, tag + ":" + msgFormat, objs));
  }

  public static void logRelease(String tag, String msgFormat, Object... objs) {
    Logger.info("R_BigoStorageLib", String.format(Locale.US, tag + ":" + msgFormat, objs));
  }
}
