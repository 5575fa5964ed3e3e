/*
 * Adapts a terra Enabled flag to flutterboost's plugin check; isEnabled is false when no Enabled
 * was given, otherwise it follows that object.
 */
package sg.bigo.kyiv;

import com.idlefish.flutterboost.FlutterBoost;

import sg.bigo.mobile.android.flutter.terra.Enabled;

final class TerraCheckAdapter implements FlutterBoost.PluginsChecker {
    final Enabled terra;

    TerraCheckAdapter(Enabled terra) {
        this.terra = terra;
    }

    @Override
    public final boolean isEnabled() {
        Enabled checker = this.terra;
        return checker != null && checker.isEnabled();
    }
}
