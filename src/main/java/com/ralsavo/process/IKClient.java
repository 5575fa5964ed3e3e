/*
 * Defines a Binder interface for cross-process calls to a client: fetching a named service binder,
 * setting the process name and foreground state, updating user data, and disconnecting.
 * IKClientStub is the receiving side; onTransact checks the interface token and dispatches
 * transaction codes 1 to 5 to the abstract methods. IKClientProxy is the calling side; each method
 * writes the token and its arguments into a Parcel and transacts with the matching code. Only
 * getService waits for a reply. The other four calls are sent one-way with flag 1, so they return
 * before the receiver runs, and any remote exception is never sent back.
 */
package com.ralsavo.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsavo.component.account.UserData;

public interface IKClient extends IInterface {

  IBinder getService(String name) throws RemoteException;

  void disconnect() throws RemoteException;

  void setForeground(boolean foreground) throws RemoteException;

  void setProcessName(String name) throws RemoteException;

  void updateUser(UserData userData) throws RemoteException;

  abstract class IKClientStub extends Binder implements IKClient {

    public IKClientStub() {
      attachInterface(this, "com.ralsavo.process.IKClient");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * A binder from this process returns its local object directly, so calls skip marshalling; any
     * other binder is wrapped in a proxy.
     */
    public static IKClient asInterface(IBinder binder) {
      if (binder == null) {
          return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.ralsavo.process.IKClient");
      return localInterface != null && (localInterface instanceof IKClient)
          ? (IKClient) localInterface : new IKClientProxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      UserData userData = null;
      switch (code) {
        case 1:
          data.enforceInterface("com.ralsavo.process.IKClient");
          // Codes and argument order must match the proxy; code 1 is the only case that writes a
          // reply.
          IBinder service = getService(data.readString());
          reply.writeNoException();
          reply.writeStrongBinder(service);
          return true;
        case 2:
          data.enforceInterface("com.ralsavo.process.IKClient");
          setProcessName(data.readString());
          // No reply is written, because the proxy sends codes 2 to 5 one-way with a null reply
          // parcel.
          return true;
        case 3:
          data.enforceInterface("com.ralsavo.process.IKClient");
          setForeground(data.readInt() != 0);
          return true;
        case 4:
          data.enforceInterface("com.ralsavo.process.IKClient");
          // A leading int marks presence; 0 means the proxy sent null, so updateUser receives
          // null.
          if (data.readInt() != 0) {
            userData = UserData.CREATOR.createFromParcel(data);
          }
            updateUser(userData);
          return true;
        case 5:
          data.enforceInterface("com.ralsavo.process.IKClient");
            disconnect();
          return true;
        case 1598968902:
          // interface descriptor query
          reply.writeString("com.ralsavo.process.IKClient");
          return true;
        default:
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
      }
    }

    private static final class IKClientProxy implements IKClient {

      private IBinder remote;

      IKClientProxy(IBinder binder) {
        this.remote = binder;
      }

      @Override
      public final IBinder asBinder() {
          return this.remote;
      }

      @Override
      public final IBinder getService(String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ralsavo.process.IKClient");
          data.writeString(name);
          this.remote.transact(1, data, reply, 0);
          // Throws if the reply carries an exception from the remote side; otherwise the binder is
          // read next.
          reply.readException();
          return reply.readStrongBinder();
        } finally {
          // Both parcels are recycled even when transact or reading throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void setProcessName(String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ralsavo.process.IKClient");
          data.writeString(name);
          this.remote.transact(2, data, null, 1);
        } finally {
          data.recycle();
        }
      }

      @Override
      public final void setForeground(boolean foreground) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ralsavo.process.IKClient");
          data.writeInt(foreground ? 1 : 0);
          this.remote.transact(3, data, null, 1);
        } finally {
          data.recycle();
        }
      }

      @Override
      public final void updateUser(UserData userData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ralsavo.process.IKClient");
          if (userData != null) {
            // Writes 1 followed by the parcelled user, or just 0 for null, matching the stub's
            // presence check.
            data.writeInt(1);
            userData.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          this.remote.transact(4, data, null, 1);
        } finally {
          data.recycle();
        }
      }

      @Override
      public final void disconnect() throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.ralsavo.process.IKClient");
          this.remote.transact(5, data, null, 1);
        } finally {
          data.recycle();
        }
      }
    }
  }
}
