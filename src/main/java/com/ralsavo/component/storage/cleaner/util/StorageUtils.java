/*
 * Shared helpers for emptiness checks, the text date format kept in the entry table, and
 * hyphen-separated keys for resources and tasks. toResourceId joins a type and id, toTaskName adds
 * an index, and the two parse methods split them back, throwing IllegalArgumentException when the
 * part count is wrong.
 */
package com.ralsavo.component.storage.cleaner.util;

import androidx.core.util.Pair;

import com.facebook.common.references.OOMSoftReference;
import com.ralsavo.component.resource.api.ResType;
import com.ralsavo.component.storage.cleaner.StorageCleaner;

import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class StorageUtils {
  static Pattern digitsPattern = Pattern.compile("[0-9]+");

  /**
   * Also passed to String.split as a regex, where a hyphen matches itself.
   */
  public static String keySeparator = "-";
  private static FilenameFilter numericFilter = new NumericFileFilter();
  private static final SimpleDateFormat dateFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

  public static <T> boolean isEmpty(final T[] arrays) {
    return arrays == null || arrays.length == 0;
  }

  public static <T> boolean isEmpty(List<T> collection) {
    return collection == null || collection.size() == 0;
  }

  public static <T> boolean isEmpty(OOMSoftReference<T> reference) {
    return reference == null || reference.get() == null;
  }

  public static String formatDate(Date date) {
    // A null date is written as an empty string, which parseDate later reads back as the current
    // time.
    return date == null ? "" : dateFormat.format(date);
  }

  public static Date parseDate(String date) {
    // Text that does not fit the pattern yields the current time instead of an error.
    return parseDateOrDefault(date, new Date());
  }

  private static Date parseDateOrDefault(String date, Date defaultValue) {
    try {
      return dateFormat.parse(date);
    } catch (ParseException e) {
      return defaultValue;
    }
  }

  public static String toResourceId(final ResType type, final String id) {
    // Rejecting a hyphen in id keeps the later split to exactly two parts; id 42 gives the enum
    // constant's name, a hyphen, then 42.
    if (id.contains(keySeparator)) {
      throw new IllegalArgumentException(
          String.format("id(%s) must not contains KEY_SEPARATOR(%s)", id, keySeparator));
    }
    return type.name() + keySeparator + id;
  }

  public static Pair<ResType, String> parseResourceId(String idStr) {
    String[] splits = idStr.split(keySeparator);
    if (splits.length != 2) {
      throw new IllegalArgumentException("idStr is wrong :" + idStr);
    }
    ResType type = ResType.valueOf(splits[0]);
    return new Pair<>(type, splits[1]);
  }

  public static String appendIndex(String idStr, int index) {
    return idStr + keySeparator + index;
  }

  public static String toTaskName(final ResType type, final String id, final int index) {
    String idStr = toResourceId(type, id);
    return appendIndex(idStr, index);
  }

  public static StorageCleaner.UnitTask parseTaskName(String taskName) {
    // A name from toTaskName splits into type name, id and index, e.g. id 42 at index 3 ends in 42
    // and 3; a non-numeric index throws NumberFormatException and an unknown type name
    // IllegalArgumentException.
    String[] splits = taskName.split(keySeparator);
    if (splits.length != 3) {
      throw new IllegalArgumentException(
          " BigoStorageCleaner.UnitTask`s taskName parsed failed,taskName = " + taskName);
    }
    ResType type = ResType.valueOf(splits[0]);
    String id = splits[1];
    int index = Integer.parseInt(splits[2]);
    return new StorageCleaner.UnitTask(index, type, id);
  }
}
