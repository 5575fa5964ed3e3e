/*
 * Defines a binder interface that carries downstream messages, status changes and errors from one
 * process to another, and lets the other side register a ReceiveMessageListener. Proxy2 sends all
 * four calls as one-way transactions with flag 1 and no reply parcel, so senders do not wait for
 * the receiver and do not see its exceptions. Stub.onTransact decodes each code in exactly the
 * order Proxy2 writes it, then calls the local implementation. For codes 1 to 4 it writes nothing
 * to the reply.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiveMessageBinder extends IInterface {
	/**
	 * Parameters are marshalled in declaration order; any change to that order must be made in
	 * both Proxy2.deliverMessage and case 1 of onTransact.
	 */
	public abstract void deliverMessage(long msgId, int protocol, int msgType, int appId,
			long seq, String topic, Bundle extras, byte[] payload, String mac, String token) throws RemoteException;

	public abstract void notifyStatus(int status, int version) throws RemoteException;

	public abstract void notifyError(int code, int subCode) throws RemoteException;

	public abstract void registerListener(ReceiveMessageListener listener) throws RemoteException;

	abstract class Stub extends Binder implements ReceiveMessageBinder {
		public Stub() {
			this.attachInterface(this, "sg.bigo.sdk.push.IReceiveMessageBinder");
		}

		/**
		 * Does the same lookup as the other stubs: null for a null binder, the local object within
		 * the process, and Proxy2 across processes.
		 */
		public static ReceiveMessageBinder asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			} else {
				IInterface iface = binder
						.queryLocalInterface("sg.bigo.sdk.push.IReceiveMessageBinder");
				return iface != null
						&& iface instanceof ReceiveMessageBinder ? (ReceiveMessageBinder) iface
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
				data.enforceInterface("sg.bigo.sdk.push.IReceiveMessageBinder");
				long msgId = data.readLong();
				int protocol = data.readInt();
				int msgType = data.readInt();
				int appId = data.readInt();
				long seq = data.readLong();
				String topic = data.readString();
				Bundle extras;
				// A leading nonzero int means a Bundle follows; 0 means extras was null.
				if (data.readInt() != 0) {
					extras = Bundle.CREATOR.createFromParcel(data);
				} else {
					extras = null;
				}

				// createByteArray reverses writeByteArray and gives back null when the sender
				// wrote a null array.
				byte[] payload = data.createByteArray();
				String mac = data.readString();
				String token = data.readString();
				this.deliverMessage(msgId, protocol, msgType, appId, seq, topic, extras, payload,
						mac, token);
				// There is no writeNoException here, which matches the one-way sends in Proxy2
				// that pass no reply parcel.
				return true;
			case 2:
				data.enforceInterface("sg.bigo.sdk.push.IReceiveMessageBinder");
				int status = data.readInt();
				int version = data.readInt();
				this.notifyStatus(status, version);
				return true;
			case 3:
				data.enforceInterface("sg.bigo.sdk.push.IReceiveMessageBinder");
				int errorCode = data.readInt();
				int subCode = data.readInt();
				this.notifyError(errorCode, subCode);
				return true;
			case 4:
				data.enforceInterface("sg.bigo.sdk.push.IReceiveMessageBinder");
				ReceiveMessageListener listener = null;
				IBinder binder = data.readStrongBinder();
				if (binder != null) {
					// Resolves the listener inline with its own descriptor, giving the local
					// object within the process and a ReceiveMessageListenerProxy otherwise.
					IInterface iface = binder.queryLocalInterface("sg.bigo.sdk.push.IReceiveMessageListener");
					listener = iface != null && iface instanceof ReceiveMessageListener
							? (ReceiveMessageListener) iface
							: new ReceiveMessageListener.Stub.ReceiveMessageListenerProxy(binder);
				}
				this.registerListener(listener);
				return true;
			case 1598968902:
				reply.writeString("sg.bigo.sdk.push.IReceiveMessageBinder");
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static final class Proxy2 implements ReceiveMessageBinder {
			private IBinder remote;

			Proxy2(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void deliverMessage(long msgId, int protocol, int msgType, int appId, long seq, String topic, Bundle extras,
					byte[] payload, String mac, String token) throws RemoteException {
				// Only a data parcel is obtained, since the one-way call returns nothing.
				Parcel data = Parcel.obtain();

				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.IReceiveMessageBinder");
					data.writeLong(msgId);
					data.writeInt(protocol);
					data.writeInt(msgType);
					data.writeInt(appId);
					data.writeLong(seq);
					data.writeString(topic);
					if (extras != null) {
						data.writeInt(1);
						extras.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					data.writeByteArray(payload);
					data.writeString(mac);
					data.writeString(token);
					// Flag 1 makes the transaction one-way, so transact returns without waiting
					// for the remote onTransact.
					this.remote.transact(1, data, null, 1);
				} finally {
					data.recycle();
				}

			}

			@Override
			public final void notifyStatus(int status, int version) throws RemoteException {
				Parcel data = Parcel.obtain();

				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.IReceiveMessageBinder");
					data.writeInt(status);
					data.writeInt(version);
					this.remote.transact(2, data, null, 1);
				} finally {
					data.recycle();
				}

			}

			@Override
			public final void notifyError(int code, int subCode) throws RemoteException {
				Parcel data = Parcel.obtain();

				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.IReceiveMessageBinder");
					data.writeInt(code);
					data.writeInt(subCode);
					this.remote.transact(3, data, null, 1);
				} finally {
					data.recycle();
				}

			}

			@Override
			public final void registerListener(ReceiveMessageListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();

				try {
					data.writeInterfaceToken("sg.bigo.sdk.push.IReceiveMessageBinder");
					IBinder binder;
					if (listener != null) {
						binder = listener.asBinder();
					} else {
						binder = null;
					}

					data.writeStrongBinder(binder);
					// A null listener travels as a null binder and arrives as null in case 4.
					this.remote.transact(4, data, null, 1);
				} finally {
					data.recycle();
				}

			}
		}
	}
}
