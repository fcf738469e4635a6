/*
 * Loops, polling PrinterManager.printQueue and passing each command to handle, which turns it into
 * raw bytes for IminPrintUtils.sendRawData. printerBusy is set while a command is handled and is
 * cleared only when a poll finds the queue empty. The loop checks printerThread on every pass.
 */
package printer;

import android.os.SystemClock;

import app.printer.PrinterManager;
import command.PrintCommand;
import utils.AppLogger;
import utils.BitmapUtils;

/**
 * Consumer of PrinterManager.printQueue ("PrinterThread"): turns each command into IminPrintUtils
 * jobs, in queue order, while PrinterManager.printerBusy is set. It stops once IminPrintUtils drops it.
 */
public class PrintBuffer implements Runnable {
    /** Transaction buffer, cleared by PrinterManager. */
    public static volatile boolean hasData = false;
    public static volatile byte[] data = new byte[0];

    @Override
    public void run() {
        while (IminPrintUtils.getInstance().printerThread == this) {
            PrintCommand command = (PrintCommand) PrinterManager.printQueue.poll();
            if (command == null) {
                PrinterManager.printerBusy = false;
                // The 10 ms sleep keeps an empty queue from spinning the CPU, so a newly queued
                // command waits up to about that long.
                SystemClock.sleep(10);
                continue;
            }
            PrinterManager.printerBusy = true;
            try {
                handle(command);
            } catch (Exception e) {
                AppLogger.error("IminPrintUtils_PrinterThread", "command " + command.getType() + " " + e.getMessage());
            }
        }
    }

    public void handle(PrintCommand command) {
        AppLogger.debug("IminPrintUtils_PrinterThread", "command " + command.getType());
        switch (command.getType()) {
            case 1:
                IminPrintUtils.initializePrinter();
                break;
            case 3:
                IminPrintUtils.getInstance().sendRawData(command.getData());
                break;
            case 27:
                // Type 27 passes the bitmap through prepareForPrint before rastering it at the
                // printer's bitmap width; type 34 rasters the bitmap as given, with the last flag
                // set.
                IminPrintUtils.getInstance().sendRawData(BitmapUtils.toRaster(BitmapUtils.prepareForPrint(command.getBitmap()), IminPrintUtils.getBitmapWidth(), false));
                break;
            case 34:
                IminPrintUtils.getInstance().sendRawData(BitmapUtils.toRaster(command.getBitmap(), IminPrintUtils.getBitmapWidth(), true));
                break;
            default:
                // Type 2 (queued by the PrinterManager constructor) carries no bytes.
                break;
        }
    }
}
