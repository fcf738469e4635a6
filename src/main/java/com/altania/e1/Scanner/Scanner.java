package com.altania.e1.Scanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.altania.e1.Comunicacao.ConM11;
import com.exemplo.Scanner.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * O método init inicia a utilização do Scanner em ambientes Android
 * <p>
 * Após iniciar existem 2 modos de operação:
 * Scanner.iniciaScanner - Faz apenas uma leitura.
 * Scanner.iniciaScanner(boolean manterAtivo) - Fica aguardando uma leitura, ao ser feita uma leitura ele reseta automaticamente.
 * Para pausar o operação modo manterAtivo basta acionar o Scanner.desativaScanner();
 */
public class Scanner {
    private static BroadcastReceiver receiver;
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final static String TAG = "SCANNER M11";

    private static Activity mActivity;
    private static final ConM11 conM11 = new ConM11();
    private static volatile boolean scannerAtivo = false;

    private static OnScanListener onScanListener;

    /**
     * Interface de callback para capturar leituras do scanner
     * <p>
     * Exemplo de uso:
     * Scanner.init(this, valor -> {
     * edtCodigoBarra.setText(valor);
     * btnValidEan.callOnClick();
     * });
     */
    public interface OnScanListener {
        /**
         * Callback chamado quando um código é lido pelo scanner.
         *
         * @param valor Código lido pelo scanner.
         */
        void onScanResult(String valor);
    }

    /**
     * Inicializa o receiver do scanner com a activity principal.
     *
     * @param activity     Activity principal do aplicativo.
     * @param scanListener Listener para receber a leitura do código.
     */
    public static void init(Activity activity, OnScanListener scanListener) {
        mActivity = activity;
        onScanListener = scanListener;

        conM11.abrir(activity);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!"com.android.NYX_QSC_DATA".equals(intent.getAction())) return;

                String barcodeValue = intent.getStringExtra("qsc");
                if (barcodeValue == null || barcodeValue.trim().isEmpty()) {
                    Log.w(TAG, "Intent recebida sem o extra 'qsc'");
                    return;
                }

                if (!scannerAtivo) {
                    try {
                        mActivity.unregisterReceiver(this);
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "Receiver já removido: " + e.getMessage());
                    }
                }

                Log.i(TAG, "Código lido: " + barcodeValue);

                if (onScanListener != null) {
                    try {
                        onScanListener.onScanResult(barcodeValue);
                    } catch (Exception e) {
                        Log.e(TAG, "Erro ao notificar listener: " + e.getMessage(), e);
                    }
                }

                if (!scannerAtivo)
                    return;

                // Rearma o scanner com delay e thread separada
                singleThreadExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                            if (!scannerAtivo) return;
                            int retorno = conM11.getPrinterService().R();
                            Log.i(TAG, "Rearmando scanner: " + retorno);
                        } catch (RemoteException e) {
                            Log.e(TAG, "Erro remoto ao rearmar scanner: " + e.getMessage(), e);
                        } catch (InterruptedException e) {
                            Log.w(TAG, "Thread interrompida ao tentar rearmar scanner.");
                            Thread.currentThread().interrupt();
                        } catch (Exception e) {
                            Log.e(TAG, "Erro inesperado ao rearmar scanner", e);
                        }
                    }
                });
            }
        };
    }

    /**
     * Ativa o scanner com broadcast receiver para capturar leituras.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private static void ativaScanner() {
        IntentFilter intentFilter = new IntentFilter("com.android.NYX_QSC_DATA");

        try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
                    mActivity.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+
                    mActivity.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
                } else {
                    mActivity.registerReceiver(receiver, intentFilter);
                }
                Log.i(TAG, "Scanner receiver registrado com sucesso.");
        } catch (Exception e) {
            Log.e(TAG, "Falha ao registrar receiver: " + e.getMessage(), e);
        }
    }

    /**
     * Desativa o scanner e remove o receiver.
     */
    public static void desativaScanner() {
        scannerAtivo = false;
        try {
            mActivity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Erro ao desativar scanner: " + e.getMessage(), e);
        }
        Log.i(TAG, "Scanner desativado manualmente.");
    }


    /**
     * Retorna a Intent para iniciar a Activity principal do scanner.
     *
     * @return Intent para a MainActivity do scanner.
     */
    public static Intent getScanner(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static void iniciaScanner() {
        iniciaScanner(false);
    }

    /**
     * Inicia a operação do scanner.
     *
     * @param manterAtivo Se true, mantém o scanner ativo ciclicamente.
     *                    Se false, realiza uma única leitura.
     */
    public static void iniciaScanner(boolean manterAtivo) {
        ativaScanner();
        scannerAtivo = manterAtivo;
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Scanner iniciado (modo " + (manterAtivo ? "contínuo" : "único") + ").");
                try {
                    if (manterAtivo) {
                        while (scannerAtivo) {
                            int retorno = conM11.getPrinterService().R();
                            Log.d(TAG, "Trigger contínuo: retorno = " + retorno);
                            Thread.sleep(500);
                        }
                    } else {
                        int retorno = conM11.getPrinterService().R();
                        Log.d(TAG, "Trigger único: retorno = " + retorno);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "Erro remoto no scanner: " + e.getMessage(), e);
                } catch (InterruptedException e) {
                    Log.i(TAG, "Thread do scanner interrompida.");
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    Log.e(TAG, "Erro inesperado no scanner: " + e.getMessage(), e);
                }
                Log.i(TAG, "Loop do scanner finalizado.");
            }
        });
    }

    /**
     * Simula digitação de caracteres na tela.
     */
    private static void sendTextAsKeystrokes(String text) {
        new Thread(() -> {
            Instrumentation inst = new Instrumentation();
            for (char c : text.toCharArray()) {
                inst.sendCharacterSync(c);
            }
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
        }).start();
    }

}
