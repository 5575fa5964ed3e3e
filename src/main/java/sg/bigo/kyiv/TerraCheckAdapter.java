package sg.bigo.kyiv;

import com.idlefish.flutterboost.x;

import sg.bigo.mobile.android.flutter.terra.Enabled;

final class TerraCheckAdapter implements x.z {
    final Enabled terra;

    TerraCheckAdapter(Enabled terra) {
        this.terra = terra;
    }

    @Override
    public final boolean z() {
        Enabled checker = this.terra;
        return checker != null && checker.isEnabled();
    }
}
