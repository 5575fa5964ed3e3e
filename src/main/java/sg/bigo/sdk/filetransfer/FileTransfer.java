/*
 * Declares the JNI entry points of a native file transfer library together with public, mutable,
 * process-wide default settings. The static initializer loads c++_shared first and then
 * filetransfer; unlike CKNative, it does not catch a load failure. All the native methods shown
 * are private, so Java code reaches them only through this class.
 */
package sg.bigo.sdk.filetransfer;

import java.util.Map;

public class FileTransfer {
    public static int defaultMode = 2;
    public static int defaultFlags = 0;
    public static int defaultLevel = 2;
    public static int defaultCount = 1;
    public static int defaultState = 0;
    private static native int init(String dataPath, String cachePath, String logPath, int appId, int version, int flags);

    static {
        // c++_shared goes first so its symbols are present when filetransfer loads. An
        // UnsatisfiedLinkError here escapes the static initializer, so class initialization fails
        // and later uses of FileTransfer throw NoClassDefFoundError.
        System.loadLibrary("c++_shared");
        System.loadLibrary("filetransfer");
    }

    private static native int setUid(int uid);

    private static native int upload(String path, int fileType, int taskId, byte[] cookie, byte[] token, int appId, int timeout, int flags, String extra);

    /**
     * The extras map is handed to native code as a Java object, so native code reads its Integer
     * keys and String values through JNI.
     */
    private static native int download(String url, String savePath, byte[] cookie, int taskId, int priority, int flags, Map<Integer, String> extras);

    private static native int cancelTask(String url, int taskId, int type, int flags);

    private static native int netWorkChange(int networkType);

    private static native int setForeground(int foreground, int flags);

    /**
     * Takes a long handle plus downloaded and total counts as longs, so sizes beyond the int range
     * pass without truncation.
     */
    private static native int httpsDownloading(long handle, long downloaded, long total, byte[] data);

    private static native int httpsDownloadEnd(long handle, int result, int code);

    private static native int setMode(int mode);

    private static native int switchToQuic(boolean enable);

    private static native int setProxy(byte[] proxyData, int type);

    private static native int refreshProxy(byte[] proxyData, int type, int flags);

    private static native int regetProxy(byte[] proxyData, int type);

    private static native void netWorkType(int networkType);

    private static native int clearUploadCache();

    private static native int clearUploadCacheByPath(String path);

    private static native int downloadFile(String url, String savePath, byte[] cookie, int taskId, int priority, int flags, int timeout, int retryCount, int fileType, int offset, int size);

    private static native int setEncrypt(int encrypt);

    private static native int setClientInfo(Map<Integer, String> info);

    private static native int testCrash();

    private static native int setTaskPreDownloadToPlaying(String url);

    /**
     * Keyed by String with Long values, unlike setClientInfo, which takes Integer keys and String
     * values.
     */
    private static native int nativeSetAbTestInfo(Map<String, Long> info);

    private static native int nativeSetDebugInfo(Map<String, String> info);

    private static native int cancelMutiTask(int taskId);
}
