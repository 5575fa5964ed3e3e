/*
 * Carries an int success value or an int error code across a Binder connection. The receiving side
 * extends Stub, which dispatches incoming transactions to onSuccess or onError. asInterface gives
 * callers either that local Stub or a proxy that packs the same call into a Parcel. Both sides
 * write and check the same descriptor string, and code 1 means onSuccess and 2 means onError on
 * both sides.
 */
package sg.bigo.sdk.push.token;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IntCallback extends IInterface {

    public static abstract class Stub extends Binder implements IntCallback {

        private static final class IntCallbackProxy implements IntCallback {
            private IBinder remote;

            IntCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onSuccess(int value) throws RemoteException {
                // Each call takes two pooled Parcels and recycles them in finally, so they go back
                // to the pool even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.token.IIntCallback");
                    _data.writeInt(value);
                    // Flag 0 makes the call wait for the reply, and readException then rethrows
                    // any exception the remote side wrote into it.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onError(int errCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.token.IIntCallback");
                    _data.writeInt(errCode);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "sg.bigo.sdk.push.token.IIntCallback");
        }

        /**
         * Returns null for a null binder. A binder in this process that implements IntCallback is
         * returned as it is, and any other binder is wrapped in a forwarding proxy.
         */
        public static IntCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("sg.bigo.sdk.push.token.IIntCallback");
            if (iin == null || !(iin instanceof IntCallback)) {
                return new IntCallbackProxy(obj);
            }
            return (IntCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // The descriptor is checked before the argument is read, so a parcel written
                    // for another interface is rejected.
                    data.enforceInterface("sg.bigo.sdk.push.token.IIntCallback");
                    onSuccess(data.readInt());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("sg.bigo.sdk.push.token.IIntCallback");
                    onError(data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers with the descriptor string so that a caller can learn which interface
                // this binder implements.
                case 1598968902:
                    reply.writeString("sg.bigo.sdk.push.token.IIntCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onError(int errCode) throws RemoteException;

    void onSuccess(int value) throws RemoteException;
}
