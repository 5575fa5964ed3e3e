/*
 * Destination for log output at error, info and debug levels, each returning an int.
 */
package sg.bigo.sdk.push;

public interface LogSink {
    
    int logError(String msg, String info);
    
    int logInfo(String msg, String info);

    int logDebug(String msg, String info);
}
