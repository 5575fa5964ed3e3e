/*
 * Binder interface that hands out other binders by name across processes. Stub decodes incoming
 * transactions and calls getBinder, which subclasses implement.
 */
package sg.bigo.core.servicelocator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceLocator extends IInterface {

    IBinder getBinder(String name) throws RemoteException;

    abstract class Stub extends Binder implements IServiceLocator {

        public Stub() {
            // Registers this object as the local implementation for the descriptor, so
            // same-process lookups by that descriptor get it directly.
            attachInterface(this, "sg.bigo.core.servicelocator.BinderServiceBridge");

        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IBinder binder;
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("sg.bigo.core.servicelocator.BinderServiceBridge");
                    return true;

                // Code 1 is the name lookup. After the caller's interface token is checked, it
                // reads one string, writes a no-exception header, then writes the binder, which
                // may be null.
                case 1:
                    data.enforceInterface("sg.bigo.core.servicelocator.BinderServiceBridge");
                    String name = data.readString();
                    IBinder binder1 = getBinder(name);
                    reply.writeNoException();

                    if (binder1 == null) {
                        binder = null;
                    } else {
                        binder = binder1;
                    }

                    reply.writeStrongBinder(binder);
                    return true;

                // Unknown codes fall through to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
