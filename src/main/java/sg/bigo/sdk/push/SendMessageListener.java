/*
 * Binder callback that reports the result of a sent message as seven values. The proxy writes them
 * after the descriptor and sends transaction 1 one-way. Stub.onTransact verifies the descriptor
 * and reads the values back in the same order before calling the subclass's onMessageResult.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SendMessageListener extends IInterface {
    void onMessageResult(int i, int type, int reportType, long uid, String extra,
            int repealTime, String message) throws RemoteException;

    abstract class Stub extends Binder implements SendMessageListener {

        static final class SendMessageListenerProxy implements SendMessageListener {
            private IBinder remote;

            SendMessageListenerProxy(IBinder binder) {
                this.remote = binder;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final void onMessageResult(int type, int reportType, int timeout, long uid, String sessionId, int connectCount, String extra) throws RemoteException  {
                // The pooled parcel is recycled in finally, even when transact throws.
                Parcel dataParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("sg.bigo.sdk.push.ISendMessageListener");
                    dataParcel.writeInt(type);
                    dataParcel.writeInt(reportType);
                    dataParcel.writeInt(timeout);
                    dataParcel.writeLong(uid);
                    dataParcel.writeString(sessionId);
                    dataParcel.writeInt(connectCount);
                    dataParcel.writeString(extra);
                    // Flag 1 makes the call one-way, so the caller does not wait for
                    // onMessageResult to finish and gets no reply.
                    this.remote.transact(1, dataParcel, null, 1);
                } finally {
                    dataParcel.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "sg.bigo.sdk.push.ISendMessageListener");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("sg.bigo.sdk.push.ISendMessageListener");
                    // These reads must match the order of the writes in the proxy: int, int, int,
                    // long, string, int, string.
                    onMessageResult(data.readInt(), data.readInt(), data.readInt(), data.readLong(), data.readString(), data.readInt(), data.readString());
                    return true;
                // The standard interface-query code, answered with the descriptor.
                case 1598968902:
                    reply.writeString("sg.bigo.sdk.push.ISendMessageListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
