/*
 * Receives the results of a config download in three forms: a list of addresses, a code with URL
 * strings, and a code with proxy addresses. The private CppProxy subclass wraps a native handle
 * and forwards each of the three results to a matching native method. It uses the same SDK-level
 * rule as Lbs: below API 21 up to three attempts that catch UnsatisfiedLinkError, otherwise a
 * single call. The proxy frees its native object once, through nativeDestroy, when
 * _djinni_private_destroy or finalization first runs.
 */
package sg.bigo.nerv;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

public abstract class LbsConfigDownloaderCallback {
    public abstract void onGetLbsAddress(@Nonnull ArrayList<InetAddress> addresses);

    public abstract void onGetLbsIpUrls(int code, @Nonnull ArrayList<String> urls);

    public abstract void onGetDropboxProxys(int code, @Nonnull ArrayList<InetAddress> addresses);


    /**
     * Lets a native-side callback travel through Java code as an ordinary
     * LbsConfigDownloaderCallback; its constructor is private.
     */
    private static final class CppProxy extends LbsConfigDownloaderCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused at construction, so each forwarding call below passes a
            // nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public final void _djinni_private_destroy()
        {
            // Because getAndSet is atomic, a finalizer that runs after an explicit call finds true
            // and skips a second nativeDestroy.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected final void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * The list reference goes straight to native code; no copy is made in Java.
         */
        private native void native_onGetLbsAddress(long _nativeRef, ArrayList<InetAddress> addresses);
        @Override
        public final void onGetLbsAddress(ArrayList<InetAddress> addresses)
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                try{
                    native_onGetLbsAddress(this.nativeRef, addresses);
                    return;
                }catch (UnsatisfiedLinkError e){
                    try{
                        native_onGetLbsAddress(this.nativeRef, addresses);
                        return;
                    }catch (UnsatisfiedLinkError b){
                        // The third try has no handler, so an UnsatisfiedLinkError here reaches
                        // the caller.
                        native_onGetLbsAddress(this.nativeRef, addresses);
                        return;
                    }
                }
            }else {
                native_onGetLbsAddress(this.nativeRef, addresses);
                return;
            }
        }

        /**
         * The integer code is passed unchanged alongside the URL list; Java does not interpret it.
         */
        private native void native_onGetLbsIpUrls(long _nativeRef, int code, ArrayList<String> urls);
        @Override
        public final void onGetLbsIpUrls(int code, @Nonnull ArrayList<String> urls)
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                try{
                    native_onGetLbsIpUrls(this.nativeRef, code, urls);
                    return;
                }catch (UnsatisfiedLinkError e){
                    try{
                        native_onGetLbsIpUrls(this.nativeRef, code, urls);
                        return;
                    }catch (UnsatisfiedLinkError b){
                        native_onGetLbsIpUrls(this.nativeRef, code, urls);
                        return;
                    }
                }
            }else {
                native_onGetLbsIpUrls(this.nativeRef, code, urls);
                return;
            }
        }

        private native void native_onGetDropboxProxys(long _nativeRef, int code, ArrayList<InetAddress> addresses);
        @Override
        public final void onGetDropboxProxys(int code, @Nonnull ArrayList<InetAddress> addresses)
        {
            // below API 21, retry up to twice on UnsatisfiedLinkError
            if (android.os.Build.VERSION.SDK_INT < 21) {
                try{
                    native_onGetDropboxProxys(this.nativeRef, code, addresses);
                    return;
                }catch (UnsatisfiedLinkError e){
                    try{
                        native_onGetDropboxProxys(this.nativeRef, code, addresses);
                        return;
                    }catch (UnsatisfiedLinkError b){
                        native_onGetDropboxProxys(this.nativeRef, code, addresses);
                        return;
                    }
                }
            }else {
                native_onGetDropboxProxys(this.nativeRef, code, addresses);
                return;
            }
        }
    }
}
