package sg.bigo.media.localaudiosdk;

/**
 * What the local audio SDK reports to its user: status changes (the app type, karaoke start 9, stop 10 and progress
 * 11 with their data) and recorder events (3 creation failed, 5 start failed, 6 reads failed, 7 only silence).
 */
public interface RecordCallback {
    void onStatus(int status);

    void onStatus(int status, Integer data);

    void onEvent(int event, int detail);
}
