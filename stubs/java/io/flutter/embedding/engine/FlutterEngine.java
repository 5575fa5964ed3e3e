/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine: no Dart VM runs;
 * it holds the messenger (getDartExecutor()) and the plugins attached to it (getPlugins()).
 */
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(dartExecutor));

    /** The context would load the Dart program; here there is none to load. */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public static final class Plugins {
        private final FlutterPlugin.FlutterPluginBinding binding;
        private final List<FlutterPlugin> attached = new ArrayList<>();

        Plugins(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        /** Attaches the plugin to this engine once. */
        public void add(FlutterPlugin plugin) {
            if (!attached.contains(plugin)) {
                attached.add(plugin);
                plugin.onAttachedToEngine(binding);
            }
        }
    }
}
