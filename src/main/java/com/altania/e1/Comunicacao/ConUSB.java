/*
 * Manages one USB printer connection on Android through static state shared by every method. The
 * androidx Startup library calls create, which registers a receiver for permission, attach and
 * detach broadcasts and then scans silently for a recognized printer. Opening, through abrir,
 * abrirAttached or abrirAuto, only records the device and model and asks the system for
 * permission. The connection is built later in setUpDevice, when the permission broadcast arrives
 * granted. After that, escrever and ler do bulk transfers on the claimed endpoints, and fechar
 * drains input, releases the interface and resets the state through cleanUSB.
 */
package com.altania.e1.Comunicacao;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.altania.e1.Impressora.Config.dsImpressora;
import com.altania.e1.Impressora.Impressoras.ImplementacaoTermica;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Impressora.Utilidades.Utilidades;

import androidx.startup.Initializer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The Startup library calls create with a Context, and the UsbManager it returns becomes this
 * initializer's component value.
 */
public final class ConUSB implements Initializer<UsbManager> {

    private static final String TAG = "ConUSB";

    /**
     * Blocks a second create call; it becomes true only after the receiver is registered and the
     * first scan has run.
     */
    private static boolean initialized = false;
    /**
     * True only while setUpDevice runs Termica.InicializaImpressora, and isUsb reports it.
     */
    private static boolean usb = false;

    private static UsbManager usbManager;
    /**
     * The connection and endpoints are filled by setUpDevice and nulled by cleanUSB, so escrever,
     * ler and fechar work only after a successful setUpDevice.
     */
    private static UsbDeviceConnection usbConnection;
    private static UsbEndpoint outEndpoint;
    private static UsbEndpoint inEndpoint;
    private static UsbInterface intf;

    /**
     * Stored in create and used as the context for every toast.
     */
    private static Context mContext;

    @SuppressLint("StaticFieldLeak")
    private static UsbDevice device;

    /**
     * Printer id from Utilidades.getPrinterInfo; it is set only around InicializaImpressora and is
     * -1 otherwise.
     */
    private static int id = -1;

    private static BroadcastReceiver usbReceiver;

    private static final String ACTION_USB_PERMISSION = "com.altania.e1.USB_PERMISSION";
    private static PendingIntent permissionIntent;

    /**
     * permissionModel holds the model waiting for permission. connectedModel is set early by
     * setModeloConectado and set again from permissionModel once the interface is claimed.
     */
    private static String connectedModel;
    private static String permissionModel;

    @Override
    @SuppressLint("WrongConstant")
    public UsbManager create(Context context) {
        // A repeat call returns null and registers no second receiver.
        if (initialized) {
            Log.e(TAG, "Class already initialized!");
            return null;
        }
        Log.d(TAG, "Initializing class...");
        usbReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d(TAG, String.format("Action: %s", (action != null) ? action : "null"));

                if (ACTION_USB_PERMISSION.equals(action)) {
                    // Locks the receiver instance, so permission results are handled one at a
                    // time.
                    synchronized (this) {
                        device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            // Checks hasPermission again before setUpDevice opens the device.
                            if (device != null && usbManager.hasPermission(device)) {
                                Log.d(TAG, "permission granted for device " + device);
                                Toast.makeText(mContext, "Permissão concedida", Toast.LENGTH_SHORT).show();
                                setUpDevice();
                            }
                        } else {
                            Log.d(TAG, "permission denied for device " + device);
                            Toast.makeText(mContext, "Permissão negada", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                    UsbDevice attachedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A newly attached device is opened automatically only when Conexao.getTipo()
                    // is 0. For any other value it is ignored.
                    if (Conexao.getTipo() == 0) {

                        // A non-null result means the device is a recognized printer, and the
                        // string is the model name used from then on.
                        String printerModel = Utilidades.isAltaniaPrinter(attachedDevice);
                        if (printerModel != null) {
                            Log.d(TAG, "connecting device...");
                            Toast.makeText(mContext, "Dispositivo detectado: " + printerModel, Toast.LENGTH_SHORT).show();
                            abrirAttached(attachedDevice, printerModel);

                        }
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice detachedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A detach is handled only when the external type is 1, which setUpDevice sets
                    // after a successful claim, and only when the detached device matches
                    // connectedModel.
                    if (Conexao.getTipoExterna() == 1) {
                        if (Utilidades.isCurrentPrinter(detachedDevice, connectedModel)) {

                            Log.d(TAG, "disconnecting device...");
                            Toast.makeText(mContext, "Desconectando " + connectedModel, Toast.LENGTH_SHORT).show();
                            fechar();
                            Conexao.cleanConnection(true);
                        }
                    }
                }
            }
        };

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        final IntentFilter usbFilters = new IntentFilter();
        usbFilters.addAction(ACTION_USB_PERMISSION);
        usbFilters.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilters.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        // setPackage makes the broadcast explicit, so only this app receives the permission
        // result.
        final Intent usbPermission = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());

        // From API 31 a PendingIntent must declare mutability. FLAG_MUTABLE lets UsbManager add
        // EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionIntent = PendingIntent.getBroadcast(context, 0, usbPermission, PendingIntent.FLAG_MUTABLE);
        } else {
            permissionIntent = PendingIntent.getBroadcast(context, 0, usbPermission, 0);
        }

        // From API 33 a receiver registered at runtime must say whether it is exported.
        // NOT_EXPORTED still receives the system USB broadcasts and this app's own explicit
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(usbReceiver, usbFilters, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(usbReceiver, usbFilters);
        }
        mContext = context;
        Log.d(TAG, "Successfully initialized");
        // Runs with showMessages false, so finding no printer at startup shows no toast.
        abrirAuto(false);
        initialized = true;
        return usbManager;
    }

    /**
     * Repeats the scan with messages, but only when ImplementacaoTermica.isUnlocked() returns
     * true. Otherwise it does nothing.
     */
    public static void AbrirAuto() {
        if (ImplementacaoTermica.isUnlocked()) {
            abrirAuto(true);
        }

    }

    /**
     * Takes the first Altania printer in the device map. With several printers attached, which one
     * wins is not defined.
     */
    private static void abrirAuto(boolean showMessages) {
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = devices.values().iterator();
        Log.d(TAG, String.format("Found %d devices", devices.size()));

        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            String Model = Utilidades.isAltaniaPrinter(device);
            if (Model != null) {
                Log.d(TAG, "connecting device...");
                Toast.makeText(mContext, "Dispositivo detectado: " + Model, Toast.LENGTH_SHORT).show();
                abrirAttached(device, Model);
                return;
            }
        }
        if(showMessages){
            Toast.makeText(mContext, "Nenhuma impressora USB Altania encontrada", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns -3 when the model has no printer info and -21 when no attached device matches its
     * VID, PID and printer check. It returns 0 once permission is requested, and then the
     * connection opens later in setUpDevice.
     */
    public static int abrir(String model) {
        // Resets all static fields before the search, so the previous device and models are
        // dropped.
        cleanUSB();
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = devices.values().iterator();
        Log.d(TAG, String.format("Found %d devices", devices.size()));

        dsImpressora.infoHW printerInfo;
        printerInfo = Utilidades.getPrinterInfo(model);

        if (printerInfo == null) {
            Log.e(TAG, String.format("[%s] is not support by E1", model));
            return -3;
        }

        while (iterator.hasNext()) {

            // Assigns the static device field directly, so the permission request below uses the
            // matching device.
            device = (UsbDevice) iterator.next();

            if (device.getVendorId() == printerInfo.VID && device.getProductId() == printerInfo.PID && Utilidades.isPrinter(device)) {
                permissionModel = model;
                setModeloConectado(model);
                usbManager.requestPermission(device, permissionIntent);
                Log.d(TAG, String.format("[%s] found, requesting permission...", model));
                return 0;
            }

        }
        Log.e(TAG, String.format("[%s] is not connected/powered on", model));
        return -21;
    }

    /**
     * Does the same as abrir's success path for a device already identified, without the VID and
     * PID check.
     */
    private static void abrirAttached(UsbDevice device, String model) {
        cleanUSB();
        ConUSB.device = device;
        permissionModel = model;
        setModeloConectado(model);
        usbManager.requestPermission(ConUSB.device, permissionIntent);
        Log.d(TAG, String.format("[%s] found, requesting permission...", model));
    }

    private static void cleanUSB() {
        Log.d(TAG, "Clearing USB settings...");
        usbConnection = null;
        outEndpoint = null;
        inEndpoint = null;
        intf = null;
        device = null;
        connectedModel = null;
        permissionModel = null;
    }

    /**
     * Sends buf in chunks no larger than the OUT endpoint's max packet size, each with a 1 s
     * timeout. For example, 150 bytes with a 64-byte packet size go as 64, 64 and 22. It returns
     * the total sent, returns 0 for an empty buf, and returns -1 at the first transfer that
     * returns 0 or less, after any earlier chunks were already sent.
     */
    public static int escrever(byte[] buf) {

        int MAX_PACKET_SIZE = outEndpoint.getMaxPacketSize();
        int totalEnviado = 0;
        int tamanhoTotal = buf.length;
        int offset = 0;

        while (offset < tamanhoTotal) {
            int tamanhoEnvio = Math.min(MAX_PACKET_SIZE, tamanhoTotal - offset); // Calcula o tamanho do pacote

            int retorno = usbConnection.bulkTransfer(outEndpoint, buf, offset, tamanhoEnvio, 1000); // Envia o pacote

            if (retorno <= 0) {
                Log.e(TAG, "Erro no envio: retorno = " + retorno + " no offset " + offset);
                return -1;
            }

            // Advances by the count actually sent, so a short transfer is resumed from where it
            // stopped.
            offset += retorno;  // Atualiza o deslocamento
            totalEnviado += retorno; // Atualiza o total de bytes enviados
        }
        Log.d(TAG, "Enviados " + totalEnviado + " bytes para o " + " outEndpoint");
        return totalEnviado;
    }

    public static void fechar() {

        if (device != null) {
            Log.d(TAG, "disconnecting device " + device);
        }

        if (connectedModel != null) {
            Log.d(TAG, String.format("device model: [%s]", connectedModel));
        }

        // With flush true, ler discards pending input instead of passing it to Conexao.
        int ret = ler(true);
        Log.d(TAG, String.format("Cleaned %d bytes from inEndpoint", ret));

        // Release and close are wrapped so an exception is only logged, and cleanUSB below still
        // runs.
        try {
            usbConnection.releaseInterface(intf);
            usbConnection.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error trying to close USB connection", e);
        }
        cleanUSB();
        Log.d(TAG, "Successfully closed USB connection");
    }

    /**
     * Does one bulk read of up to 16384 bytes with a 1 s timeout. Only a result of exactly 0 is
     * retried, up to 5 more times, so there are at most 6 reads. It returns the byte count, passes
     * through a negative result unchanged, and returns -1 on an exception.
     */
    public static int ler(boolean flush) {
        try {

            int MAX_BUFFER = 16384;
            byte[] out = new byte[MAX_BUFFER];
            int retorno = usbConnection.bulkTransfer(inEndpoint, out, out.length, 1000);

            if (retorno == 0) {
                int tentativas = 0;
                while (retorno == 0 && tentativas < 5) {
                    retorno = usbConnection.bulkTransfer(inEndpoint, out, out.length, 1000);
                    tentativas++;
                }
            }

            Log.d(TAG, String.format("Flush? %s", flush ? "true" : "false"));

            // Copies exactly the bytes read, for example 12 of the 16384, into a new array for
            // Conexao.setPrtData.
            if (!flush && retorno > 0) {
                byte[] unicoRetorno = new byte[retorno];
                System.arraycopy(out, 0, unicoRetorno, 0, retorno);
                Conexao.setPrtData(unicoRetorno);
            }

            Log.d(TAG, String.format("Read %d bytes from inEndpoint", retorno));
            return retorno;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error trying to read", e);
            return -1;
        }
    }

    private static void setUsb(boolean b) {
        usb = b;
    }

    public static int getId() {
        return id;
    }

    private static void setId(int i) {
        id = i;
    }

    public static boolean isUsb() {
        return usb;
    }


    /**
     * Runs from the receiver after permission is granted. It finds the printer interface and its
     * bulk endpoints, reopens the device, claims the interface, then publishes the connection to
     * Conexao and initializes the printer.
     */
    private static void setUpDevice() {
        usbConnection = null;
        usbConnection = usbManager.openDevice(device);

        if (usbConnection == null) {
            Log.e(TAG, "Unable to open USB connection");
            Toast.makeText(mContext, "Impossível abrir conexão USB", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Interface class 7 is the USB printer class, and the first interface with that class
            // is used. If none matches, intf keeps its earlier value, which is null after
            // cleanUSB.
            int classeImpressora = 7;
            UsbInterface printerInterface = intf;
            int interfaceCount = device.getInterfaceCount();
            for (int i = 0; i < interfaceCount; i++) {
                UsbInterface currentInterface = device.getInterface(i);
                if (currentInterface.getInterfaceClass() == classeImpressora) {
                    printerInterface = currentInterface;
                    break;
                }
            }
            intf = printerInterface;
            if (intf == null) {
                Log.e(TAG, "Device has no printer interface");
                Toast.makeText(mContext, "Dispositivo não tem interface de impressora", Toast.LENGTH_SHORT).show();
                usbConnection.close();
                usbConnection = null;
                return;
            }

            int ytdCnt = intf.getEndpointCount();
            for (int i = 0; i < ytdCnt; i++) {
                UsbEndpoint ep = intf.getEndpoint(i);

                // Only bulk endpoints are taken. If an interface has several in one direction, the
                // last one wins.
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        inEndpoint = ep;
                    }
                    else if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = ep;
                    }
                }
            }

            if (inEndpoint == null || outEndpoint == null) {
                Log.e(TAG, "Interface has no endpoints for I/O");
                Toast.makeText(mContext, "Dispositivo não tem endpoints para E/S", Toast.LENGTH_SHORT).show();
                usbConnection.close();
                usbConnection = null;
                return;
            }

            // The device is opened again before the claim, and force true lets the claim detach a
            // kernel driver bound to the interface.
            usbConnection.close();
            usbConnection = usbManager.openDevice(device);
            if (!usbConnection.claimInterface(intf, true)) {
                Log.e(TAG, "Error trying to claim interface");
                Toast.makeText(mContext, "Erro ao tentar reinvidicar interface (claim)", Toast.LENGTH_SHORT).show();
                usbConnection.close();
                usbConnection = null;
                return;
            }
            connectedModel = permissionModel;
            // Marks the connection as external type 1 with tipo equal to it, parameter 1 the model
            // and parameter 2 zero. The receiver's detach branch depends on this value.
            Conexao.setTipoExterna(1);
            Conexao.setTipo(Conexao.getTipoExterna());
            Conexao.setParam1(permissionModel);
            Conexao.setParam2(0);
            dsImpressora.infoHW printerInfo = Utilidades.getPrinterInfo(permissionModel);
            // The id and usb flag are valid only during InicializaImpressora and are set back to
            // -1 and false right after it.
            setId(printerInfo == null ? -1 : printerInfo.id);
            setUsb(true);
            Termica.InicializaImpressora();
            setUsb(false);
            setId(-1);
            Log.d(TAG, "Successfully opened USB connection");
            Toast.makeText(mContext, "Conexão USB aberta com sucesso", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error trying to open USB connection", e);
            Toast.makeText(mContext, "Erro ao tentar abrir conexão USB", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a fixed message instead of null when no model is set.
     */
    public static String getModeloConectado() {
        return connectedModel == null ? "Nenhum dispositivo conectado" : connectedModel;
    }

    public static void setModeloConectado(String modeloConectado) {
        connectedModel = modeloConectado;
    }

    /**
     * No other initializers must run before this one.
     */
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

}
