/*
 * Binder interface that delivers an int code and an optional Bundle across processes. The stub
 * unpacks incoming transactions and calls onResult. asInterface returns null for a null binder,
 * returns the local object when queryLocalInterface yields an IResultReceiver, and otherwise wraps
 * the binder in a proxy that throws if onResult is called. ParcelUtils reads the presence marker
 * that comes before an optional Parcelable.
 */
package com.ixsavo.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * Built at class load by replacing each '$' with '.', which gives the dotted name used by both
     * attachInterface and enforceInterface; both ends must agree on it.
     */
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void onResult(int i, Bundle bundle);

    abstract class ResultReceiverStub extends Binder implements IResultReceiver {
        public ResultReceiverStub() {
            attachInterface(this, DESCRIPTOR);
        }


        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes 1 through 16777215 have their interface token checked; if the caller's
            // token does not match, enforceInterface throws before any data is read.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // Code 1598968902 is answered with the descriptor string, code 1 carries a result, and
            // any other code falls back to Binder's default handling.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Reads the int result code first and then a nullable Bundle, so the sender must
                // write them in that order.
                onResult(parcel.readInt(), (Bundle) ParcelUtils.readNullable(parcel, Bundle.CREATOR));
                return true;
            }
        }

        public static IResultReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IResultReceiver)) {
                return new ResultReceiverProxy(iBinder);
            }
            return (IResultReceiver) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public static class ResultReceiverProxy implements IResultReceiver {
            public IBinder remote;

            public ResultReceiverProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // 代理端不支持发送结果
            public void onResult(int i, Bundle bundle) {
                throw new UnsupportedOperationException();
            }
        }
    }

     abstract class ParcelUtils {

         public static Object readNullable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            // A nonzero int marks a Parcelable that follows; zero means null, and nothing more is
            // read.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
