/*
 * Empty final class whose instances DebugFactory creates for the registry builder.
 */
package com.ralsavo.component.storage.cleaner.debug;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class DebugConfig {
}
