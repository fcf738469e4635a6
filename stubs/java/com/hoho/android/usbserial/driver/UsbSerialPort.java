// Stand-in for the usb-serial-for-android library (com.hoho.android.usbserial): one serial port of a USB device.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;
import java.io.IOException;

public interface UsbSerialPort {
    void open(UsbDeviceConnection connection) throws IOException;

    /** stopBits: 1, 3 (1.5) or 2; parity: 0 none, 1 odd, 2 even, 3 mark, 4 space. */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Bytes read into dest, 0 when nothing came within timeout ms. */
    int read(byte[] dest, int timeout) throws IOException;

    void close() throws IOException;
}
