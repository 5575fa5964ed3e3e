/*
 * Abstract interface for stat reporting, implemented by CppProxy around a handle to a native
 * object. Each call passes nativeRef to a native method. On API levels below 21, a call that
 * throws UnsatisfiedLinkError is tried up to three times in all, and the third failure propagates.
 * The native object is released at most once, either by an explicit _djinni_private_destroy or
 * from finalize.
 */
package sg.bigo.nerv;

import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public abstract class StatController {
    /**
     * The two priority values intended for sendStatToServer.
     */
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_LOW = 2;

    public abstract void setCallback(@CheckForNull StatCallback callback);

    public abstract int setStatToken(@Nonnull byte[] token, long seq, int type);

    public abstract int sendStatToServer(@Nonnull byte[] data, long seq, int priority);

    private static final class CppProxy extends StatController {
        /**
         * Makes sure repeated destroy calls, or a destroy followed by finalize, reach
         * nativeDestroy only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // A zero handle is rejected here, so every proxy that exists holds a non-zero
            // nativeRef.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        public final void _djinni_private_destroy() {
            // getAndSet swaps in true atomically, so only the first caller on any thread sees
            // false and releases the handle.
            if (!this.destroyed.getAndSet(true)) {
                this.nativeDestroy(this.nativeRef);
            }
        }

        @Override
        protected final void finalize() throws Throwable {
            this._djinni_private_destroy();
            super.finalize();
        }

        private native void nativeDestroy(long nativeRef);

        @Override
        public final void setCallback(StatCallback callback) {
            // Below API 21 the identical call is repeated on UnsatisfiedLinkError; from 21 on it
            // is made once and any error propagates directly.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    this.native_setCallback(this.nativeRef, callback);
                } catch (UnsatisfiedLinkError e) {
                    try {
                        this.native_setCallback(this.nativeRef, callback);
                    } catch (UnsatisfiedLinkError retryError) {
                        this.native_setCallback(this.nativeRef, callback);
                    }
                }
            } else {
                this.native_setCallback(this.nativeRef, callback);
            }

        }

        private native void native_setCallback(long nativeRef, StatCallback callback);

        @Override
        public final int setStatToken(byte[] token, long seq, int type) {
            // The initial 0 is never returned as is: the method returns either a native call's
            // result or throws after the third failure.
            int result = 0;
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    result = this.native_setStatToken(this.nativeRef, token, seq, type);
                } catch (UnsatisfiedLinkError e) {
                    try {
                        result = this.native_setStatToken(this.nativeRef, token, seq, type);
                    } catch (UnsatisfiedLinkError retryError) {
                        result = this.native_setStatToken(this.nativeRef, token, seq, type);
                    }
                }
            } else {
                result = this.native_setStatToken(this.nativeRef, token, seq, type);
            }

            return result;
        }

        private native int native_setStatToken(long nativeRef, byte[] token, long seq, int type);

        @Override
        public final int sendStatToServer(byte[] data, long seq, int priority) {
            // priority is passed through unchecked; PRIORITY_HIGH (1) and PRIORITY_LOW (2) are the
            // declared values.
            int result = 0;
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    result = this.native_sendStatToServer(this.nativeRef, data, seq, priority);
                } catch (UnsatisfiedLinkError e) {
                    try {
                        result = this.native_sendStatToServer(this.nativeRef, data, seq, priority);
                    } catch (UnsatisfiedLinkError retryError) {
                        result = this.native_sendStatToServer(this.nativeRef, data, seq, priority);
                    }
                }
            } else {
                result = this.native_sendStatToServer(this.nativeRef, data, seq, priority);
            }

            return result;
        }

        private native int native_sendStatToServer(long nativeRef, byte[] data, long seq, int priority);
    }
}
