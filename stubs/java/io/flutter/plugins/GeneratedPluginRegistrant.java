/*
 * Stand-in for the io.flutter.plugins.GeneratedPluginRegistrant that the Flutter tool generates
 * from the Flutter module's plugin list: it attaches the app's Flutter plugins to an engine.
 */
package io.flutter.plugins;

import com.example.flutter_libapm.FlutterLibapmPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import sg.bigo.dio.DioPlugin;
import sg.bigo.fast_image.FastImagePlugin;
import sg.bigo.mobile.android.flutter.terra.TerraPlugin;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine engine) {
        engine.getPlugins().add(new TerraPlugin());
        engine.getPlugins().add(new FastImagePlugin());
        engine.getPlugins().add(new DioPlugin());
        engine.getPlugins().add(new FlutterLibapmPlugin());
    }
}
