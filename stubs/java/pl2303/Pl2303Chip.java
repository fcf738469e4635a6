// Stand-in for the PL2303G vendor driver library (pl2303.Pl2303Chip), which no registry serves:
// a PL2303 USB-serial link over UsbManager (vendor init, line coding, bulk transfers).
package pl2303;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

/**
 * Takes the last attached device with vendor ID 0x067B and ignores the context and permission
 * action. connect sends only the standard CDC SET_LINE_CODING request: the chosen rate, one stop
 * bit, no parity and eight data bits. It skips the vendor-specific initialisation that a real
 * PL2303 chip needs.
 */
public class Pl2303Chip {
    public enum BaudRate {
        B2400(2400), B4800(4800), B9600(9600), B19200(19200), B38400(38400), B57600(57600),
        B115200(115200), B230400(230400), B460800(460800), B614400(614400), B921600(921600),
        B1228800(1228800), B2457600(2457600), B3000000(3000000), B6000000(6000000), B12000000(12000000);
        final int rate;
        BaudRate(int rate) { this.rate = rate; }
    }
    public enum DataBits { D8 }
    public enum Parity { NONE }
    public enum StopBits { S1 }
    public enum FlowControl { OFF, RTSCTS, RFRCTS, DTRDSR, RTSCTSDTRDSR, XONXOFF }

    private final UsbManager manager;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbEndpoint in, out;

    public Pl2303Chip(UsbManager manager, Context context, String permissionAction) {
        this.manager = manager;
        if (manager == null) return;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (d.getVendorId() == 0x067B) device = d;
        }
        System.out.println("PL2303: found " + (device == null ? "none" : device.getDeviceName()));
    }

    public boolean isSupported() { return manager != null; }

    public boolean hasDevices() { return device != null; }

    public boolean isConnected() {
        return device != null && manager.getDeviceList().containsKey(device.getDeviceName());
    }

    public boolean hasPermission() { return device != null && manager.hasPermission(device); }

    public boolean isSupportedChip() {
        return device != null && (device.getProductId() == 0x23A3 || device.getProductId() == 0x23D3);
    }

    public boolean connect(BaudRate baudRate, int timeout) {
        System.out.println("PL2303: connect " + baudRate.rate);
        if (!hasPermission() || !isSupportedChip()) return false;
        connection = manager.openDevice(device);
        if (connection == null) return false;
        UsbInterface intf = device.getInterface(0);
        connection.claimInterface(intf, true);
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint e = intf.getEndpoint(i);
            if (e.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (e.getDirection() == UsbConstants.USB_DIR_IN) in = e; else out = e;
        }
        int r = baudRate.rate;
        // SET_LINE_CODING: rate (little endian), 1 stop bit, no parity, 8 data bits
        byte[] coding = {(byte) r, (byte) (r >> 8), (byte) (r >> 16), (byte) (r >> 24), 0, 0, 8};
        return in != null && out != null
                && connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, timeout) >= 0;
    }

    public void delay(int ms) { SystemClock.sleep(ms); }

    public int readBytes(byte[] buffer) {
        int n = connection == null ? -1 : connection.bulkTransfer(in, buffer, buffer.length, 10);
        if (n > 0) System.out.println("PL2303: readBytes " + n);
        return n;
    }

    public int writeBytes(byte[] buffer, int length) {
        System.out.println("PL2303: writeBytes " + length);
        return connection == null ? -1 : connection.bulkTransfer(out, buffer, length, 100);
    }

    public void release() {
        System.out.println("PL2303: release");
        if (connection != null) connection.close();
        connection = null;
    }
}
