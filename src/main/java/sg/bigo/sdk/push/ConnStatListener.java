/*
 * Defines a binder interface that carries one integer connection state from one process to
 * another. Stub.asInterface returns the local object when the binder lives in the same process,
 * and otherwise wraps it in Proxy2. Proxy2 marshals the state under transaction code 1, and
 * Stub.onTransact unmarshals it on the receiving side before calling onConnStatChanged.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnStatListener extends IInterface {

	void onConnStatChanged(int state) throws RemoteException;

	abstract class Stub extends Binder implements ConnStatListener {

		public Stub() {
			// Registering the descriptor lets queryLocalInterface on this binder return the stub
			// itself, so callers in the same process skip parceling.
			this.attachInterface(this, "sg.bigo.sdk.push.ILinkdConnStatListener");
		}

		public static ConnStatListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			} else {
				IInterface iface = binder.queryLocalInterface("sg.bigo.sdk.push.ILinkdConnStatListener");
				if (iface != null && iface instanceof ConnStatListener) {
					return (ConnStatListener) iface;
				} else {
					return new Proxy2(binder);
				}
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case 1:
				// Rejects any parcel whose interface token differs from the one Proxy2 writes.
				data.enforceInterface("sg.bigo.sdk.push.ILinkdConnStatListener");
				int state = data.readInt();
				this.onConnStatChanged(state);
				reply.writeNoException();
				return true;
			// Replies with the descriptor string only and calls no method.
			case 1598968902:
				reply.writeString("sg.bigo.sdk.push.ILinkdConnStatListener");
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static final class Proxy2 implements ConnStatListener {
			private IBinder remote;

			Proxy2(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void onConnStatChanged(int state) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.ILinkdConnStatListener");
					data.writeInt(state);
					this.remote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels return to the pool even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}

			}
		}
	}
}
