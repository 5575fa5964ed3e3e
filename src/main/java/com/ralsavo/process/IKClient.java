package com.ralsavo.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsavo.component.account.UserData;

/**
 * Binder interface. The stub and the proxy must agree on the descriptor string and on transaction
 * codes 1 to 5.
 */
public interface IKClient extends IInterface {

  IBinder getService(String str) throws RemoteException;

  void disconnect() throws RemoteException;

  void setForeground(boolean z) throws RemoteException;

  void setProcessName(String str) throws RemoteException;

  void updateUser(UserData userData) throws RemoteException;

  abstract class IKClientStub extends Binder implements IKClient {

    public IKClientStub() {
      // Registering the descriptor lets asInterface return this object directly when the caller is
      // in the same process.
      attachInterface(this, "com.ralsavo.process.IKClient");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * A null binder gives null. A local binder is returned as is, with no parceling; any other
     * binder is wrapped in IKClientProxy.
     */
    public static IKClient asInterface(IBinder binder) {
      if (binder == null) {
          return null;
      }
      IInterface queryLocalInterface = binder.queryLocalInterface("com.ralsavo.process.IKClient");
      return queryLocalInterface != null && (queryLocalInterface instanceof IKClient)
          ? (IKClient) queryLocalInterface : new IKClientProxy(binder);
    }

    /**
     * Only code 1 writes a reply. The proxy sends codes 2 to 5 one-way, so no exception header is
     * written for them.
     */
    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2)
        throws RemoteException {
      UserData userData = null;
      switch (i) {
        case 1:
          parcel.enforceInterface("com.ralsavo.process.IKClient");
          IBinder service = getService(parcel.readString());
          parcel2.writeNoException();
          parcel2.writeStrongBinder(service);
          return true;
        case 2:
          parcel.enforceInterface("com.ralsavo.process.IKClient");
          setProcessName(parcel.readString());
          return true;
        case 3:
          parcel.enforceInterface("com.ralsavo.process.IKClient");
          setForeground(parcel.readInt() != 0);
          return true;
        case 4:
          parcel.enforceInterface("com.ralsavo.process.IKClient");
          // A leading int tells whether a UserData follows, and 0 passes null to updateUser. This
          // mirrors the proxy's write.
          if (parcel.readInt() != 0) {
            userData = UserData.CREATOR.createFromParcel(parcel);
          }
            updateUser(userData);
          return true;
        case 5:
          parcel.enforceInterface("com.ralsavo.process.IKClient");
            disconnect();
          return true;
        case 1598968902:
          // interface descriptor query
          parcel2.writeString("com.ralsavo.process.IKClient");
          return true;
        default:
            return super.onTransact(i, parcel, parcel2, i2);
      }
    }

    private static final class IKClientProxy implements IKClient {

      private IBinder remote;

      IKClientProxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      @Override
      public final IBinder asBinder() {
          return this.remote;
      }

      @Override
      public final IBinder getService(String str) throws RemoteException {
        // Both parcels are recycled in finally, so they return to the pool even if transact
        // throws.
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.ralsavo.process.IKClient");
          obtain.writeString(str);
          this.remote.transact(1, obtain, obtain2, 0);
          // Rethrows any exception the remote side reported, before the binder is read.
          obtain2.readException();
          IBinder readStrongBinder = obtain2.readStrongBinder();
          return readStrongBinder;
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public final void setProcessName(String str) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.ralsavo.process.IKClient");
          obtain.writeString(str);
          // Flag 1 is IBinder.FLAG_ONEWAY: the call does not wait for the remote side and has no
          // reply parcel.
          this.remote.transact(2, obtain, null, 1);
        } finally {
          obtain.recycle();
        }
      }

      @Override
      public final void setForeground(boolean z) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.ralsavo.process.IKClient");
          obtain.writeInt(z ? 1 : 0);
          this.remote.transact(3, obtain, null, 1);
        } finally {
          obtain.recycle();
        }
      }

      @Override
      public final void updateUser(UserData userData) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.ralsavo.process.IKClient");
          if (userData != null) {
            obtain.writeInt(1);
            userData.writeToParcel(obtain, 0);
          } else {
            obtain.writeInt(0);
          }
          this.remote.transact(4, obtain, null, 1);
        } finally {
          obtain.recycle();
        }
      }

      @Override
      public final void disconnect() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.ralsavo.process.IKClient");
          this.remote.transact(5, obtain, null, 1);
        } finally {
          obtain.recycle();
        }
      }
    }
  }
}
