/*
 * Builds a short grouping key for a stack trace by joining the method names of its top frames. How
 * many frames are used depends on what the top frame is.
 */
package sg.bigo.apm.core

import android.text.TextUtils

/**
 * Stack key 构造：从栈顶取 N 层 methodName，并按栈顶方法名对 N 做表查。
 */
class StackKeyBuilder {
    private val keyBuilder = StringBuilder(128)

    fun buildKey(stack: Array<StackTraceElement>?): String {
        if (stack == null || stack.isEmpty()) return ""
        val top = stack[0] ?: return ""
        val topName = top.className + "." + top.methodName

        // Order matters: the general Posix check excludes fsync, so fsync frames reach their own
        // branch and get 11. For example, a top frame in java.lang.Object.wait gets 13 frames.
        val frameCount = when {
            TextUtils.isEmpty(topName) -> 4
            topName.contains("nativeLoad") ||
                topName.contains("loadLibrary0") ||
                topName.contains("Runtime.doLoad") -> 9
            topName.contains("android.os.BinderProxy.transactNative") -> 5
            topName.contains("Xlog.logWrite2") -> 7
            topName.contains("java.lang.Object.wait") -> 13
            topName.contains("libcore.io.Posix.") && !topName.contains("libcore.io.Posix.fsync") -> 6
            topName.contains("AssetManager.openXmlBlockAsset") -> 10
            topName.contains("libcore.io.Posix.fsync") -> 11
            else -> 4
        }

        // One builder is reused across calls, so calls on the same instance must not overlap.
        keyBuilder.setLength(0)
        for (idx in 0 until frameCount) {
            if (idx >= stack.size) break
            val ele = stack[idx] ?: continue
            // Each name is followed by a dollar sign, so a stack of wait, foo and bar gives
            // wait$foo$bar$, and a stack shorter than frameCount stops early.
            keyBuilder.append(ele.methodName).append("$")
        }
        return keyBuilder.toString()
    }

    companion object
}
