/*
 * Registers a broadcast receiver. When SdkChecks.isAtLeastT() holds, it uses the three-argument
 * overload with RECEIVER_EXPORTED; otherwise it uses the plain two-argument call.
 */
package binder.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import receiver.ReceiverBase;

public abstract class ReceiverRegistrar extends ReceiverBase {
  public static Intent registerReceiverCompat(
      Context context, BroadcastReceiver receiver, IntentFilter filter
  ) {
    return SdkChecks.isAtLeastT()
        ? context.registerReceiver(receiver,
            filter,
            SdkChecks.isAtLeastT()
                ? Context.RECEIVER_EXPORTED
                : 0)
        : context.registerReceiver(receiver, filter);
  }
}
