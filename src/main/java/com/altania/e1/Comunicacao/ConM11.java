/*
 * Connects to a printer service through Android service binding and forwards raw print data to it.
 * abrir starts the bind and returns as soon as the request is accepted. The IPrinterService proxy
 * arrives later in onServiceConnected on the main thread, which also records the coupled
 * connection as type 8, so escrever returns -4 until then. Writes run one at a time on a
 * single-thread executor, and a lost service is rebound after one second until fechar unbinds.
 */
package com.altania.e1.Comunicacao;

import printerservice.IPrinterService;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConM11 {
    private static final String TAG = "CONM11";

    private Activity mActivity;

    private IPrinterService printerService = null;

    private Handler handler;

    /**
     * Keeps sends in submission order and off the caller's thread; escrever returns before the
     * data reaches the service.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    private boolean isServiceBound = false;

    public ConM11() {

    }

    public IPrinterService getPrinterService() {
        return printerService;
    }

    public ExecutorService getExecutor() {
        return singleThreadExecutor;
    }

    private void setExecutor(ExecutorService t){
        singleThreadExecutor = t;
    }

    private void setPrinterService(IPrinterService printer) {
        this.printerService = printer;
    }

    private final ServiceConnection connService = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: " + name);
            printerService = IPrinterService.Stub.asInterface(service);
            Conexao.setTipoAcoplada(8);
            Conexao.setTipo(Conexao.getTipoAcoplada());
            Log.i(TAG, "Conexao Aberta com sucesso.");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "Printer service disconnected, trying to reconnect.");
            printerService = null;
            // Rebinds through the Handler on the activity's main looper; fechar removes this
            // pending post so a closed connection is not rebound.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindService(mActivity);
                }
            }, 1000);
        }
    };

    /**
     * isServiceBound reflects only whether bindService accepted the request, not whether the
     * service has connected.
     */
    private void bindService(Activity activity) {
        Intent intent = new Intent();
        intent.setPackage("net.nyx.printerservice");
        intent.setAction("net.nyx.printerservice.IPrinterService");
        isServiceBound = activity.bindService(intent, connService, Context.BIND_AUTO_CREATE);
        if (isServiceBound) {
            Log.i(TAG, "Tentando vincular ao serviço da impressora.");
        } else {
            Log.e(TAG, "Falha ao tentar vincular ao serviço da impressora.");
        }
    }

    public int abrir(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "Activity fornecida é nula.");
            return -173;
        }

        mActivity = activity;
        handler = new Handler(mActivity.getMainLooper());

        if (printerService != null) {
            Log.e(TAG, "CONEXAO_ATIVA");
            return -6;
        }

        // A coupled type equal to CONEXAO_M11 passes, and fechar here does not clear the type, so
        // the port can be opened again after a close.
        if (Conexao.getTipoAcoplada() != 0 && Conexao.getTipoAcoplada() != Conexao.CONEXAO_M11) {
            Log.e(TAG, "Conexão com outro dispositivo já está ativa.");
            return -172;
        }

        bindService(activity);

        if (isServiceBound) {
            return 0;
        } else {
            Log.e(TAG, "Erro ao tentar vincular o serviço da impressora.");
            return -173;
        }
    }

    public int escrever(final byte[] data) {
        int len = (data == null) ? 0 : data.length;
        final IPrinterService service = getPrinterService();
        if (!isServiceBound || service == null) {
            return -4;
        }
        if (data == null) {
            return -175;
        } else {

            // A RemoteException is only printed; the caller has already received the length and is
            // not told of the failure.
            singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.sendRawData(data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // An empty array is still submitted, yet -176 is returned.
        return (len <= 0) ? -176 : len;
    }

    public int fechar() {
        // Checks isServiceBound, so closing before onServiceConnected still unbinds.
        if (!isServiceBound) {
            return -4;
        }

        // Removing queued callbacks first stops a pending rebind from onServiceDisconnected from
        // firing after the unbind.
        handler.removeCallbacksAndMessages(null);
        mActivity.unbindService(connService);
        isServiceBound = false;
        printerService = null;
        Log.i(TAG, "Serviço da impressora desconectado.");
        Log.i(TAG, "Porta Fechada com Sucesso");
        return 0;
    }
}
