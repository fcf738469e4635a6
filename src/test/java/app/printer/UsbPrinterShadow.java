/*
 * Tests share this shadow through static state. received collects each byte written to an OUT
 * endpoint, and replies feeds IN reads in order. status is queued on each empty write. The printer
 * threads call it alongside the test, so received has its own lock, replies is a concurrent queue
 * and status is volatile.
 */
package app.printer;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;
import java.io.ByteArrayOutputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/** Plays the built-in USB printer: keeps what is sent, answers each status poll (an empty transfer) with its status byte. */
@Implements(UsbDeviceConnection.class)
public class UsbPrinterShadow extends ShadowUsbDeviceConnection {
    public static final ByteArrayOutputStream received = new ByteArrayOutputStream();
    public static final Queue<byte[]> replies = new ConcurrentLinkedQueue<>();
    static volatile byte status = 0x12;

    public static UsbDevice printer(int vendorId, int productId) {
        // One printer-class interface with bulk OUT 0x01 and IN 0x81 endpoints of 64 bytes,
        // registered by callers with UsbManager.
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new Parcelable[] {
            new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
        configuration.setInterfaces(new Parcelable[] {printer});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "iMin", "Printer", "1.0",
            new UsbConfiguration[] {configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    public static byte[] sent() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            synchronized (received) {
                received.write(buffer, offset, length);
            }
            // An empty write adds nothing to received but queues the current status byte, so
            // status polls leave the sent stream untouched.
            if (length == 0) {
                replies.add(new byte[] {status});
            }
            return length;
        }
        byte[] reply = replies.poll();
        // With no reply yet, a short real sleep and -1 act like a timed-out read and keep polling
        // loops from spinning.
        if (reply == null) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return -1;
        }
        // The whole reply is copied at offset in one read.
        System.arraycopy(reply, 0, buffer, offset, reply.length);
        return reply.length;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // The overload without an offset forwards with offset 0.
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
