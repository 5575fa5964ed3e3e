/*
 * Formats a message with Locale.US, so numbers do not follow the device locale, and logs it at
 * info level under the tag UiAppLogger.
 */
package com.ralsavo.unit.log;

import java.util.Locale;

import sg.bigo.log.Logger;

public final class UiAppLogger {
    public static void log(String format, Object... args) {
        Logger.info("UiAppLogger", String.format(Locale.US, format, args));
    }
}
