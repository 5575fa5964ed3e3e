/*
 * Stand-in for flutter_boost's com.idlefish.flutterboost.Platform: the configuration that
 * FlutterBoost.ConfigBuilder builds.
 */
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;

/**
 * Filled by FlutterBoost.ConfigBuilder; FlutterBoost reads only app and lifecycleListener.
 */
public final class Platform {
    Application app;
    INativeRouter router;
    boolean isDebug;
    int whenEngineStart;
    FlutterView.RenderMode renderMode;
    FlutterBoost.BoostLifecycleListener lifecycleListener;
    FlutterBoost.PluginsChecker pluginsChecker;
}
