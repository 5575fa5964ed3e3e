/*
 * Stand-in for the Flutter embedding's io.flutter.view.FlutterNativeView: no Dart VM runs, so no
 * observatory (VM service) URI exists.
 */
package io.flutter.view;

public final class FlutterNativeView {
    public static String getObservatoryUri() {
        return null;
    }
}
