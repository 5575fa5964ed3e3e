package sg.bigo.kyiv;

import com.idlefish.flutterboost.FlutterBoost;

/**
 * Marks FlutterBootstrap initialized once flutterboost has created the engine.
 */
final class BoostCallback implements FlutterBoost.BoostLifecycleListener {


    @Override
    public final void onEngineCreated() {
        FlutterBootstrap.markInitialized();
    }
}
