package sg.bigo.mobile.android.aab.w;

/**
 * Install information of a split module.
 */
@SuppressWarnings("WeakerAccess,unused")
public interface ModuleInfo {
}
