/*
 * Binder interface through which received pushes, batches, flags and result codes are delivered
 * across processes. The nested Stub's proxy flattens each call into a Parcel tagged with the
 * interface descriptor and sends it one-way. On the receiving side, Stub.onTransact checks the
 * descriptor, reads the values back in the same order and calls the matching method. Transaction
 * codes tie the two sides together: 1 is message, 2 is batch, 3 is flag, 4 is code report and 5 is
 * status report. Any change to a method's parameters must be made to the proxy's writes and the
 * onTransact reads together, in the same order.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiveMessageListener extends IInterface {
    void deliverBatch(long uid, int seq, int type, int count, long[] data, String[] key, int errorCode) throws RemoteException;

    void deliverFlag(long uid, int seq, boolean binaryData) throws RemoteException;

    void deliverMessage(long uid, int seq, int type, int code, long timestamp, String name, Bundle date, byte[] title, String password, String content) throws RemoteException;

    void reportCode(int seqType, int seqErrorCode) throws RemoteException;

    void reportStatus(int error, int repealtime) throws RemoteException;

    /**
     * Subclasses implement the five methods. The Stub registers itself as the local interface for
     * the descriptor, so callers in the same process can reach it without parcelling.
     */
    abstract class Stub extends Binder implements ReceiveMessageListener {

        /**
         * Client-side implementation that forwards every call to the remote binder.
         */
        static final class ReceiveMessageListenerProxy implements ReceiveMessageListener {
            private IBinder remote;

            ReceiveMessageListenerProxy(IBinder binder) {
                this.remote = binder;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final void deliverBatch(long uid, int seq, int type, int ctrl, long[] seqArray, String[] pushName, int pushPriority) throws RemoteException {
                // Parcels come from the shared pool and are recycled in finally, so they are
                // returned even when transact throws.
                Parcel dataParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("sg.bigo.sdk.push.IReceiveMessageListener");
                    dataParcel.writeLong(uid);
                    dataParcel.writeInt(seq);
                    dataParcel.writeInt(type);
                    dataParcel.writeInt(ctrl);
                    dataParcel.writeLongArray(seqArray);
                    dataParcel.writeStringArray(pushName);
                    dataParcel.writeInt(pushPriority);
                    // Flag 1 is FLAG_ONEWAY and the reply is null, so the call returns without
                    // waiting for the receiver and nothing comes back.
                    this.remote.transact(2, dataParcel, null, 1);
                } finally {
                    dataParcel.recycle();
                }
            }

            public final void deliverFlag(long uid, int seq, boolean binaryData) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("sg.bigo.sdk.push.IReceiveMessageListener");
                    dataParcel.writeLong(uid);
                    dataParcel.writeInt(seq);
                    // Booleans travel as ints, 1 for true and 0 for false; the reader treats any
                    // non-zero value as true.
                    dataParcel.writeInt(binaryData ? 1 : 0);
                    this.remote.transact(3, dataParcel, null, 1);
                } finally {
                    dataParcel.recycle();
                }
            }

            public final void deliverMessage(long uid, int seq, int type, int ctrl, long time, String pushName, Bundle data, byte[] extra, String title, String data1) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("sg.bigo.sdk.push.IReceiveMessageListener");
                    dataParcel.writeLong(uid);
                    dataParcel.writeInt(seq);
                    dataParcel.writeInt(type);
                    dataParcel.writeInt(ctrl);
                    dataParcel.writeLong(time);
                    dataParcel.writeString(pushName);
                    // A leading 1 or 0 marks whether a Bundle follows, so a null Bundle
                    // round-trips as null instead of failing on writeToParcel.
                    if (data != null) {
                        dataParcel.writeInt(1);
                        data.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    dataParcel.writeByteArray(extra);
                    dataParcel.writeString(title);
                    dataParcel.writeString(data1);
                    this.remote.transact(1, dataParcel, null, 1);
                } finally {
                    dataParcel.recycle();
                }
            }

            public final void reportCode(int type, int error) throws RemoteException  {
                Parcel dataParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("sg.bigo.sdk.push.IReceiveMessageListener");
                    dataParcel.writeInt(type);
                    dataParcel.writeInt(error);
                    this.remote.transact(4, dataParcel, null, 1);
                } finally {
                    dataParcel.recycle();
                }
            }

            public final void reportStatus(int error, int repealCount) throws RemoteException  {
                Parcel dataParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("sg.bigo.sdk.push.IReceiveMessageListener");
                    dataParcel.writeInt(error);
                    dataParcel.writeInt(repealCount);
                    this.remote.transact(5, dataParcel, null, 1);
                } finally {
                    dataParcel.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the same process.
            attachInterface(this, "sg.bigo.sdk.push.IReceiveMessageListener");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the parcel was written for a
                    // different descriptor.
                    data.enforceInterface("sg.bigo.sdk.push.IReceiveMessageListener");
                    // Java evaluates arguments left to right, so these reads follow the order in
                    // which the proxy wrote the values. The marker int is read just before the
                    // Bundle it guards.
                    deliverMessage(data.readLong(), data.readInt(), data.readInt(), data.readInt(), data.readLong(), data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.createByteArray(), data.readString(), data.readString());
                    return true;
                case 2:
                    data.enforceInterface("sg.bigo.sdk.push.IReceiveMessageListener");
                    deliverBatch(data.readLong(), data.readInt(), data.readInt(), data.readInt(), data.createLongArray(), data.createStringArray(), data.readInt());
                    return true;
                case 3:
                    data.enforceInterface("sg.bigo.sdk.push.IReceiveMessageListener");
                    deliverFlag(data.readLong(), data.readInt(), data.readInt() != 0);
                    return true;
                case 4:
                    data.enforceInterface("sg.bigo.sdk.push.IReceiveMessageListener");
                    reportCode(data.readInt(), data.readInt());
                    return true;
                case 5:
                    data.enforceInterface("sg.bigo.sdk.push.IReceiveMessageListener");
                    reportStatus(data.readInt(), data.readInt());
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION, answered with the descriptor so a caller
                // can check which interface the binder implements.
                case 1598968902:
                    reply.writeString("sg.bigo.sdk.push.IReceiveMessageListener");
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
