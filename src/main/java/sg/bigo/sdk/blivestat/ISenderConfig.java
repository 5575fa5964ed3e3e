package sg.bigo.sdk.blivestat;

/**
 * What every sender's configuration takes.
 */
public interface ISenderConfig {
    void setSenderCallback(IStatisSenderCallback callback);

    void onEnterForeground();

    void onEnterBackground();
}
