/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterView; only its
 * RenderMode is used (FlutterBoost's configuration).
 */
package io.flutter.embedding.android;

public final class FlutterView {
    public enum RenderMode {
        surface,
        texture
    }
}
