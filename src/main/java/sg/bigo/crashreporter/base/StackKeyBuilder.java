/*
 * Builds a grouping key for a stack trace from the method names of its top frames, each followed
 * by '$'. How many frames are used depends on the top frame's class and method. Library loading,
 * binder calls, Xlog writes, Object.wait, Posix calls, asset XML opening and fsync each get their
 * own depth; every other stack uses 4.
 */
package sg.bigo.crashreporter.base;

import android.text.TextUtils;

final class StackKeyBuilder implements StackKeyGenerator {
    @Override
    public final String buildKey(StackTraceElement[] stackTraceElementArr) {
        if (stackTraceElementArr == null || stackTraceElementArr.length == 0 || stackTraceElementArr[0] == null) {
            // A null or empty array, or a null top frame, gives an empty key.
            return "";
        }
        StackTraceElement stackTraceElement = stackTraceElementArr[0];
        StringBuilder sb = new StringBuilder();
        sb.append(stackTraceElement.getClassName());
        sb.append(".");
        sb.append(stackTraceElement.getMethodName());
        String sb2 = sb.toString();
        // Number of frames used for the key depends on the top frame
        int i = 4;
        if (!TextUtils.isEmpty(sb2)) {
            if (sb2.contains("nativeLoad") || sb2.contains("loadLibrary0") || sb2.contains("Runtime.doLoad")) {
                i = 9;
            } else if (sb2.contains("android.os.BinderProxy.transactNative")) {
                i = 5;
            } else if (sb2.contains("Xlog.logWrite2")) {
                i = 7;
            } else if (sb2.contains("java.lang.Object.wait")) {
                i = 13;
            } else if (sb2.contains("libcore.io.Posix.") && !sb2.contains("libcore.io.Posix.fsync")) {
                i = 6;
            } else if (sb2.contains("AssetManager.openXmlBlockAsset")) {
                i = 10;
            } else if (sb2.contains("libcore.io.Posix.fsync")) {
                i = 11;
            }
        }
        // The shared StackKeys buffer is cleared first, so text from an earlier key is not carried
        // into this one.
        StackKeys.buffer.setLength(0);
        // The loop also stops at the array end, so a 2-frame stack under a depth of 13 yields
        // 'wait$run$'. Class names and line numbers are left out, so stacks that differ only in
        // those share a key.
        for (int i2 = 0; i2 < i && i2 < stackTraceElementArr.length; i2++) {
            StackTraceElement stackTraceElement2 = stackTraceElementArr[i2];
            StackKeys.buffer.append(stackTraceElement2.getMethodName()).append("$");
        }
        return StackKeys.buffer.toString();
    }
}
