/*
 * Parcelable holder for a result callback that travels as a strong binder. Writing it creates a
 * ResultBinder stub on the first write and reuses that stub afterwards. Reading it back wraps the
 * received binder through asInterface. Incoming results reach onReceiveResult, which does nothing
 * here unless a subclass overrides it.
 */
package com.ixsavo.resultreceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
  public final boolean isLocal = false;
  /**
   * Fixed to null, so ResultBinder.onResult always calls onReceiveResult directly on the thread
   * that delivers the call instead of posting it.
   */
  public final Handler handler = null;
  public IResultReceiver receiver;

  public static final Parcelable.Creator<ResultReceiver> CREATOR =
      new Parcelable.Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel in) {
          return new ResultReceiver(in);
        }

        public ResultReceiver[] newArray(int size) {
          return new ResultReceiver[size];
        }
      };

  public ResultReceiver(Parcel in) {
    receiver = IResultReceiver.ResultReceiverStub.asInterface(in.readStrongBinder());
  }

  public void onReceiveResult(int resultCode, Bundle resultData) {}

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // Locked so that two concurrent writes cannot each create a separate stub and send different
    // binders.
    synchronized (this) {
      if (receiver == null) {
        receiver = new ResultBinder();
      }
      parcel.writeStrongBinder(receiver.asBinder());
    }
  }

  public class ResultBinder extends IResultReceiver.ResultReceiverStub {

    public ResultBinder() {}

    public void onResult(int resultCode, Bundle resultData) {
      Handler handler = ResultReceiver.this.handler;
      if (handler != null) {
        handler.post(ResultReceiver.this.new ResultRunnable(resultCode, resultData));
      } else {
        ResultReceiver.this.onReceiveResult(resultCode, resultData);
      }
    }
  }

  public class ResultRunnable implements Runnable {
    public final int resultCode;
    public final Bundle resultData;

    public ResultRunnable(int resultCode, Bundle resultData) {
      this.resultCode = resultCode;
      this.resultData = resultData;
    }

    public void run() {
      ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
    }
  }
}
