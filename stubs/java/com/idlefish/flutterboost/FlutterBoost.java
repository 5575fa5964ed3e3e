/*
 * Stand-in for flutter_boost's com.idlefish.flutterboost.FlutterBoost (no registry here serves
 * flutter_boost), written from its callers in sg.bigo.kyiv: init(Platform) starts one shared
 * FlutterEngine at once, attaches the app's plugins and calls the lifecycle listener. The start
 * moment (whenEngineStart), the render mode and the vendor's plugin checker change nothing here.
 */
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public final class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private Platform platform;
    private FlutterEngine engine;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void init(Platform platform) {
        this.platform = platform;
        startEngine();
    }

    private void startEngine() {
        if (engine != null) {
            return;
        }
        engine = new FlutterEngine(platform.app);
        GeneratedPluginRegistrant.registerWith(engine);
        if (platform.lifecycleListener != null) {
            platform.lifecycleListener.onEngineCreated();
        }
    }

    /** The engine once started, else null. */
    public FlutterEngine engineProvider() {
        return engine;
    }

    public interface BoostLifecycleListener {
        void onEngineCreated();
    }

    /** A vendor extension of flutter_boost, asked whether plugins are enabled. */
    public interface PluginsChecker {
        boolean isEnabled();
    }

    public static final class ConfigBuilder {
        public static final int IMMEDIATELY = 0;
        public static final int ANY_ACTIVITY_CREATED = 1;
        private final Platform platform = new Platform();

        public ConfigBuilder(Application app, INativeRouter router) {
            platform.app = app;
            platform.router = router;
        }

        public ConfigBuilder isDebug(boolean isDebug) {
            platform.isDebug = isDebug;
            return this;
        }

        public ConfigBuilder pluginsChecker(PluginsChecker checker) {
            platform.pluginsChecker = checker;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            platform.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            platform.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener listener) {
            platform.lifecycleListener = listener;
            return this;
        }

        public Platform build() {
            return platform;
        }
    }
}
