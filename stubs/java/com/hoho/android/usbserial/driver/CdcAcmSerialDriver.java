// Stand-in for the usb-serial-for-android library (com.hoho.android.usbserial): a small CDC ACM driver that
// talks to the device through UsbDeviceConnection (SET_LINE_CODING control transfer, bulk IN reads).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CdcAcmSerialDriver implements UsbSerialDriver {
    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;
    private static final int SET_LINE_CODING = 0x20;

    private final UsbDevice device;
    private final UsbSerialPort port = new CdcAcmSerialPort();

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
    }

    static boolean probe(UsbDevice device) {
        return find(device, UsbConstants.USB_CLASS_COMM) != null && find(device, UsbConstants.USB_CLASS_CDC_DATA) != null;
    }

    private static UsbInterface find(UsbDevice device, int usbClass) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == usbClass) return device.getInterface(i);
        }
        return null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private class CdcAcmSerialPort implements UsbSerialPort {
        private UsbDeviceConnection connection;
        private UsbInterface controlInterface;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) throw new IOException("Already open");
            controlInterface = find(device, UsbConstants.USB_CLASS_COMM);
            dataInterface = find(device, UsbConstants.USB_CLASS_CDC_DATA);
            // Only the data interface is claimed here, whereas the library's CDC ACM driver claims
            // the control interface as well before it sends SET_LINE_CODING to it.
            if (!connection.claimInterface(dataInterface, true)) throw new IOException("Could not claim data interface");
            // Only a bulk IN endpoint is looked for and kept, so this stub's port can read but has
            // no write method, unlike the library's UsbSerialPort.
            for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = dataInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = endpoint;
                }
            }
            if (readEndpoint == null) throw new IOException("No bulk IN endpoint");
            this.connection = connection;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (connection == null) throw new IOException("Connection closed");
            if (baudRate <= 0) throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
            if (dataBits < 5 || dataBits > 8) throw new IllegalArgumentException("Invalid data bits: " + dataBits);
            if (parity < 0 || parity > 4) throw new IllegalArgumentException("Invalid parity: " + parity);
            byte charFormat;
            switch (stopBits) {
                case 1: charFormat = 0; break;
                case 3: charFormat = 1; break;
                case 2: charFormat = 2; break;
                default: throw new IllegalArgumentException("Invalid stop bits: " + stopBits);
            }
            byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    charFormat, (byte) parity, (byte) dataBits};
            int sent = connection.controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, controlInterface.getId(), lineCoding, lineCoding.length, 5000);
            if (sent < 0) throw new IOException("SET_LINE_CODING failed");
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            if (connection == null) throw new IOException("Connection closed");
            return Math.max(connection.bulkTransfer(readEndpoint, dest, dest.length, timeout), 0);
        }

        @Override
        public void close() throws IOException {
            if (connection == null) throw new IOException("Already closed");
            connection.releaseInterface(dataInterface);
            connection.close();
            connection = null;
        }
    }
}
