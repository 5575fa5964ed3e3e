/*
 * Receiving-side binder for sending messages and installing a result listener. Stub.onTransact
 * checks the descriptor, unpacks the arguments and calls the subclass's sendMessage for code 1 or
 * setListener for code 2.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SendMessageBinder extends IInterface {
    void sendMessage(boolean param, int b, long msgId, int type, int timeout, int count, long flags, boolean tokenReport) throws RemoteException;

    void setListener(SendMessageListener listener) throws RemoteException;

    abstract class Stub extends Binder implements SendMessageBinder {

        public Stub() {
            attachInterface(this, "sg.bigo.sdk.push.ISendMessageBinder");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("sg.bigo.sdk.push.ISendMessageBinder");
                    // The eight values are read in parameter order. The first and last ints become
                    // booleans, true when non-zero.
                    sendMessage(data.readInt() != 0, data.readInt(), data.readLong(), data.readInt(), data.readInt(), data.readInt(), data.readLong(), data.readInt() != 0);
                    return true;
                case 2:
                    data.enforceInterface("sg.bigo.sdk.push.ISendMessageBinder");
                    IBinder iBinder = data.readStrongBinder();
                    SendMessageListener listener;
                    // A null binder gives a null listener. Within the same process,
                    // queryLocalInterface returns the listener object itself, so it is used
                    // directly; from another process the binder is wrapped in a proxy that
                    // forwards calls over it.
                    if (iBinder == null) {
                        listener = null;
                    } else {
                        IInterface queryLocalInterface = iBinder.queryLocalInterface("sg.bigo.sdk.push.ISendMessageListener");
                        if(queryLocalInterface != null && queryLocalInterface instanceof SendMessageListener) {
                            listener = (SendMessageListener) queryLocalInterface;
                        } else {
                            listener = new SendMessageListener.Stub.SendMessageListenerProxy(iBinder);
                        }
                    }
                    setListener(listener);
                    return true;
                // Answers IBinder.INTERFACE_TRANSACTION with this interface's descriptor.
                case 1598968902:
                    reply.writeString("sg.bigo.sdk.push.ISendMessageBinder");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }
}
