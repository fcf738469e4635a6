// Stand-in for the terminal service app's RebootService: started, it restarts the terminal; here it
// counts the restarts asked for.
package br.com.obnelia.pagseguro.plugpag.libterminal.appservice.reboot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RebootService extends Service {
    public static int reboots;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reboots++;
        System.out.println("TerminalService: reboot " + reboots + " asked by " + intent.getStringExtra("PP_APP_NAME"));
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
