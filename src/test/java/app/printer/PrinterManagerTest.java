/*
 * Runs the printer stack against UsbPrinterShadow and a SystemClock.sleep that really waits, so
 * its threads run alongside the test. The test polls with await until their effects show.
 * freshChain resets the singletons and static status fields before each test. Byte checks cut the
 * sent stream with from() at the test's first command, so earlier bytes don't affect them.
 */
package app.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import callback.ResponseCallback;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import printer.IminPrintUtils;
import printer.PrintThread;
import printer.status.PrinterStatusThread;
import spi.SpiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbPrinterShadow.class, RealSleepShadow.class})
public class PrinterManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshChain() {
        // Static state survives between tests in one JVM, so each field is reset to its starting
        // value here.
        PrinterManager.instance = null;
        PrinterManager.printerStatus = -1;
        PrinterStatusThread.statusTmp = -1;
        IminPrintUtils.printState = -1;
        PrintThread.canPrint = true;
        UsbPrinterShadow.replies.clear();
        UsbPrinterShadow.received.reset();
        // The status byte answered to polls unless a test sets another before opening.
        UsbPrinterShadow.status = 0x12;
    }

    private PrinterManager openUsb() {
        // The printer is registered with permission granted before the manager is created, reset
        // and initialised for USB.
        UsbDevice printer = UsbPrinterShadow.printer(0x0519, 0x2013);
        UsbManager usb = context.getSystemService(UsbManager.class);
        shadowOf(usb).addOrUpdateUsbDevice(printer, true);
        PrinterManager manager = PrinterManager.getInstance(context);
        manager.resetDevice();
        manager.initPrinter(PrinterManager.PrinterType.USB);
        return manager;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 500 tries, about 5 seconds, and then asserts so that a
        // timeout fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static byte[] from(byte[] all, byte[] start) {
        // Returns the tail of all from the first occurrence of start, or an empty array when start
        // never appears.
        for (int i = 0; i + start.length <= all.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(all, i, i + start.length), start)) {
                return Arrays.copyOfRange(all, i, all.length);
            }
        }
        return new byte[0];
    }

    private static Bitmap grey(int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
        // Opaque mid grey, which gray() turns into 128, exactly the threshold.
        bitmap.eraseColor(0xFF808080);
        return bitmap;
    }

    @Test
    public void usbPrinterReceivesRawBytesBitmapsAndColourChartsInOrder() throws Exception {
        PrinterManager manager = openUsb();
        manager.sendRawData(new byte[] {0x1B, 0x61, 0x01});
        manager.printBitmap(grey(8));
        // Dithering trace: pixel 0 is 128, printed white, with error -127. Pixel 1 gets 128-55=73
        // and prints black, then pixel 2 gets 128+31=159 and prints white.
        manager.printColorChart(grey(8));
        manager.sendRawData(new byte[] {0x0A});
        // The bitmap is cut at half grey (all white); the colour chart is dithered (every other dot).
        byte[] expected = {0x1B, 0x61, 0x01, 0x1D, 0x76, 0x30, 0, 1, 0, 1, 0, 0x00, 0x1D, 0x76, 0x30, 0, 1, 0, 1, 0, 0x55, 0x0A};
        // Output is sent asynchronously, so the test waits for the full expected length before
        // comparing.
        await(() -> from(UsbPrinterShadow.sent(), new byte[] {0x1B, 0x61, 0x01}).length == expected.length);
        assertArrayEquals(expected, from(UsbPrinterShadow.sent(), new byte[] {0x1B, 0x61, 0x01}));
    }

    @Test
    public void spiPrinterOnM2GetsTheBytesAndTheStatusPollReportsItsRegister() throws Exception {
        // M2-203 is in DeviceInfo.getSpiModels, and SpiManager's register is set to 26 before
        // init.
        ShadowBuild.setModel("M2-203");
        SpiManager.getInstance().status = 26;
        PrinterManager manager = PrinterManager.getInstance(context);
        manager.initPrinter(PrinterManager.PrinterType.SPI);
        manager.sendRawData(new byte[] {0x41, 0x0A});
        await(() -> {
            byte[] printed = SpiManager.getInstance().printed.toByteArray();
            return printed.length >= 2 && printed[printed.length - 2] == 0x41 && printed[printed.length - 1] == 0x0A;
        });
        // Register 26 (the model's paper-out reply) comes back as status 5.
        await(() -> manager.getPrinterStatus() == 5);
        // -2 marks the callback as not yet run; the assertion expects reportStatus to call it
        // before returning.
        int[] reported = {-2};
        manager.reportStatus(PrinterManager.PrinterType.SPI, status -> reported[0] = status);
        assertEquals(5, reported[0]);
    }

    @Test
    public void usbStatusIsReadDirectlyAndPolledToTheRegisteredCallbacks() throws Exception {
        ShadowBuild.setModel("Swift 1");
        UsbPrinterShadow.status = 0x04;
        PrinterManager manager = openUsb();
        // Waits for the queue to drain and the printer to be idle before reading status directly.
        await(() -> PrinterManager.printQueue.isEmpty() && !PrinterManager.printerBusy);
        assertEquals(3, manager.checkPrintStatus(PrinterManager.PrinterType.USB));
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        PrinterStatusThread.addCallback(statuses::add);
        await(() -> statuses.contains(3));
    }

    @Test
    public void aJobWaitingForItsReplyHoldsBackTheNextJob() throws Exception {
        openUsb();
        List<byte[]> answers = new CopyOnWriteArrayList<>();
        ResponseCallback callback = (success, data) -> answers.add(data);
        // 10 04 01 waits for a reply, and 0x42, queued after it, must stay unsent until that reply
        // comes.
        IminPrintUtils.getInstance().sendBytesWithPrefix(new byte[4], new byte[] {0x10, 0x04, 0x01}, true, callback);
        IminPrintUtils.getInstance().sendRawData(new byte[] {0x42});
        await(() -> from(UsbPrinterShadow.sent(), new byte[] {0x10, 0x04, 0x01}).length > 0);
        Thread.sleep(200);
        assertArrayEquals(new byte[] {0x10, 0x04, 0x01}, from(UsbPrinterShadow.sent(), new byte[] {0x10, 0x04, 0x01}));
        // Queuing 0x16 releases the job: the callback gets it, then 0x42 follows and the tail
        // becomes 4 bytes.
        UsbPrinterShadow.replies.add(new byte[] {0x16});
        await(() -> answers.size() == 1);
        assertArrayEquals(new byte[] {0x16}, answers.get(0));
        await(() -> from(UsbPrinterShadow.sent(), new byte[] {0x10, 0x04, 0x01}).length == 4);
    }

    @Test
    public void aJobThatCannotBeSentIsReportedAndTheQueueGoesOn() throws Exception {
        openUsb();
        await(() -> IminPrintUtils.printQueue.isEmpty() && PrintThread.canPrint);
        List<Boolean> results = new CopyOnWriteArrayList<>();
        // With the connect type set to Bluetooth, both jobs must report false.
        IminPrintUtils.connectType = PrinterManager.PrinterType.BLUETOOTH.getValue();
        IminPrintUtils.getInstance().sendRawDataWithCallback(new byte[] {0x41}, (success, data) -> results.add(success));
        IminPrintUtils.getInstance().sendBytesWithPrefix(new byte[4], new byte[] {0x42}, true, (success, data) -> results.add(success));
        await(() -> results.size() == 2);
        assertEquals(List.of(false, false), results);
        IminPrintUtils.connectType = PrinterManager.PrinterType.USB.getValue();
        // A null job must not stop the queue; the next bytes still reach the printer.
        IminPrintUtils.getInstance().sendRawData(null);
        IminPrintUtils.getInstance().sendRawData(new byte[] {0x43, 0x44});
        await(() -> from(UsbPrinterShadow.sent(), new byte[] {0x43, 0x44}).length > 0);
    }

    @Test
    public void aStatusReplyEndingInTheMarkerByteIsStillParsed() throws Exception {
        ShadowBuild.setModel("Swift 1");
        PrinterManager manager = openUsb();
        await(() -> manager.getPrinterStatus() == 0);
        // Status 0x12 first gives 0 on this model, and the reply 00 72 is expected to give 7.
        UsbPrinterShadow.replies.add(new byte[] {0x00, 0x72});
        await(() -> manager.getPrinterStatus() == 7);
    }
}
