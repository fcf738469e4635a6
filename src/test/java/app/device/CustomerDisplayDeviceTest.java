/*
 * Drives CustomerDisplayDevice and ImplementacaoPIX4 under Robolectric against a simulated
 * display. The Link shadow hands every bulk write on a USB connection to the static Display and
 * serves bulk reads from it. PermissionDialog answers permission requests with the grant state
 * that plug() registered. setUp replaces display before each test, so frames and upload state
 * never carry over between tests. USB connections go through offMain so the main looper can
 * deliver the permission result while connect waits; one test talks to a pseudo-terminal instead
 * of USB.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import com.altania.e1.Display.ImplementacaoPIX4;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import usbutil.CrcUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomerDisplayDeviceTest.Link.class, CustomerDisplayDeviceTest.PermissionDialog.class})
public class CustomerDisplayDeviceTest {
    /** The PIX4 display at the far end of the USB link: keeps the frames, answers the upload handshake. */
    static class Display {
        /**
         * Every bulk write in arrival order, including the upload header and each image chunk.
         */
        final List<byte[]> frames = new ArrayList<>();
        /**
         * Buffers of control transfers with request 0x20 only.
         */
        final List<byte[]> control = new ArrayList<>();
        /**
         * Image bytes collected after an upload header.
         */
        final ByteArrayOutputStream image = new ByteArrayOutputStream();
        /**
         * Upload length taken from the header; -1 means no upload is under way.
         */
        int expected = -1;
        /**
         * When set, corrupts the CRC of a received image and makes every control transfer return
         * -1.
         */
        boolean faulty;
        /**
         * Number of upcoming reads that fail with -1 before the answer is served.
         */
        int misses;
        /**
         * Bytes still owed to reads; each read consumes them from the front.
         */
        byte[] answer = {};

        void receive(byte[] data) {
            // While an upload is in progress every write counts as image data. Once image.size
            // reaches expected, the answer becomes the CRC of what arrived plus a newline; faulty
            // flips the lowest bit of the first byte first, so the CRC differs.
            if (expected > 0) {
                image.write(data, 0, data.length);
                if (image.size() < expected) return;
                byte[] got = image.toByteArray();
                if (faulty) got[0] ^= 1;
                answer = (CrcUtils.compute(got, got.length) + "\n").getBytes();
                expected = -1;
            } else if (data[0] != 0x02) {
                // A write not starting with 0x02 is read as the header "name,length,crc\n". Field
                // 1 is the length, so "P1.jpg,1234,…" sets expected to 1234, and the answer is OK.
                expected = Integer.parseInt(new String(data).trim().split(",")[1]);
                answer = "OK\n".getBytes();
            }
            // Chunks are recorded as well, so in upload tests frames.get(0) is the header and the
            // later frames are chunks.
            frames.add(data);
        }

        int answer(byte[] buffer, int offset, int length) {
            // Each pending miss fails one read and serves nothing.
            if (misses > 0) {
                misses--;
                return -1;
            }
            // Serves at most length bytes and keeps the rest for the next read; an empty answer
            // returns 0.
            int n = Math.min(length, answer.length);
            System.arraycopy(answer, 0, buffer, offset, n);
            answer = Arrays.copyOfRange(answer, n, answer.length);
            return n;
        }
    }

    // The shadows hold no reference to the test object, so they reach the fake through this static
    // field.
    static Display display;

    @Implements(UsbDeviceConnection.class)
    public static class Link extends ShadowUsbDeviceConnection {
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // IN reads are served from display.answer. Every other transfer is a write, passed on
            // as a copy of just the written slice so the caller reusing its buffer cannot change a
            // recorded frame.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) return display.answer(buffer, offset, length);
            display.receive(Arrays.copyOfRange(buffer, offset, offset + length));
            return length;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // The overload without an offset forwards with offset 0, so both overloads reach the
            // same fake.
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length, int timeout) {
            // Only request 0x20 is recorded; while faulty, every control transfer fails, which the
            // connect failure test relies on.
            if (request == 0x20) display.control.add(Arrays.copyOf(buffer, length));
            return display.faulty ? -1 : length;
        }
    }

    /** The user answering the permission dialog: yes when the device was added with permission. */
    @Implements(UsbManager.class)
    public static class PermissionDialog extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent intent) throws Exception {
            // Grants exactly when plug() was called with permitted=true; the intent result arrives
            // through the main looper.
            intent.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                    .putExtra(UsbManager.EXTRA_DEVICE, device)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, hasPermission(device)));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // JUnit builds a new test object for each test method, so each test gets its own device
    // instance.
    private final CustomerDisplayDevice dsp = new CustomerDisplayDevice(app);

    @Before
    public void setUp() {
        display = new Display();
    }

    // Builds a device with one configuration and one interface of dataClass, holding bulk IN 0x81
    // and OUT 0x01 endpoints of 64 bytes. It is registered with the given permission, and every
    // call uses the same device name.
    private UsbDevice plug(int vid, int pid, int dataClass, boolean permitted) {
        UsbInterface data = new UsbInterface(0, 0, null, dataClass, 0, 0);
        data.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        config.setInterfaces(new Parcelable[] {data});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vid, pid, 0, 0, 0, null, null, "1",
                new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, permitted);
        return device;
    }

    /** Runs a call off the main thread, as ImplementacaoPIX4 does, while the main looper delivers broadcasts. */
    @SuppressWarnings("unchecked")
    private <T> T offMain(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        Thread thread = new Thread(() -> {
            // An exception is stored in place of the result and returned to the caller as the
            // value.
            try { result[0] = call.call(); } catch (Exception e) { result[0] = e; }
        });
        thread.start();
        // The main looper is idled while the call runs so broadcasts it waits on are delivered;
        // the final idle delivers any sent just before it ended.
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (T) result[0];
    }

    private List<String> broadcasts() {
        // Keeps only the actions with the two service prefixes, in the order they were sent.
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction)
                .filter(a -> a.startsWith("com.usbservice") || a.startsWith("com.connectivity")).collect(Collectors.toList());
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        // Ints are cut to their low byte, so values such as 0xC2 fit.
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void cdcDisplayConnectsDrawsAndDisconnects() throws Exception {
        UsbDevice device = plug(0x0483, 0x5740, UsbConstants.USB_CLASS_CDC_DATA, true);
        // Runs off the main thread because connect waits for the permission broadcast.
        assertEquals(0, (int) offMain(() -> dsp.connect("USB", 19200, 0)));
        assertTrue(dsp.isConnected());
        // 19200 is 0x4B00, sent little-endian as 00 4B 00 00 and followed by 0, 0, 8.
        assertArrayEquals(bytes(0x00, 0x4B, 0, 0, 0, 0, 8), display.control.get(display.control.size() - 1));

        assertTrue(dsp.sendColorText("Ola", 2, 22, 10, 300, 0x005344));
        assertTrue(dsp.sendUtf8Text("pix", 100, 10, 20));
        assertTrue(dsp.clearScreen());
        assertTrue(dsp.resetDisplay());
        // Numbers go high byte first: 300 becomes 1,44 and colour 0x005344 becomes 0,0x53,0x44.
        // The text ends with a 0 byte.
        assertArrayEquals(bytes(2, 8, 9, 2, 22, 0, 10, 1, 44, 0, 0x53, 0x44, 'O', 'l', 'a', 0), display.frames.get(0));
        assertArrayEquals(bytes(2, 8, 6, 0x20, 100, 0, 10, 0, 20, 'p', 'i', 'x', 0), display.frames.get(1));
        display.answer = "stale".getBytes();
        // clearBuffers is expected to drain input the display has pending.
        dsp.clearBuffers();
        assertEquals(0, display.answer.length);

        // A detach broadcast must produce USB_DISCONNECTED after the two broadcasts sent on
        // connect.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.usbservice.USB_PERMISSION_GRANTED", "com.connectivityservices.USB_READY",
                "com.usbservice.USB_DISCONNECTED"), broadcasts());
        // disconnect still returns 0 after the device has gone.
        assertEquals(0, dsp.disconnect());
        assertFalse(dsp.isConnected());
    }

    @Test
    public void pix4ShowsAStoredImageAtItsXAndY() throws Exception {
        plug(0x0483, 0x5740, UsbConstants.USB_CLASS_CDC_DATA, true);
        ImplementacaoPIX4 pix4 = new ImplementacaoPIX4(app);
        assertEquals(0, (int) offMain(pix4::IAbreConexaoDisplay));
        assertEquals(0, pix4.IApresentaImagemDisplay("P1.jpg", 20, 300, 1));
        // Flag 1, then 300 as 1,44 and 20 as 0,20, then the name zero-terminated.
        assertArrayEquals(bytes(2, 8, 6, 1, 1, 44, 0, 20, 'P', '1', '.', 'j', 'p', 'g', 0), display.frames.get(0));
    }

    @Test
    public void pl2303DisplayConnectsAtTheBaudRateAndDisconnects() throws Exception {
        // Vendor-specific interface class 0xFF.
        plug(0x067B, 0x23A3, 0xFF, true);
        assertEquals(0, (int) offMain(() -> dsp.connect("USB", 115200, 0)));
        // 115200 is 0x1C200, so the first control buffer starts 00 C2 01 00.
        assertArrayEquals(bytes(0x00, 0xC2, 0x01, 0, 0, 0, 8), display.control.get(0));
        assertTrue(dsp.clearScreen());
        assertArrayEquals(bytes(2, 8, 1), display.frames.get(0));
        display.answer = "OK\n".getBytes();
        // One failed read comes first, so read must retry within its 500 ms to return the 3 bytes.
        display.misses = 1;
        byte[] reply = new byte[3];
        assertEquals(3, dsp.read(reply, 0, 3, 500, false, (byte) 0));
        assertArrayEquals("OK\n".getBytes(), reply);
        assertEquals(0, dsp.disconnect());
        assertFalse(dsp.isConnected());
    }

    @Test
    public void ttyDisplayThroughAPseudoTerminal() throws Exception {
        // script gives the shell a pseudo-terminal. raw -echo passes bytes through unchanged, tty
        // prints its path, and sleep keeps it open.
        Process term = new ProcessBuilder("script", "-qfc", "stty raw -echo; tty; sleep 60", "/dev/null").start();
        try {
            InputStream fromApp = term.getInputStream();
            StringBuilder tty = new StringBuilder();
            // The first output line is the terminal's path, which connect opens directly.
            for (int c; (c = fromApp.read()) != '\n'; ) tty.append((char) c);
            assertEquals(0, dsp.connect(tty.toString().trim(), 9600, 0));
            assertTrue(dsp.isConnected());
            assertTrue(dsp.sendAsciiText("P1.jpg", 0, 0, 0));
            // The 15 bytes written to the terminal come back unchanged on the process output.
            assertArrayEquals(bytes(2, 8, 6, 0, 0, 0, 0, 0, 'P', '1', '.', 'j', 'p', 'g', 0), fromApp.readNBytes(15));
            assertEquals(0, dsp.disconnect());
            assertFalse(dsp.isConnected());
        } finally {
            // Destroyed in finally so the sleeping process does not outlive a failed test.
            term.destroy();
        }
    }

    // Writes a fully transparent PNG of the given size to a temp file and returns its path.
    private String image(int width, int height) throws Exception {
        File file = File.createTempFile("img", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void uploadSendsNameLengthCrcThenChunksAndChecksTheDisplaysCrc() throws Exception {
        plug(0x0483, 0x5740, UsbConstants.USB_CLASS_CDC_DATA, true);
        offMain(() -> dsp.connect("USB", 9600, 0));
        String path = image(400, 600);
        // A 400x600 image is uploaded with a requested size of 320x480.
        assertEquals(0, (int) offMain(() -> dsp.uploadImage("P1.jpg", path, 320, 480)));
        byte[] sent = display.image.toByteArray();
        // The header names the file, then gives the length and CRC of exactly the bytes the
        // display collected.
        assertEquals("P1.jpg," + sent.length + "," + CrcUtils.compute(sent, sent.length) + "\n", new String(display.frames.get(0)));
        // More than 256 bytes means at least two chunks follow the header.
        assertTrue(sent.length > 256);
        // Every chunk except the last is 256 bytes; the last may be shorter, so it is left out of
        // the check.
        for (byte[] chunk : display.frames.subList(1, display.frames.size() - 1)) assertEquals(256, chunk.length);
    }

    @Test
    public void uploadFailsWhenTheDisplaysCrcDiffers() throws Exception {
        plug(0x0483, 0x5740, UsbConstants.USB_CLASS_CDC_DATA, true);
        offMain(() -> dsp.connect("USB", 9600, 0));
        display.faulty = true;
        String path = image(32, 32);
        // The display's CRC differs from the sent one, and uploadImage must return -3.
        assertEquals(-3, (int) offMain(() -> dsp.uploadImage("P1.jpg", path, 32, 32)));
    }

    @Test
    public void withoutADisplayOrItsPermissionNothingConnects() throws Exception {
        // With no device registered, connect returns -1.
        assertEquals(-1, (int) offMain(() -> dsp.connect("USB", 9600, 0)));
        assertFalse(dsp.isConnected());

        plug(0x0483, 0x5740, UsbConstants.USB_CLASS_CDC_DATA, false);
        assertEquals(-1, (int) offMain(() -> dsp.connect("USB", 9600, 0)));
        // A refused CDC display produces only the not-granted broadcast.
        assertEquals(List.of("com.usbservice.USB_PERMISSION_NOT_GRANTED"), broadcasts());

        plug(0x067B, 0x23A3, 0xFF, false);
        assertEquals(-1, (int) offMain(() -> dsp.connect("USB", 9600, 0)));
        plug(0x067B, 0x23A3, 0xFF, true);
        // The control transfer fails, so even a permitted PL2303 must not connect.
        display.faulty = true;
        assertEquals(-1, (int) offMain(() -> dsp.connect("USB", 9600, 0)));
        assertFalse(dsp.isConnected());
    }
}
