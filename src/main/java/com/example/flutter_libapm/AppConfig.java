/*
 * Mutable static app id, sent as the event id for crash, router and startup reports.
 */
package com.example.flutter_libapm;

public final class AppConfig {
    public static String appId = "05802032";
}
