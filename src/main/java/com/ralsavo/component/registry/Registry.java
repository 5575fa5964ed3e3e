/*
 * Builds, at class initialization, a private list holding one instance of each of five nested
 * entry classes, then sets the public static tag to an empty string.
 */
package com.ralsavo.component.registry;

import java.util.ArrayList;

public final class Registry {

  public static String tag;
  private static final ArrayList<Object> entries = new ArrayList<>();

  static {
    entries.add(new FirstEntry());
    entries.add(new SecondEntry());
    entries.add(new ThirdEntry());
    entries.add(new FourthEntry());
    entries.add(new FifthEntry());
    tag = "";
  }

  public static final class FourthEntry {

  }

  static final class FifthEntry {

  }

  public static final class FirstEntry {

  }

  public static final class ThirdEntry {

    private static boolean enabled;
  }

  public static final class SecondEntry {

  }
}
