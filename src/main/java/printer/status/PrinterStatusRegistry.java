package printer.status;

import android.os.SystemClock;

import app.printer.PrinterManager;
import job.PrintJob;
import notifier.StatusNotifier;
import printer.IminPrintUtils;
import printer.PrintThread;
import usb.OrderChecker;
import utils.AppLogger;

import java.util.Arrays;

/**
 * Reads the printer's replies ("ReadThread"/"USBReadThread") from the USB printer or the SPI port.
 * A reply answers the oldest job that waits in IminPrintUtils.pendingQueue, and lets PrintThread go on;
 * every reply also goes to the registered listener. It stops once IminPrintUtils drops it.
 */
public class PrinterStatusRegistry implements Runnable {
    public static volatile StatusListener listener;

    public static void register(StatusListener statusListener) {
        listener = statusListener;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[64];
        while (IminPrintUtils.getInstance().readThread == this) {
            int n = IminPrintUtils.connectType == PrinterManager.PrinterType.SPI.getValue()
                    ? StatusNotifier.getInstance().read(buffer) : OrderChecker.getInstance().read(buffer, 100);
            if (n > 0) {
                onReply(Arrays.copyOf(buffer, n));
            } else {
                SystemClock.sleep(10);
            }
        }
    }

    public void onReply(byte[] reply) {
        AppLogger.log("IminPrintUtils_ReadThread", "reply " + Arrays.toString(reply));
        PrintJob job = IminPrintUtils.pendingQueue.poll();
        if (job != null) {
            try {
                if (job.getCallback() != null) {
                    job.getCallback().onResponse(true, reply);
                }
            } catch (Exception e) {
                AppLogger.error("IminPrintUtils_ReadThread", "callback " + e.getMessage());
            }
            PrintThread.canPrint = true;
        }
        StatusListener current = listener;
        if (current != null) {
            current.onDataReceived(true, reply, reply);
        }
    }
}
