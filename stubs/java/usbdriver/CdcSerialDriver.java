// Stand-in for usbdriver.CdcSerialDriver (JitPack-only library): CDC-ACM over UsbManager, with the line
// coding sent by SET_LINE_CODING and data over the bulk endpoints of the CDC data interface.
package usbdriver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class CdcSerialDriver extends UsbSerialDriver2 {
    private final UsbDeviceConnection connection;
    private final UsbInterface data;
    private UsbEndpoint in, out;
    private int baudRate = 9600, dataBits = 8, stopBits = 1, parity = 0;

    CdcSerialDriver(UsbDevice device, UsbDeviceConnection connection, int dataInterface) {
        this.connection = connection;
        this.data = device.getInterface(dataInterface);
    }

    @Override
    public boolean open() {
        System.out.println("CDC: open");
        if (connection == null || !connection.claimInterface(data, true)) return false;
        for (int i = 0; i < data.getEndpointCount(); i++) {
            UsbEndpoint e = data.getEndpoint(i);
            if (e.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (e.getDirection() == UsbConstants.USB_DIR_IN) in = e; else out = e;
        }
        return in != null && out != null;
    }

    /**
     * Any stop-bit value other than 2 is encoded as one stop bit (CDC code 0), so 1.5 stop bits
     * cannot be set.
     */
    private void lineCoding() {
        int r = baudRate;
        byte[] coding = {(byte) r, (byte) (r >> 8), (byte) (r >> 16), (byte) (r >> 24),
                (byte) (stopBits == 2 ? 2 : 0), (byte) parity, (byte) dataBits};
        System.out.println("CDC: line coding " + baudRate + " " + dataBits + " " + parity + " " + stopBits);
        connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, 100);
    }

    @Override public void setBaudRate(int baudRate) { this.baudRate = baudRate; lineCoding(); }
    @Override public void setDataBits(int dataBits) { this.dataBits = dataBits; lineCoding(); }
    @Override public void setStopBits(int stopBits) { this.stopBits = stopBits; lineCoding(); }
    @Override public void setParity(int parity) { this.parity = parity; lineCoding(); }

    /**
     * The flowControl argument is ignored: the request always turns DTR and RTS on (value 3),
     * whatever mode is asked for.
     */
    @Override
    public void setFlowControl(int flowControl) {
        // SET_CONTROL_LINE_STATE: DTR and RTS on
        System.out.println("CDC: flow control " + flowControl);
        connection.controlTransfer(0x21, 0x22, 0x03, 0, null, 0, 100);
    }

    @Override
    public int read(byte[] buffer, int timeoutMs) {
        return connection.bulkTransfer(in, buffer, buffer.length, timeoutMs);
    }

    @Override
    public int write(byte[] buffer, int timeoutMs) {
        System.out.println("CDC: write " + buffer.length + " bytes");
        return connection.bulkTransfer(out, buffer, buffer.length, timeoutMs);
    }

    @Override
    public void close() {
        System.out.println("CDC: close");
        connection.releaseInterface(data);
        connection.close();
    }
}
