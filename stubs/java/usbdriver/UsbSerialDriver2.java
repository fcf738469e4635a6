// Stand-in for the USB-serial driver library usbdriver.* (JitPack only): the driver interface and its
// factory, which gives a CDC-ACM driver for a device with a CDC data interface, or null.
package usbdriver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public abstract class UsbSerialDriver2 {

    public static UsbSerialDriver2 create(UsbDevice device, UsbDeviceConnection connection) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return new CdcSerialDriver(device, connection, i);
            }
        }
        return null;
    }

    public abstract boolean open();
    public abstract void setBaudRate(int baudRate);
    public abstract void setDataBits(int dataBits);
    public abstract void setStopBits(int stopBits);
    public abstract void setParity(int parity);
    public abstract void setFlowControl(int flowControl);
    public abstract int read(byte[] buffer, int timeoutMs);
    public abstract int write(byte[] buffer, int timeoutMs);
    public abstract void close();
}
