/*
 * A lazily created singleton that scans attached USB devices, opens the first one with a
 * printer-class interface, claims that interface and keeps its bulk OUT and IN endpoints.
 * disconnect closes the link but keeps the fields, and release clears them, so a full teardown is
 * disconnect followed by release. write does not take the lock, while read and writeAndRead do, so
 * no other read on this object can take the reply that writeAndRead waits for.
 */
package usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import utils.AppLogger;
import utils.DeviceInfo;

/**
 * The built-in USB printer ("UsbPrinter"): the first attached device with a printer-class interface,
 * written and read over its bulk endpoints.
 */
public class OrderChecker {
    private static final String TAG = "IminPrintUtils_UsbPrinter";
    public static OrderChecker instance;
    /**
     * Set only by a successful connect and cleared by disconnect; isConnected needs it together
     * with a non-null connection.
     */
    public volatile boolean isOpenPrinter;
    public volatile boolean initialized;
    public volatile String status = "closed";
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint outEndpoint;
    public UsbEndpoint inEndpoint;

    public static synchronized OrderChecker getInstance() {
        if (instance == null) {
            instance = new OrderChecker();
        }
        return instance;
    }

    /**
     * Order of the printer IO state files (printerIO1..3); no model in the project reads them reversed.
     */
    public static boolean isReversed() {
        return false;
    }

    public synchronized void connect() {
        Context context = DeviceInfo.getInstance().getContext();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The first printer-class interface found decides the outcome. Every path below returns,
        // so later devices are never tried, even when this one fails.
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface candidate = device.getInterface(i);
                if (candidate.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                    continue;
                }
                // Without permission, the system is asked to prompt the user and connect returns
                // with nothing opened; connect has to be called again once permission is granted.
                if (!manager.hasPermission(device)) {
                    Intent intent = new Intent("com.android.example.USB_PERMISSION").setPackage(context.getPackageName());
                    // FLAG_MUTABLE lets the system add the device and the grant result to this
                    // broadcast Intent.
                    manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
                    status = "no permission";
                    return;
                }
                UsbDeviceConnection opened = manager.openDevice(device);
                // Claiming with force set detaches any kernel driver from the interface. On
                // failure the opened connection is closed, so it is not left held.
                if (opened == null || !opened.claimInterface(candidate, true)) {
                    if (opened != null) {
                        opened.close();
                    }
                    status = "open failed";
                    return;
                }
                // Only bulk endpoints are kept, and when the interface lists more than one in a
                // direction, the last one listed wins.
                for (int e = 0; e < candidate.getEndpointCount(); e++) {
                    UsbEndpoint endpoint = candidate.getEndpoint(e);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                            outEndpoint = endpoint;
                        } else {
                            inEndpoint = endpoint;
                        }
                    }
                }
                connection = opened;
                usbInterface = candidate;
                isOpenPrinter = true;
                initialized = true;
                status = "open";
                AppLogger.info(TAG, "connect " + device.getDeviceName());
                return;
            }
        }
        status = "no printer";
    }

    public boolean isConnected() {
        // disconnect leaves connection set until release, so after a disconnect it is
        // isOpenPrinter that makes this return false.
        return connection != null && isOpenPrinter;
    }

    public synchronized void disconnect() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        isOpenPrinter = false;
        status = "closed";
    }

    public synchronized void release() {
        connection = null;
        usbInterface = null;
        outEndpoint = null;
        inEndpoint = null;
        initialized = false;
    }

    /**
     * Sends len bytes in bulk transfers of at most 16 KB; the count sent, or -1 on failure.
     */
    public int write(byte[] data, int len) {
        UsbDeviceConnection link = connection;
        UsbEndpoint out = outEndpoint;
        if (link == null || out == null) {
            return -1;
        }
        // A zero length makes one empty transfer with a 1 s timeout and returns its raw result.
        if (len == 0) {
            return link.bulkTransfer(out, data, 0, 1000);
        }
        int sent = 0;
        while (sent < len) {
            // Each pass sends at most 16384 bytes from offset sent, with a 3 s timeout. 40000
            // bytes go as 16384, 16384 and 7232 when each transfer takes all it is given.
            int n = link.bulkTransfer(out, data, sent, Math.min(16384, len - sent), 3000);
            // A failed chunk returns -1 even if earlier chunks were sent, so the caller does not
            // learn how much of the data went out.
            if (n < 0) {
                return -1;
            }
            sent += n;
        }
        return sent;
    }

    /**
     * Reads one reply into buffer; the byte count, or -1 when nothing came within the timeout.
     */
    public synchronized int read(byte[] buffer, int timeout) {
        UsbDeviceConnection link = connection;
        if (link == null || inEndpoint == null) {
            return -1;
        }
        return link.bulkTransfer(inEndpoint, buffer, buffer.length, timeout);
    }

    /**
     * Sends cmd and reads the printer's reply into reply, with no other read in between.
     */
    public synchronized int writeAndRead(byte[] reply, byte[] cmd) {
        if (write(cmd, cmd.length) < 0) {
            return -1;
        }
        return read(reply, 500);
    }
}
