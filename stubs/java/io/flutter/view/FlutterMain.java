/*
 * Stand-in for the Flutter embedding's io.flutter.view.FlutterMain: Flutter assets are packed
 * under flutter_assets/ in the APK's assets.
 */
package io.flutter.view;

public final class FlutterMain {
    public static String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
