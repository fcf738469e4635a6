/*
 * Client-side half of a Binder interface. newRequestParcel obtains a Parcel with the descriptor
 * token already written, and the caller fills it. transactWithReply or transactOneway then sends
 * it, and both recycle it even on failure, so it must not be reused afterwards.
 */
package binder.compat;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class RemoteProxy implements IInterface {
  public final IBinder remote;
  public final String descriptor;

  public RemoteProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  public final Parcel newRequestParcel() {
    Parcel requestData = Parcel.obtain();
    requestData.writeInterfaceToken(descriptor);

    return requestData;
  }

  public final void transactWithReply(int id, Parcel requestData) {
    try {
      Parcel replyData = Parcel.obtain();

      try {
        remote.transact(id, requestData, replyData, 0);
        // Throws, on the caller's side, any exception the remote end wrote into the reply.
        replyData.readException();
      } finally {
        requestData.recycle();
        replyData.recycle();
      }
    } catch (Exception error) {
      rethrow(error);
    }
  }

  public final void transactOneway(int id, Parcel requestData) {
    try {
      try {
        remote.transact(
            id, requestData, null, IBinder.FLAG_ONEWAY);
      } finally {
        requestData.recycle();
      }
    } catch (Exception error) {
      rethrow(error);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable ex)
      throws T {
    // The compiler infers an unchecked type for T, so a checked exception such as RemoteException
    // escapes unwrapped and undeclared.
    throw (T) ex;
  }
}
