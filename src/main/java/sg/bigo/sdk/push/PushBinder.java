/*
 * Defines the binder interface a client uses to ask whether the service is available, to subscribe
 * and unsubscribe ConnStatListener callbacks, and to hand client tokens across processes. Proxy2
 * writes the arguments of each call into a parcel under transaction codes 1 to 5. Stub.onTransact
 * reads them back in the same order and invokes the local implementation. Parcels carry no field
 * names, so both sides must keep the same field order for each code. Nullable parcelables travel
 * with a leading 1 or 0 flag, and callbacks travel as binders that the receiver wraps with their
 * own Stub.asInterface.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.IntCallback;
import sg.bigo.sdk.push.token.TokenUploadCallback;

public interface PushBinder extends IInterface {
	public abstract boolean isAvailable() throws RemoteException;

	public abstract void registerConnStatListener(ConnStatListener listener) throws RemoteException;

	public abstract void unregisterConnStatListener(ConnStatListener listener) throws RemoteException;

	/**
	 * The three integers i, j and k pass through unchanged, written right after the uid and before
	 * the token list.
	 */
	public abstract void registerTokens(UidWrapper uid, int i, int j, int k,
			List<ClientToken> tokens, TokenUploadCallback callback) throws RemoteException;

	public abstract void updateToken(UidWrapper uid, IntCallback callback) throws RemoteException;

	public abstract class Stub extends Binder implements PushBinder {

		public Stub() {
			this.attachInterface(this, "sg.bigo.sdk.push.IPushBinder");
		}

		/**
		 * Returns null for a null binder, the implementation itself when the binder belongs to
		 * this process, and a new Proxy2 otherwise.
		 */
		public static PushBinder asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			} else {
				IInterface iface = binder.queryLocalInterface("sg.bigo.sdk.push.IPushBinder");
				return iface != null && iface instanceof PushBinder
						? (PushBinder) iface
						: new Proxy2(binder);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case 1:
				data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
				boolean available = this.isAvailable();
				reply.writeNoException();
				// The boolean crosses the binder as an int, 1 for true and 0 for false;
				// Proxy2.isAvailable treats any nonzero value as true.
				reply.writeInt(available ? 1 : 0);
				return true;
			case 2:
				data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
				// A null binder read here gives a null listener, because
				// ConnStatListener.Stub.asInterface returns null for it.
				ConnStatListener addedListener = sg.bigo.sdk.push.ConnStatListener.Stub
						.asInterface(data.readStrongBinder());
				this.registerConnStatListener(addedListener);
				reply.writeNoException();
				return true;
			case 3:
				data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
				ConnStatListener removedListener = sg.bigo.sdk.push.ConnStatListener.Stub
						.asInterface(data.readStrongBinder());
				this.unregisterConnStatListener(removedListener);
				reply.writeNoException();
				return true;
			case 4:
				data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
				UidWrapper tokenUid;
				// A leading 0 means the sender passed no uid, so tokenUid stays null and no
				// UidWrapper bytes follow.
				if (data.readInt() != 0) {
					tokenUid = UidWrapper.CREATOR.createFromParcel(data);
				} else {
					tokenUid = null;
				}

				// The read order must match registerTokens in Proxy2: the uid flag and uid, then
				// i, j and k, then the token list, then the callback binder.
				int i = data.readInt();
				int j = data.readInt();
				int k = data.readInt();
				// Rebuilds the list with ClientToken.CREATOR, the counterpart of writeTypedList on
				// the sending side.
				List<ClientToken> tokens = data
						.createTypedArrayList(ClientToken.CREATOR);
				TokenUploadCallback uploadCallback = sg.bigo.sdk.push.token.TokenUploadCallback.Stub
						.asInterface(data.readStrongBinder());
				this.registerTokens(tokenUid, i, j, k, tokens, uploadCallback);
				reply.writeNoException();
				return true;
			case 5:
				data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
				UidWrapper updateUid;
				// Uses the same optional-uid encoding as code 4: a flag, then UidWrapper bytes
				// only when the flag is nonzero.
				if (data.readInt() != 0) {
					updateUid = UidWrapper.CREATOR.createFromParcel(data);
				} else {
					updateUid = null;
				}

				IntCallback updateCallback = sg.bigo.sdk.push.token.IntCallback.Stub
						.asInterface(data.readStrongBinder());
				this.updateToken(updateUid, updateCallback);
				reply.writeNoException();
				return true;
			// Replies with the descriptor string only and calls no method.
			case 1598968902:
				reply.writeString("sg.bigo.sdk.push.IPushBinder");
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static final class Proxy2 implements PushBinder {
			private IBinder remote;

			Proxy2(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final boolean isAvailable() throws RemoteException {
				// Parcels come from the pool and are recycled in finally, so they are returned
				// even when transact throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				boolean result;
				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
					this.remote.transact(1, data, reply, 0);
					// Throws here if the remote side wrote an exception instead of
					// writeNoException, in which case the result int is never read.
					reply.readException();
					result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			@Override
			public final void registerConnStatListener(ConnStatListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
					IBinder binder;
					if (listener != null) {
						// A null listener is sent as a null binder, and the remote Stub turns it
						// back into a null listener.
						binder = listener.asBinder();
					} else {
						binder = null;
					}

					data.writeStrongBinder(binder);
					this.remote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public final void unregisterConnStatListener(ConnStatListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
					IBinder binder;
					if (listener != null) {
						binder = listener.asBinder();
					} else {
						binder = null;
					}

					data.writeStrongBinder(binder);
					this.remote.transact(3, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public final void registerTokens(UidWrapper uid, int i, int j, int k,
					List<ClientToken> tokens, TokenUploadCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
					if (uid != null) {
						// Writes 1 before the uid bytes so the receiver knows a UidWrapper
						// follows; a lone 0 marks null.
						data.writeInt(1);
						uid.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					data.writeInt(i);
					data.writeInt(j);
					data.writeInt(k);
					data.writeTypedList(tokens);
					IBinder binder;
					if (callback != null) {
						binder = callback.asBinder();
					} else {
						binder = null;
					}

					// The callback binder goes last because the receiver reads it after the token
					// list.
					data.writeStrongBinder(binder);
					this.remote.transact(4, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public final void updateToken(UidWrapper uid, IntCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
					if (uid != null) {
						data.writeInt(1);
						uid.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					IBinder binder;
					if (callback != null) {
						binder = callback.asBinder();
					} else {
						binder = null;
					}

					data.writeStrongBinder(binder);
					// Code 5 is handled by the updateToken branch of Stub.onTransact.
					this.remote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}
		}
	}
}
