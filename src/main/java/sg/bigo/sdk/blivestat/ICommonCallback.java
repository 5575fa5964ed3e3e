package sg.bigo.sdk.blivestat;

/**
 * Told when an asked-for change (the general event extras) is done.
 */
public interface ICommonCallback {
    void onCallback();
}
