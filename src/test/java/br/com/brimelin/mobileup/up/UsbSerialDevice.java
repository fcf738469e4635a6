/*
 * Simulates a CDC ACM USB-serial device under Robolectric. attach() builds a UsbDevice with a
 * communication interface and a data interface, queues the chunks it will send and registers it
 * with the shadow UsbManager. As the shadow of UsbDeviceConnection, for tests that list it in
 * @Config shadows, it receives every claim, control and bulk transfer. Both static maps are keyed
 * by device name, which name() reads from the real connection's mDevice field, so all connections
 * to one device share its queue and record.
 */
package br.com.brimelin.mobileup.up;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

/**
 * A USB-serial (CDC ACM) device for the tests and the start run: attach() puts it on Robolectric's UsbManager;
 * as the shadow of its connection it answers bulk IN reads with what it sends and keeps what it was told
 * (claimed interfaces, line codings), printing one line each.
 */
@Implements(UsbDeviceConnection.class)
public class UsbSerialDevice extends ShadowUsbDeviceConnection {
    /**
     * One queue per device name; each bulk transfer takes at most one chunk from it.
     */
    static final Map<String, BlockingQueue<byte[]>> sends = new ConcurrentHashMap<>();
    /**
     * What each device was told, in order; tests read this list while transfers still add to it,
     * which CopyOnWriteArrayList allows.
     */
    static final Map<String, List<String>> told = new ConcurrentHashMap<>();

    @RealObject private UsbDeviceConnection connection;

    public static UsbDevice attach(String name, int vendorId, int productId, String... chunks) {
        // Interface 0 has class COMM, subclass 2 and protocol 1, with one interrupt endpoint at
        // 0x83, an IN address since its high bit is set.
        UsbInterface control = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 16)});
        UsbInterface data = new UsbInterface(1, 0, null, UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // Data interface 1 has bulk IN 0x81 and bulk OUT 0x02, each with 64-byte packets.
        data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 50);
        configuration.setInterfaces(new UsbInterface[] {control, data});
        UsbDevice device = new UsbDevice.Builder(name, vendorId, productId, 2, 0, 0, "UP", "usb-serial", "1.0",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        for (String chunk : chunks) queue.add(chunk.getBytes(StandardCharsets.UTF_8));
        // Attaching again under the same name replaces both the queue and the record, so unread
        // chunks and earlier records are dropped.
        sends.put(name, queue);
        told.put(name, new CopyOnWriteArrayList<>());
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The second argument grants permission, so the app can open the device without asking.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        return device;
    }

    private String name() {
        return ((UsbDevice) ReflectionHelpers.getField(connection, "mDevice")).getDeviceName();
    }

    private void tell(String what) {
        System.out.println("usb-serial " + name() + ": " + what);
        told.get(name()).add(what);
    }

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        tell("claim interface " + intf.getId());
        return super.claimInterface(intf, force);
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        ByteBuffer coding = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
        // Request 0x20 is CDC SET_LINE_CODING: a little-endian 4-byte rate, then the stop, parity
        // and data-bits bytes; bytes 00 C2 01 00 02 02 07 record "line coding 115200 stop=2
        // parity=2 bits=7". Other requests are not recorded, and every request reports its full
        // length as done.
        if (request == 0x20) tell("line coding " + coding.getInt() + " stop=" + coding.get() + " parity=" + coding.get() + " bits=" + coding.get());
        return length;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // The form without an offset reads into the buffer from index 0.
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        try {
            // Whatever the endpoint, each bulk transfer waits up to timeout ms for the next chunk
            // and answers -1 when none comes; a longer chunk is cut to length, so "kg\r\n" read
            // with length 2 gives "kg" and 2, and the rest is lost.
            byte[] chunk = sends.get(name()).poll(timeout, TimeUnit.MILLISECONDS);
            if (chunk == null) return -1;
            System.arraycopy(chunk, 0, buffer, offset, Math.min(chunk.length, length));
            return Math.min(chunk.length, length);
        } catch (InterruptedException e) {
            // An interrupted wait answers -1, the same as a timeout.
            return -1;
        }
    }
}
