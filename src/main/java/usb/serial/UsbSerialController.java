/*
 * Finds an attached USB serial device whose vendor and product ids match one of two supported
 * pairs, asks the user for permission, and on grant opens the device and starts a background
 * thread that builds a driver, opens it and sets 9600 baud, 8 data bits, 1 stop bit, parity 0 and
 * flow control 0. Each outcome is announced to the rest of the app as a broadcast. The fields
 * device, connection, serial and opened are shared: findDevice, the receiver and OpenThread set
 * them, while openSerial, clearBuffer, readData and writeData read them. readData and writeData
 * return -1 when there is no driver and -2 when the port is not open.
 */
package usb.serial;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import usbutil.HexUtil;
import usbutil.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import usbdriver.CdcSerialDriver;
import usbdriver.UsbSerialDriver2;

public class UsbSerialController {
    public UsbManager usbManager;
    public Context context;
    public final UsbEventReceiver receiver;
    public UsbDevice device;
    public UsbDeviceConnection connection;
    public UsbSerialDriver2 serial;
    /**
     * True only after the driver's open succeeded in OpenThread; cleared by close and by a detach
     * of the tracked device.
     */
    public boolean opened;

    public UsbSerialController(final UsbManager manager, final Context context, final String serviceName) {
        super();
        usbManager = manager;
        this.context = context;
        this.receiver = new UsbEventReceiver();
        // The receiver must be registered before findDevice, because findDevice may request
        // permission and the reply arrives as a broadcast this receiver has to catch.
        registerUsbReceiver();
        findDevice();
    }

    public class UsbEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // This action is the permission reply sent back through the PendingIntent built in
            // requestUsbPermission.
            if (intent.getAction().equals("com.android.example.USB_PERMISSION")) {
                if (intent.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED)) {
                    //获取了权限
                    Intent newIntent = new Intent("com.usbservice.USB_PERMISSION_GRANTED");
                    UsbSerialController.this.context.sendBroadcast(newIntent);
                    //thread to open the USB
                    connection = usbManager.openDevice(device);

                    // The connection is opened on the receiver's thread; building and opening the
                    // driver runs on OpenThread.
                    new OpenThread().start();

                } else {
                    Intent newIntent = new Intent("com.usbservice.USB_PERMISSION_NOT_GRANTED");
                    UsbSerialController.this.context.sendBroadcast(newIntent);
                }
            } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                // attach events are ignored

            } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                UsbDevice detached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A detach of some other device is ignored, but when either device is null the
                // disconnect is still announced.
                if (device != null && detached != null && !device.equals(detached)) return;
                Intent newIntent = new Intent("com.usbservice.USB_DISCONNECTED");
                UsbSerialController.this.context.sendBroadcast(newIntent);
                // close does nothing to the port unless a driver exists, so opened is cleared here
                // as well.
                if (opened) close();
                opened = false;
            }
        }
    }


    public final void registerUsbReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // From API 33 an exported flag must be given; RECEIVER_NOT_EXPORTED keeps other apps from
        // sending to it, while system USB broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
    }

    public final void findDevice() {
        boolean flag = true;
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<Map.Entry<String, UsbDevice>> iterator = null;
        if (!deviceList.isEmpty()) {
            iterator = deviceList.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, UsbDevice> entry = iterator.next();
                // The field is set to each candidate in turn, and non-matching ones are cleared,
                // so after the loop device holds the first match or null.
                device = entry.getValue();

                int Vid = device.getVendorId();
                int Pid = device.getProductId();
                Logger2.info("UsbSerialAPI", "vid: 0x" + HexUtil.bytesToHex(HexUtil.intToBytes(Vid)) + " vid: 0x" + HexUtil.bytesToHex(HexUtil.intToBytes(Pid)));

                // supported vendor/product ids
                if ((Vid == 0x483 && Pid == 0x5740) || (Vid == 0x67b && Pid == 0x2303) ) {
                    // requestUsbPermission reads the device field, so it must be set before this
                    // call.
                    requestUsbPermission();
                    flag = false;
                } else {
                    connection = null;
                    device = null;
                }
                // Stops at the first supported device; later entries are not examined.
                if (flag == false) break;
            }
        }
        // flag stays true when the list is empty or no entry matched.
        if (flag) {
            Intent newIntent = new Intent("com.usbservice.NO_USB");
            this.context.sendBroadcast(newIntent);
        }
    }

    /**
     * Drains pending input by reading up to 2048 bytes with a 100 ms budget and discarding them; a
     * -2 result just means fewer bytes were waiting.
     */
    public void clearBuffer() {
        if (serial == null) return;
        if (!opened) return;
        Logger2.info("UsbSerialAPI", "USB clear buffer");
        int n = 2048;
        byte[] buff = new byte[n];
        readData(buff, 0, n, 100, false, (byte) 0);
    }

    public class OpenThread extends Thread {
        @Override
        public void run() {
            Logger2.info("UsbSerialAPI", "Enter UsbSerial Open");
            //没有做异常处理，（1）crash （2）超时
            serial = UsbSerialDriver2.create(device, connection);

             // create returned null when the device has no matching driver type.
             if(serial != null){
                if(serial.open()) {
                    Logger2.info("UsbSerialAPI", "UsbSerial is opened");
                    // opened is set before configuring the line, so the port counts as open even
                    // while these setters run.
                    UsbSerialController.this.opened = true;
                    // Default line settings; openSerial can later change the baud rate and flow
                    // control.
                    serial.setBaudRate(9600);
                    serial.setDataBits(8);
                    serial.setStopBits(1);
                    serial.setParity(0);
                    serial.setFlowControl(0);

                    Intent newIntent = new Intent("com.connectivityservices.USB_READY");
                    UsbSerialController.this.context.sendBroadcast(newIntent);
                } else {
                    Logger2.info("UsbSerialAPI", "UsbSerial is not opened");

                    // the driver type decides which failure is reported
                    if(serial instanceof CdcSerialDriver) {
                        Intent newIntent = new Intent("com.connectivityservices.ACTION_CDC_DRIVER_NOT_WORKING");
                        UsbSerialController.this.context.sendBroadcast(newIntent);
                    } else {
                        Intent newIntent = new Intent("com.connectivityservices.ACTION_USB_DEVICE_NOT_WORKING");
                        UsbSerialController.this.context.sendBroadcast(newIntent);
                    }
                    // Dropping the driver makes isSerialOpen report false and openSerial, readData
                    // and writeData return -1.
                    serial = null;
                }

            } else {
                 Logger2.info("UsbSerialAPI", "UsbSerial is not supported");
                 Intent newIntent = new Intent("com.usbservice.USB_NOT_SUPPORTED");
                 UsbSerialController.this.context.sendBroadcast(newIntent);
             }
        }
    }

    public final void requestUsbPermission() {
        Intent permissionIntent = new Intent("com.android.example.USB_PERMISSION");
        permissionIntent.setPackage(context.getPackageName());
        // FLAG_MUTABLE lets the system add EXTRA_PERMISSION_GRANTED to the intent; setPackage
        // makes the mutable intent explicit, as recent Android versions require.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, permissionIntent, PendingIntent.FLAG_MUTABLE);
        usbManager.requestPermission(device, pendingIntent);
    }

    /**
     * Reports false whenever there is no driver, whatever opened holds.
     */
    public Boolean isSerialOpen() {
        Boolean bRet=false;
        if(serial==null) {
            Logger2.info("UsbSerialAPI", "UsbSerial is not opened");
            return bRet;
        }
        bRet = opened;
        return bRet;
    }

    /**
     * Returns 0 in every case; the receiver is unregistered only when a driver existed, so later
     * detach and permission broadcasts go unseen.
     */
    public int close() {
        if(serial != null) {
            serial.close();
            serial = null;
            context.unregisterReceiver(receiver);
            opened = false;
        }
        Logger2.info("UsbSerialAPI","UsbSerial is closed");
        return 0;
    }


    /**
     * Reconfigures a port that OpenThread has already opened, without opening anything itself. For
     * example, openSerial(115200, 0) after USB_READY sets 115200 baud and returns 0. If a driver
     * exists but is not open, the driver reference is dropped and -1 is returned.
     */
    public int openSerial(int nBaudRate, int flow) {
        Logger2.debug("UsbSerialAPI", "Enter openUsbSerial");

        if(serial==null) {
            Logger2.debug("UsbSerialAPI", "No mUsbSerial");
            return -1;
        }
        if(this.opened) {
            Logger2.debug("UsbSerialAPI", "openUsbSerial : isConnected ");
            Logger2.debug("UsbSerialAPI", "baudRate:" +nBaudRate);
            serial.setBaudRate(nBaudRate);
            serial.setDataBits(8);
            serial.setStopBits(1);
            serial.setParity(0);
            serial.setFlowControl(flow);
        } else {
            serial = null;
            Logger2.debug("UsbSerialAPI", "connected failed, ACTION_USB_DEVICE_NOT_WORKING!");
            return -1;
        }
        Logger2.debug("UsbSerialAPI", "connected : OK");
        Logger2.debug("UsbSerialAPI", "Exit  openUsbSerial");
        return 0;
    }

    // 成功接收，返回实际长度
    // -1：Fail to open
    // -2: Timeout
    // -3: Fail to bulkTransfer
    public int readData(byte[] rxData, int rxDataOffset, int readLengh, int timeout, boolean isWaitCR, byte endCode) {
        Logger2.debug("UsbSerialAPI", "Enter readDataFromSerial");

        if(serial == null) return -1;
        if(!opened) return -2;

        int readLen = 0;
        // Each chunk is read into a scratch buffer the size of the whole destination, then copied
        // across.
        byte[] onePack = new byte[rxData.length];
        int tmpLen = 0;

        long  lastTime  = System.currentTimeMillis();

        // The timeout is a total budget in ms counted from entry. The same value is also passed to
        // each read, so one blocking read can run past it. The stop check runs before the time
        // check, so a read that completes the request just before the timeout still counts.
        while (true) {
            Logger2.debug("UsbSerialAPI", "readDataFromSerial len:"+readLen+" tmplen:" + tmpLen);

            // enough data read, or the end code was received
            if ( (readLen >= readLengh)  || (isWaitCR && (tmpLen > 0 ) && (onePack[tmpLen-1] == endCode )) ){
                if(readLen < 0){
                    Logger2.debug("UsbSerialAPI", "Fail to bulkTransfer(read data)");
                    return -3;
                }
                Logger2.debug("UsbSerialAPI", "read len="+readLen+" :" + HexUtil.bytesToHex(rxData));
                Logger2.debug("UsbSerialAPI", "Leave readDataFromSerial");

                return readLen;
            }
            // lastTime is never reset, so receiving data does not extend the budget.
            if ((System.currentTimeMillis()-lastTime) >= timeout) break;

            try {
                //read data and save into onePack
                tmpLen = serial.read(onePack, timeout);
            } catch(Exception e) {
                return -1;
            }
            // Clamps the chunk to the room left in rxData. With length 10, offset 2 and 5 bytes
            // already read, at most 3 more are copied and any extra bytes are lost.
            if( tmpLen > rxData.length - rxDataOffset - readLen ) tmpLen = rxData.length - rxDataOffset - readLen;
            // A negative driver result counts as zero bytes, so the loop keeps reading until the
            // budget runs out.
            if(tmpLen < 0)  tmpLen = 0;
            if(tmpLen > 0) {
                //copy data into rxdata
                for(int i = readLen; i< readLen+tmpLen;i++)
                    rxData[rxDataOffset + i] = onePack[i-readLen];
            }
            readLen += tmpLen;
            // Pauses for about 100 ns between reads; an interrupt is swallowed and the loop goes
            // on.
            try {
                //wait USB to receive data
                Thread.sleep(0, 100);
            } catch (InterruptedException ignored) {
            }
        }
        Logger2.debug("UsbSerialAPI", "read data timeout");
        return -2;
    }
    public int writeData(byte[] data) {
        Logger2.debug("UsbSerialAPI", "Enter writeDataToSerial");
        if(serial == null) return -1;
        if(!opened) return -2;
        Logger2.debug("UsbSerialAPI", "UsbSerial Write 2("+data.length+") : " + HexUtil.bytesToHex(data));
        // A single write with a 100 ms timeout; any non-negative driver result is reported as
        // success.
        int res = serial.write(data, 100);
        if (res < 0) {
            Logger2.debug("UsbSerialAPI", "setup2: fail to controlTransfer: "
                    + res);
            return -3;
        }
        Logger2.debug("UsbSerialAPI", "Leave writeDataToSerial");
        return 0;
    }

}
