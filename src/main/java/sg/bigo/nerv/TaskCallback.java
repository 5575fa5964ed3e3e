/*
 * Per-request notifications delivered by NervController's listener: progress as a byte,
 * completion, or an error code, which is 3000 when a request is cancelled.
 */
package sg.bigo.nerv;

public interface TaskCallback {
    void onCompleted();

    void onProgress(byte process);

    void onError(int errorCode);
}
