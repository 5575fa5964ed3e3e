/*
 * Contract for a split module: a name, its install info, and Play Core split-install state
 * updates.
 */
package sg.bigo.mobile.android.aab;

import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

import sg.bigo.mobile.android.aab.w.ModuleInfo;

public interface SplitModule extends SplitInstallStateUpdatedListener {
    String getModuleName();

    ModuleInfo getInstallInfo();
}
