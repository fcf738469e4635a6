/*
 * Server-side base for a Binder interface: it registers itself under a descriptor, checks the
 * interface token on ordinary calls, and passes every call not already handled on to the
 * subclass's dispatchTransaction.
 */
package binder.compat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {
  public BinderStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(
      int code, Parcel data, Parcel reply, int flags
  ) throws RemoteException {
    // Codes above the user range are system transactions, so Binder's own handling gets first try
    // and only unhandled ones fall through.
    if (code > LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }

    return dispatchTransaction(code, data, reply, flags);
  }

  public abstract boolean dispatchTransaction(
      int code, Parcel data, Parcel reply, int flags
  );
}
