// Stand-in for the usb-serial-for-android library (com.hoho.android.usbserial), which no registry here serves:
// the driver of one USB-serial device and its ports.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
