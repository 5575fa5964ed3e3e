package com.ralsavo.component.fresco;

import com.facebook.nativeload.NativeLoadFailException;

import sg.bigo.common.AppContext;

public final class FrescoNativeLoader extends com.facebook.nativeload.z {
    public static final com.facebook.nativeload.z INSTANCE = new FrescoNativeLoader();

    @Override
    public final void z(String str) throws NativeLoadFailException {
        try {
            com.getkeepsafe.relinker.y.z(AppContext.getContext(), str);
        } catch (Throwable th) {
            // Any failure from relinker, of any Throwable type, is rethrown as
            // UnsatisfiedLinkError carrying only the original message.
            throw new UnsatisfiedLinkError(th.getMessage());
        }
    }
}
