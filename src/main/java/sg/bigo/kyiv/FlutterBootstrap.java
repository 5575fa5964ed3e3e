/*
 * Starts the Flutter engine through FlutterBoost. init wires native routing (RouteBridge), a
 * plugin check built from the caller's Enabled value, and a lifecycle listener into one Platform
 * config. The static initialized flag is set only through markInitialized, not by init.
 */
package sg.bigo.kyiv;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;

import io.flutter.embedding.android.FlutterView;

import sg.bigo.mobile.android.flutter.terra.Enabled;

public final class FlutterBootstrap {
	static boolean initialized;

	/**
	 * Sets the flag and always returns true, so callers can use it inside a boolean expression.
	 */
	static boolean markInitialized() {
		initialized = true;
		return true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * applicationContext is cast to Application, so passing an Activity or other plain Context
	 * throws ClassCastException.
	 */
	public static void init(Context applicationContext, boolean releaseTest, Enabled whenToEnablePlugin) {
		final RouteBridge mRouteBridge = new RouteBridge();
		final BoostCallback mBoostCallback = new BoostCallback();

		// releaseTest chooses when the engine starts, and pages render through a texture rather
		// than a surface.
		final Platform mPlatform = new FlutterBoost.ConfigBuilder((Application) applicationContext, mRouteBridge).isDebug(DebugUtil.canDebug()).pluginsChecker(new TerraCheckAdapter(whenToEnablePlugin)).whenEngineStart(releaseTest ? FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED : FlutterBoost.ConfigBuilder.IMMEDIATELY).renderMode(FlutterView.RenderMode.texture).lifecycleListener(mBoostCallback).build();
		FlutterBoost.instance().init(mPlatform);
	}
}
