/*
 * Gives Java callers a native object behind the abstract Lbs type. The static init and instance
 * methods return whatever the native CppProxy methods produce. Each instance method of the private
 * CppProxy subclass forwards its arguments, with the stored native handle first, to a matching
 * native method. Every forwarding path checks the Android SDK level: below 21 it makes up to three
 * attempts, catching only UnsatisfiedLinkError on the first two, and at 21 or above it makes one
 * call. Native memory is released through native_destroy by destroy, and through nativeDestroy at
 * most once by _djinni_private_destroy or finalization.
 */
package sg.bigo.nerv;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public abstract class Lbs {
    /**
     * Returns the result of the native CppProxy.init, which may be null, with the config, work
     * path and optional network status passed through unchanged. Example on SDK 19: if the first
     * call throws UnsatisfiedLinkError and the second succeeds, the second result is returned; if
     * all three throw, the third error reaches the caller. No other throwable is caught here.
     */
    @CheckForNull
    public static Lbs init(@Nonnull LbsConfig conf,
                           @Nonnull String workPath,
                           @CheckForNull NetworkStatus networkStatus) {
        // below API 21, retry up to twice on UnsatisfiedLinkError
        if (android.os.Build.VERSION.SDK_INT < 21) {
            try{
                return CppProxy.init(conf, workPath, networkStatus);
            }catch (UnsatisfiedLinkError e){
                // Second attempt, reached only after the first threw UnsatisfiedLinkError.
                try{
                    return CppProxy.init(conf, workPath, networkStatus);
                }catch (UnsatisfiedLinkError b){
                    // The last attempt has no handler, so its UnsatisfiedLinkError propagates to
                    // the caller.
                    return CppProxy.init(conf, workPath, networkStatus);
                }
            }
        }else {
            // At SDK 21 or above there is exactly one call, and nothing is caught.
            return CppProxy.init(conf, workPath, networkStatus);
        }
    }

    /**
     * Returns the native CppProxy.instance result, or null, under the same attempt rule as init;
     * it takes no arguments, so the object it returns comes entirely from native state.
     */
    @CheckForNull
    public static Lbs instance(){
        // below API 21, retry up to twice on UnsatisfiedLinkError
        if (android.os.Build.VERSION.SDK_INT < 21) {
            try{
                return CppProxy.instance();
            }catch (UnsatisfiedLinkError e){
                try{
                    return CppProxy.instance();
                }catch (UnsatisfiedLinkError b){
                    return CppProxy.instance();
                }
            }
        }else {
            return CppProxy.instance();
        }
    }

    /**
     * CppProxy implements this by passing its handle to native_destroy.
     */
    public abstract void destroy();

    /**
     * The downloader may be null and reaches native code without any Java-side check.
     */
    public abstract void setLbsConfigDownloader(@CheckForNull LbsConfigDownloader downloder);

    public abstract void setStatManager(@CheckForNull IStatManager statManager);

    public abstract void onForeground(boolean isForeground);

    /**
     * The proxy passes all eight arguments unchanged to native code and returns its boolean;
     * extend and extendType are marked non-null, but nothing here enforces that.
     */
    public abstract boolean requestFileServer(long uid,
                                       long taskId,
                                       @Nonnull String extend,
                                       @Nonnull String extendType,
                                       int priority,
                                       boolean needResume,
                                       int req_type,
                                       @CheckForNull RequestFileServerHandler handler);


    /**
     * Hands a caller-built byte array and an optional handler to native code and returns its
     * boolean result.
     */
    public abstract boolean requestFileServerRaw(@Nonnull byte[] raw,
                                          @CheckForNull RequestFileServerHandler handler);

    @Nonnull
    public abstract String currentLbsIP();


    /**
     * Java peer of a native object: it keeps the native handle and implements each abstract Lbs
     * method by calling a private native method that takes that handle first.
     */
    private static final class CppProxy extends Lbs
    {
        /**
         * Handle passed to every native call, set once in the constructor and never zero.
         */
        private final long nativeRef;
        /**
         * Makes nativeDestroy run at most once, whether reached through _djinni_private_destroy
         * directly or through finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Refusing zero means every forwarding method below always gets a nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public final void _djinni_private_destroy()
        {
            // getAndSet swaps in true atomically and returns the old value, so of two racing calls
            // only the first sees false and calls nativeDestroy.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected final void finalize() throws java.lang.Throwable
        {
            // Runs when the garbage collector finalizes the proxy; the flag makes this a no-op if
            // _djinni_private_destroy already ran.
            _djinni_private_destroy();
            super.finalize();
        }

        @CheckForNull
        public native static Lbs init(@Nonnull LbsConfig conf, @Nonnull String workPath, @CheckForNull NetworkStatus networkStatus);

        @CheckForNull
        public native static Lbs instance();

        /**
         * Separate from nativeDestroy: destroy reaches this method and leaves the destroyed flag
         * false, so a later finalize still calls nativeDestroy.
         */
        private native void native_destroy(long _nativeRef);
        @Override
        public final void destroy()
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                // Each void path returns right after the first attempt that completes without
                // throwing.
                try{
                    native_destroy(this.nativeRef);
                    return;
                }catch (UnsatisfiedLinkError e){
                    try{
                        native_destroy(this.nativeRef);
                        return;
                    }catch (UnsatisfiedLinkError b){
                        native_destroy(this.nativeRef);
                        return;
                    }
                }
            }else {
                native_destroy(this.nativeRef);
                return;
            }
        }

        private native void native_setLbsConfigDownloader(long _nativeRef, LbsConfigDownloader downloder);
        @Override
        public final void setLbsConfigDownloader(LbsConfigDownloader downloder)
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                try{
                    native_setLbsConfigDownloader(this.nativeRef, downloder);
                    return;
                }catch (UnsatisfiedLinkError e){
                    try{
                        native_setLbsConfigDownloader(this.nativeRef, downloder);
                        return;
                    }catch (UnsatisfiedLinkError b){
                        native_setLbsConfigDownloader(this.nativeRef, downloder);
                        return;
                    }
                }
            }else {
                native_setLbsConfigDownloader(this.nativeRef, downloder);
                return;
            }
        }

        private native void native_setStatManager(long _nativeRef, IStatManager statManager);
        @Override
        public final void setStatManager(IStatManager statManager)
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                try{
                    native_setStatManager(this.nativeRef, statManager);
                    return;
                }catch (UnsatisfiedLinkError e){
                    try{
                        native_setStatManager(this.nativeRef, statManager);
                        return;
                    }catch (UnsatisfiedLinkError b){
                        native_setStatManager(this.nativeRef, statManager);
                        return;
                    }
                }
            }else {
                native_setStatManager(this.nativeRef, statManager);
                return;
            }
        }

        private native void native_onForeground(long _nativeRef, boolean isForeground);
        @Override
        public final void onForeground(boolean isForeground)
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                try{
                    native_onForeground(this.nativeRef, isForeground);
                    return;
                }catch (UnsatisfiedLinkError e){
                    try{
                        native_onForeground(this.nativeRef, isForeground);
                        return;
                    }catch (UnsatisfiedLinkError b){
                        native_onForeground(this.nativeRef, isForeground);
                        return;
                    }
                }
            }else {
                native_onForeground(this.nativeRef, isForeground);
                return;
            }
        }

        /**
         * Arguments follow requestFileServer's order with the handle prepended; JNI matches them
         * by position, so both sides must keep the same order.
         */
        private native boolean native_requestFileServer(long _nativeRef, long uid, long taskId, String extend, String extendType, int priority, boolean needResume, int req_type, RequestFileServerHandler handler);
        @Override
        public final boolean requestFileServer(long uid, long taskId, @Nonnull String extend, @Nonnull String extendType, int priority, boolean needResume, int req_type, RequestFileServerHandler handler)
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                try{
                    return native_requestFileServer(this.nativeRef, uid, taskId, extend, extendType, priority, needResume, req_type, handler);
                }catch (UnsatisfiedLinkError e){
                    try{
                        return native_requestFileServer(this.nativeRef, uid, taskId, extend, extendType, priority, needResume, req_type, handler);
                    }catch (UnsatisfiedLinkError b){
                        return native_requestFileServer(this.nativeRef, uid, taskId, extend, extendType, priority, needResume, req_type, handler);
                    }
                }
            }else {
                return native_requestFileServer(this.nativeRef, uid, taskId, extend, extendType, priority, needResume, req_type, handler);
            }
        }

        private native boolean native_requestFileServerRaw(long _nativeRef, byte[] raw, RequestFileServerHandler handler);
        @Override
        public final boolean requestFileServerRaw(@Nonnull byte[] raw, RequestFileServerHandler handler)
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                try{
                    return native_requestFileServerRaw(this.nativeRef, raw, handler);
                }catch (UnsatisfiedLinkError e){
                    try{
                        return native_requestFileServerRaw(this.nativeRef, raw, handler);
                    }catch (UnsatisfiedLinkError b){
                        return native_requestFileServerRaw(this.nativeRef, raw, handler);
                    }
                }
            }else {
                return native_requestFileServerRaw(this.nativeRef, raw, handler);
            }
        }

        private native String native_currentLbsIP(long _nativeRef);
        @Override
        @Nonnull
        public final String currentLbsIP()
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                try{
                    return native_currentLbsIP(this.nativeRef);
                }catch (UnsatisfiedLinkError e){
                    try{
                        return native_currentLbsIP(this.nativeRef);
                    }catch (UnsatisfiedLinkError b){
                        return native_currentLbsIP(this.nativeRef);
                    }
                }
            }else {
                return native_currentLbsIP(this.nativeRef);
            }
        }
    }
}
