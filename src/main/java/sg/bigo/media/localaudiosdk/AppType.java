/*
 * Application modes handed to native code as integers through value(); APPTYPE_UNKOWN is -1 and
 * the others count up from 0.
 */
package sg.bigo.media.localaudiosdk;

public enum AppType {
    APPTYPE_UNKOWN(-1),
    APPTYPE_RECORD(0),
    APPTYPE_EDITOR(1),
    APPTYPE_ENCODE(2),
    APPTYPE_VOICE_ENCODE(3),
    APPTYPE_ORATORIO_RECORD(4),
    APPTYPE_ORATORIO_ENCODE(5),
    APPTYPE_ORATORIO_EDITOR(6);

    private int value = 0;

    private AppType(int value) {
        this.value = value;
    }

    public final int value() {
        return this.value;
    }
}
