// Stand-in for the services of the terminal service app (another app on the terminal): the common
// part of each one. A request Message (what = method, obj = Intent) is carried out on the service's
// state and answered with one Message whose data holds the reply keys; a failure carries
// PP_ERROR_CODE and PP_ERROR_MESSAGE.
package br.com.obnelia.pagseguro.plugpag.libterminal.appservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class TerminalAppService extends Service {
    public static class Failure extends RuntimeException {
        final String code;
        public Failure(String code, String message) { super(message); this.code = code; }
    }

    protected abstract void answer(int method, Intent in, Bundle out);

    @Override
    public IBinder onBind(Intent intent) {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        return new Messenger(new Handler(thread.getLooper(), msg -> {
            Message request = Message.obtain(msg);
            new Thread(() -> reply(request)).start();
            return true;
        })).getBinder();
    }

    private void reply(Message msg) {
        Bundle out = new Bundle();
        System.out.println("TerminalService: " + getClass().getSimpleName() + " method " + msg.what);
        try {
            answer(msg.what, (Intent) msg.obj, out);
        } catch (Failure f) {
            out.clear();
            out.putString("PP_ERROR_CODE", f.code);
            out.putString("PP_ERROR_MESSAGE", f.getMessage());
        }
        Message reply = Message.obtain(null, msg.what);
        reply.setData(out);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            System.out.println("TerminalService: caller gone");
        }
    }
}
