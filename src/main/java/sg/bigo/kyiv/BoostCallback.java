package sg.bigo.kyiv;

import com.idlefish.flutterboost.x;

/**
 * Passes the flutterboost callback to FlutterBootstrap.onBoostCallback.
 */
final class BoostCallback implements x.y {


    @Override
    public final void z() {
        FlutterBootstrap.onBoostCallback();
    }
}
