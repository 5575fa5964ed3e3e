/*
 * Loads the native library ck once, in the static initializer, and records whether that worked.
 * Each public wrapper checks that flag and forwards to its native method only when the library is
 * loaded. Otherwise it returns false or null, or does nothing, so callers see no exception when
 * the library is missing.
 */
package sg.bigo.sdk.exchangekey;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class CKNative {
    /**
     * Set only when loadLibrary succeeds. Checking it first means no wrapper calls a native method
     * that was never linked, which would throw UnsatisfiedLinkError.
     */
    private static AtomicBoolean loaded = new AtomicBoolean(false);

    private static native byte[] ca(byte[] seed);
    private static native String as();
    private static native String cb();
    private static native String ce();
    private static native String ci();
    private static native String cr();
    private static native boolean sc(String key);
    private static native byte[] cks(String cofKey);
    private static native String csp();
    private static native byte[] rds(byte[] buf);
    private static native boolean dx();
    private static native byte[] ckso();
    private static native byte[] cksw(String key);
    private static native String chj();
    private static native String chn();
    private static native String uid();
    private static native String sid();
    private static native String cdn();
    private static native String cdj();
    private static native String did();
    private static native int vs();
    private static native boolean in(Context ctx);
    private static native String ck();
    private static native void ps();

    static{
        // Catching Throwable is required because loadLibrary reports a missing library with
        // UnsatisfiedLinkError, an Error rather than an Exception. After a failure, loaded stays
        // false.
        try{
            System.loadLibrary("ck");
            loaded.set(true);
        }catch(Throwable e){}
    }
    /**
     * Without the library this returns false, the same value a failed native check gives.
     */
    public static boolean verify(Context ctx){
        if(loaded.get())
            return in(ctx);
        return false;
    }

    public static boolean validateKey(String key){
        if(loaded.get())
            return sc(key);
        return false;
    }

    /**
     * Returns null when the library did not load.
     */
    public static String getKey(){
        if(loaded.get())
            return ck();
        return null;
    }

    /**
     * Returns null when the library did not load.
     */
    public static byte[] deriveKeyBytes(String key){
        if(loaded.get())
            return cks(key);
        return null;
    }

    /**
     * Does nothing when the library did not load.
     */
    public static void prepare(){
        if(loaded.get())
            ps();
    }
}
