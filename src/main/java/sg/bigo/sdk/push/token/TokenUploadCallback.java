/*
 * A Binder interface that delivers upload results by request id: onUploadComplete for a finished
 * upload and onUploadPartial with the rejected tokens. The proxy sends both calls one-way, with
 * flag 1 and no reply parcel, so the caller never waits and sees no exception from the receiver.
 * To match this, the Stub writes no reply for codes 1 and 2. asInterface returns the local Stub
 * for an in-process binder and a proxy otherwise.
 */
package sg.bigo.sdk.push.token;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface TokenUploadCallback extends IInterface {

    public static abstract class Stub extends Binder implements TokenUploadCallback {

        private static final class TokenUploadCallbackProxy implements TokenUploadCallback {
            private IBinder remote;

            TokenUploadCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onUploadPartial(int requestId, List<ClientToken> invalidTokens) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    _data.writeInt(requestId);
                    // Each ClientToken is written in its Parcelable form, and the Stub reads it
                    // back with ClientToken.CREATOR, so both sides rely on that one format.
                    _data.writeTypedList(invalidTokens);
                    // The code selects the method on the receiving side: 1 for onUploadPartial and
                    // 2 for onUploadComplete.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public final void onUploadComplete(int requestId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    _data.writeInt(requestId);
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "sg.bigo.sdk.push.token.ITokenUploadCallback");
        }

        /**
         * A null binder gives null. A binder in this process that implements the interface is
         * returned as it is, and any other binder is wrapped in a proxy.
         */
        public static TokenUploadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("sg.bigo.sdk.push.token.ITokenUploadCallback");
            if (iin == null || !(iin instanceof TokenUploadCallback)) {
                return new TokenUploadCallbackProxy(binder);
            }
            return (TokenUploadCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // The descriptor is checked before the arguments are read, so a parcel written
                    // for another interface is rejected.
                    data.enforceInterface("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    onUploadPartial(data.readInt(), data.createTypedArrayList(ClientToken.CREATOR));
                    return true;
                case 2:
                    data.enforceInterface("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    onUploadComplete(data.readInt());
                    return true;
                case 1598968902:
                    reply.writeString("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onUploadComplete(int requestId) throws RemoteException;

    void onUploadPartial(int requestId, List<ClientToken> invalidTokens) throws RemoteException;
}
