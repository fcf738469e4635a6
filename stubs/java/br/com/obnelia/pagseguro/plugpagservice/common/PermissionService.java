// Stand-in for the payment service app's PermissionService (another app): answers whether that app
// holds the permissions it needs (op 102), from its own state.
package br.com.obnelia.pagseguro.plugpagservice.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class PermissionService extends Service {
    public boolean permissionsGranted = true;

    @Override
    public IBinder onBind(Intent intent) {
        HandlerThread thread = new HandlerThread("PermissionService");
        thread.start();
        return new Messenger(new Handler(thread.getLooper(), msg -> {
            System.out.println("PlugPagService: permission check, op " + msg.what);
            Intent reply = new Intent("br.com.obnelia.pagseguro.PLUG_PAG_POST_OPERATION_ACTION");
            // Op 102 answers the permissionsGranted field as set; this stub checks no permission
            // the app really holds.
            if (msg.what == 102) reply.putExtra("PP_RESULT", permissionsGranted);
            else reply.putExtra("PP_ERROR_CODE", "-1049").putExtra("PP_MESSAGE", "Operação " + msg.what + " não suportada");
            try {
                msg.replyTo.send(Message.obtain(null, 0, reply));
            } catch (RemoteException e) {
                System.out.println("PlugPagService: caller gone");
            }
            return true;
        })).getBinder();
    }
}
