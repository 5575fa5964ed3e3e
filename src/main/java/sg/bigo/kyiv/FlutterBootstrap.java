package sg.bigo.kyiv;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.x;

import io.flutter.embedding.android.FlutterView;

import sg.bigo.mobile.android.flutter.terra.Enabled;

public final class FlutterBootstrap {
	static boolean initialized;

	/**
	 * Always returns true, besides setting the flag.
	 */
	static boolean markInitialized() {
		initialized = true;
		return true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void init(Context applicationContext, boolean releaseTest, Enabled whenToEnablePlugin) {
		final RouteBridge mRouteBridge = new RouteBridge();
		final BoostCallback mBoostCallback = new BoostCallback();

		// releaseTest chooses between two x.x_2 constants, and pages render through a texture
		// rather than a surface.
		final com.idlefish.flutterboost.f mPlatform = (new x.x_2((Application) applicationContext, mRouteBridge)).z(DebugUtil.canDebug()).z(new TerraCheckAdapter(whenToEnablePlugin)).z(releaseTest ? x.x_2.y : x.x_2.x).z(FlutterView.RenderMode.texture).z(mBoostCallback).z();
		x.z().z(mPlatform);
	}
}
