/*
 * Finds a scale behind a USB-to-serial adapter and exchanges bytes with it over bulk endpoints
 * through Android's UsbManager. The constructor fills the allowed baud list, builds the intent
 * filter, registers usbReceiver and prepares the permission intent. abrir walks the attached
 * devices whose vendor/product pair is in VIRTUAL_SERIAL_IDS and opens the first one that passes
 * scanUsbDevices, which claims the interface, sets the baud rate through a chip driver and probes
 * the scale. After that, escrever and ler share the connection and endpoint fields. fechar
 * unregisters the receiver and closes the connection.
 */
package com.altania.e1.Balanca;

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

import com.altania.e1.Balanca.drivers.driverCH34x;
import com.altania.e1.Balanca.drivers.driverFTDI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommUSB {

    private static final int USB_TIMEOUT_SEND = 1000;
    private static final int USB_TIMEOUT_RECEIVE = 1000;
    private int continuousReadTime;
    private final int CONEXAO_OK = 0; // Conexão OK
    private final int SEM_CONEXAO = -1; // Sem conexão
    /**
     * Holds only CONEXAO_OK or SEM_CONEXAO and is used as an open/closed flag, not as a real
     * descriptor.
     */
    private int fileDescriptor = SEM_CONEXAO;
    private static Context mContext;
    /**
     * Static and shared by all instances. scanUsbDevices sets it, and it keeps its value between
     * calls.
     */
    private static UsbInterface intf;
    private static final String ACTION_USB_PERMISSION = "com.altania.e1.Balanca.USB_PERMISSION";
    private static final String TAG = "BalancaUSB";
    private UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    IntentFilter filter;
    private PendingIntent usbPermissionIntent;
    private Comm con;
    /**
     * Stops registerReceiver or unregisterReceiver from running twice on the same receiver.
     */
    private boolean receiverRegistrado = false;


    // {id interno, vendor id, product id}
    private static final int[][] VIRTUAL_SERIAL_IDS = {
        {1, 6790, 29987}, // CH340
        {2, 6790, 21795}, // CH341
        {3, 1027, 24577}, // T232R FTDI
        {4, 1027, 24592}, // FT2232C (USB <-> Serial)
        {5, 1027, 24593},
        {6, 1027, 24596},
        {7, 1027, 24597}
    };

    private ArrayList<Integer> baudrateList;
    /**
     * The default is 2400; abrir replaces it before any device is scanned.
     */
    int baudRate;
    /**
     * Set by the last successful isVirtualSerialDevice match. setBaudRate uses it to choose the
     * chip driver.
     */
    int idDevice = 0;
    /**
     * Bytes that ler drops once a frame has started.
     */
    byte[] invalidBytes = new byte[]{0x00, 0x01, 0x60};


    public CommUSB(Context context) {
        List<Integer> listBaudrate = Arrays.asList(1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200);
        baudrateList = new ArrayList<>(listBaudrate);
        mContext = context;
        baudRate = 2400;
        usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

        filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        requestPermission();
    }

    private void registrarReceiver() {
        if (receiverRegistrado) return;
        // From API level 34 a context-registered receiver needs an explicit export flag, so the
        // three-argument overload is used there.
        if (Build.VERSION.SDK_INT >= 34) {
            mContext.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(usbReceiver, filter);
        }
        receiverRegistrado = true;
    }

    private int configBaudRate(int baudRate) {
        this.baudRate = baudRate;
        return 0;
    }


    private int getContinuousReadTime() {
        return continuousReadTime;
    }

    private int getFileDescriptor() {
        return this.fileDescriptor;
    }

    private boolean isInvalidByte(byte value, byte[] invalidBytes) {
        for(byte b : invalidBytes){
            if(value == b) return true;
        }
        return false;
    }

    /**
     * A match writes id[0] into idDevice as a side effect; a miss leaves idDevice unchanged.
     */
    private boolean isVirtualSerialDevice(UsbDevice device){
        int vendorID = device.getVendorId();
        int productId = device.getProductId();
        for(int[] id : VIRTUAL_SERIAL_IDS){
            if(id[1] == vendorID && id[2] == productId) {
                idDevice = id[0];
                return true;
            }
        }
        return false;
    }

    private boolean procurarBalancaUSB() {
        // A device without permission gets a request and is skipped on this pass, because the
        // user's answer arrives later in usbReceiver. abrir then returns -14 and has to be called
        // again once permission is granted.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if(!isVirtualSerialDevice(device)) continue;
            if(!usbManager.hasPermission(device)){
                usbManager.requestPermission(device, usbPermissionIntent);
                continue;
            }
            if(scanUsbDevices(device)) return true;
        }
        return false;
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= 34) {
            // The API 34 branch only builds the intent and registers the receiver. Permission is
            // asked for later, by procurarBalancaUSB, ConfigBalancaUSB or the attach broadcast.
            usbPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT);
            registrarReceiver();
        }
        else {
            if (Build.VERSION.SDK_INT >= 31) {
                usbPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_MUTABLE);
            } else {
                usbPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
            }
            registrarReceiver();
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (isVirtualSerialDevice(device)) {
                    usbManager.requestPermission(device, usbPermissionIntent);
                }
            }
        }
    }

    private boolean scanUsbDevices(UsbDevice device) {

        this.connection = null;
        // If openDevice gives null, the device is rejected with nothing to close.
        if(((connection = usbManager.openDevice(device)) == null)) return false;

        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // The first interface whose class is 255 is used, and the rest are ignored.
            if (usbInterface.getInterfaceClass() == 255) {
                intf = usbInterface;
                break;
            }
        }

        if (intf == null) { connection.close(); return false; }

        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint endpoint = intf.getEndpoint(i);
            // If several bulk endpoints share a direction, the last one found is kept.
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                endpointIn = endpoint;
            } else if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                endpointOut = endpoint;
            }
        }

        if (endpointIn == null || endpointOut == null) { connection.close(); return false; }
        // Passing true asks Android to detach any kernel driver bound to the interface before
        // claiming it.
        if (connection.claimInterface(intf, true)) {
            try {
                setBaudRate(device, connection, baudRate);
            } catch (IOException e) {
                // The driver's IOException is rethrown unchecked, so it reaches the caller of
                // abrir.
                throw new RuntimeException(e);
            }

            // TESTAR CONEXÃO
            if(escrever(new byte[]{ 0x05 }, 1) < 0) {
                Toast.makeText(mContext, "Erro ao procurar balança. Verifique se a mesma está conectada.",Toast.LENGTH_LONG).show();
                connection.close();
                return false;
            }
            byte[] teste = new byte[64];
            // ler stores bytes only from a 0x02 onward, so teste[0] is 0x02 whenever read is
            // positive. For read = 8, index 7 must hold 0x03 or 0x0D; any other reply falls
            // through and the connection is closed.
            int read = ler(teste, 64, false);
            if(read != 0 ){
                read = read - 1;
                if(teste[0] == 0x02 && (teste[read] == 0x03 || teste[read] == 0x0D)){
                    Log.e(TAG, "Balança encontrada com sucesso");
                    return true;
                }
           }
            // FIM TESTE CONEXÃO
        }
        connection.close();
        return false;
    }

    private void setBaudRate(UsbDevice device, UsbDeviceConnection connection, int baudRate) throws IOException {
        // An idDevice with no case leaves the baud rate unset, and no error is raised.
        switch (idDevice){
            case 1:
            case 2:
                new driverCH34x().setBaudRate(device, connection, baudRate);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                new driverFTDI().setBaudRate(device, connection, baudRate);
                break;
        }
    }

    private void setFileDescriptor(int fd) {
        this.fileDescriptor = fd;
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A permission result is only reported through a toast and a log line; opening still
            // needs a call to abrir.
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                        Toast.makeText(mContext, "Permissão USB concedida.", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Permissão USB concedida.");
                    } else {
                        Toast.makeText(mContext, "Permissão USB negada para o dispositivo: " + device, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Permissão USB negada para o dispositivo: " + device);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // A newly attached matching device gets a permission request only if it lacks
                // permission. The detach action is in the filter, but no branch here handles it.
                synchronized (this) {
                    UsbDevice deviceConnected = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (isVirtualSerialDevice(deviceConnected) && !usbManager.hasPermission(deviceConnected)) {
                        usbManager.requestPermission(deviceConnected, usbPermissionIntent);
                    }
                }
            }
        }
    };

    /**
     * Asks for permission for every matching device, without checking hasPermission first.
     */
    public void ConfigBalancaUSB() {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // Verifica se o dispositivo tem o VENDOR ID e PRODUCT ID desejados
            if (isVirtualSerialDevice(device)) {
                usbManager.requestPermission(device, usbPermissionIntent);
            }
        }
    }

    public int abrir(int baudRate) {
        // -6 means already open and -815 means the baud rate is not in the list; both return
        // before any USB work.
        if (getFileDescriptor() != SEM_CONEXAO) return -6;
        if(!baudrateList.contains(baudRate)) return -815;
        configBaudRate(baudRate);
        // Registers the receiver again, since fechar unregisters it.
        registrarReceiver();

        if(!procurarBalancaUSB()){
            return -14;
        }
        setFileDescriptor(CONEXAO_OK);
        return CONEXAO_OK;
    }

    public int directIO(byte[] sendBuffer, int sendLenght, byte[] receiveBuffer, int receiveLength, boolean accurateCalculation) {

        // Same flow as the serial version: the read count is returned when receiveLength is
        // positive, otherwise the write result.
        if (this.getFileDescriptor() != SEM_CONEXAO) {
            int bytesReceived = 0;
            int bytesSent = this.escrever(sendBuffer, sendLenght);
            if (receiveLength > 0) {
                bytesReceived = this.ler(receiveBuffer, receiveLength, accurateCalculation);
            }
            return receiveLength > 0 ? bytesReceived : bytesSent;

        }
        return -4;
    }

    public int escrever(byte[] bytes, int length) {

        // Sends length bytes and checks the state through connection rather than fileDescriptor.
        // A short transfer gives -44.
        int bytesSent = connection.bulkTransfer(endpointOut, bytes, length, USB_TIMEOUT_SEND);
        // Only a full transfer counts as success: with length 1, a timed-out bulkTransfer
        // returning -1 gives -44.
        if (length == bytesSent) {
            return length;
        }
        return -44;
    }

    public int fechar() {

        // The receiver is unregistered even when no device is open, and the method then returns
        // -4.
        if (receiverRegistrado) {
            mContext.unregisterReceiver(usbReceiver);
            receiverRegistrado = false;
        }
        if (getFileDescriptor() != SEM_CONEXAO) {
            if (connection != null) {
                connection.close();
                connection = null;
            }
            setFileDescriptor(SEM_CONEXAO);
            return CONEXAO_OK;
        }
        return -4;
    }

    public int ler(byte[] bytesToRead, int lengthRead, boolean accurateCalculation) {

        // A true accurateCalculation returns -9999 with no transfer.
        if(accurateCalculation) return -9999;
        byte[] rawResponse = new byte[lengthRead];
        byte[] response = new byte[lengthRead];
        int idx = 0;
        long startTime = System.currentTimeMillis();
        boolean flagInit = false;
        boolean stopByte = false;
        // Each bulkTransfer waits up to 1000 ms. The loop ends on a transfer of zero or fewer
        // bytes, on a 0x03 or 0x0D byte, or once 5000 ms pass with no stored byte, because each
        // stored byte restarts the clock.
        do {
            int bytesRead = connection.bulkTransfer(endpointIn, rawResponse, lengthRead, USB_TIMEOUT_RECEIVE);

            if (bytesRead <= 0) {
                break;
            }

            // Processa bytes recebidos, filtrando valores inválidos
            for (int i = 0; i < bytesRead; i++) {
                // Bytes before the first 0x02 are ignored. After it, invalidBytes are dropped and
                // 0x02 is kept: a chunk 0x00 0x02 0x31 0x00 0x03 stores 0x02 0x31 0x03 and returns
                // 3.
                if(rawResponse[i] == 0x02) flagInit = true;
                if(flagInit && !isInvalidByte(rawResponse[i], invalidBytes) && idx < response.length){
                    startTime = System.currentTimeMillis();
                    // Bytes beyond lengthRead are dropped, since response has only lengthRead
                    // slots.
                    response[idx++] = rawResponse[i];
                }
                // Terminators are checked even before a 0x02, so a lone 0x0D ends the loop with
                // nothing stored.
                if(rawResponse[i] == 0x03 || rawResponse[i] == 0x0D){
                    stopByte = true;
                }
            }
        } while (!stopByte && (System.currentTimeMillis() - startTime) <= 5000);

        byte[] finalResponse = new byte[idx];
        System.arraycopy(response, 0, finalResponse, 0, idx);

        int read = 0;
        // The copy is capped by bytesToRead.length. Slots past the returned count are not cleared
        // and keep their old contents.
        for (int i = 0; i < idx && i < bytesToRead.length; i++) {
            bytesToRead[i] = finalResponse[i];
            read++;
        }
        return read;
    }


    public void setContinuousReadTime(int continuousReadTime) {
        this.continuousReadTime = continuousReadTime;
    }
}
