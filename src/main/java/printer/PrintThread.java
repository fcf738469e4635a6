/*
 * Runs as the consumer of IminPrintUtils.printQueue, taking one job at a time under the shared
 * canPrint gate. run() polls the queue head and hands each job to printJob, which writes it over
 * the USB or SPI link chosen by IminPrintUtils.connectType. printJob then reports through the
 * job's callback, removes the job and usually reopens the gate. A non-direct job that carries
 * pending data is moved to pendingQueue instead, and the gate stays closed until canPrint is set
 * true again.
 */
package printer;

import android.os.Looper;
import android.os.SystemClock;

import app.printer.PrinterManager;
import callback.ResponseCallback;
import job.PrintJob;
import notifier.StatusNotifier;
import usb.OrderChecker;
import utils.AppLogger;

public class PrintThread implements Runnable {
    /**
     * Static and volatile so every thread sees the gate: run() takes a job only while it is true
     * and closes it before printing.
     */
    public static volatile boolean canPrint = true;
    /**
     * Loop condition of run(); stopThreads sets it false to end the loop.
     */
    public boolean running;
    public byte[] data;

    public PrintThread() {
        data = new byte[1];
        running = true;
        AppLogger.debug("IminPrintUtils_PrintThread", "");
    }

    public final void printJob(PrintJob job) {
        ResponseCallback callback = job.getCallback();
        AppLogger.info("IminPrintUtils_PrintThread","printbyteUSB   ,===》"+job.getInfo());
        try {


            // Direct jobs are written once, the callback is told the outcome, and the gate reopens
            // whatever happened.
            if (job.isDirect()) {
                if (PrinterManager.PrinterType.USB.getValue() == IminPrintUtils.connectType) {
                    // The USB write returns a count, and only a result above 0 is reported as
                    // success.
                    int result = OrderChecker.getInstance().write(job.getData(), job.getData().length);

                    if (callback != null)
                        callback.onResponse(result > 0, null);

                    AppLogger.info("IminPrintUtils_PrintThread", "" + result);

                } else if (PrinterManager.PrinterType.BLUETOOTH.getValue() == IminPrintUtils.connectType) {
                    IminPrintUtils.currentSession();
                    // No Bluetooth session sends the bytes, so the job is reported as not printed.
                    if (callback != null)
                        callback.onResponse(false, null);

                } else if (PrinterManager.PrinterType.SPI.getValue() == IminPrintUtils.connectType) {
                    // The SPI write returns no result here, so the callback always reports
                    // success.
                    StatusNotifier.getInstance().write(job.getData());
                    if (callback != null)
                        callback.onResponse(true, null);

                }

                // Removes this job object itself rather than whatever is at the head.
                IminPrintUtils.printQueue.remove(job);
                PrintThread.canPrint = true;
            } else {
                if (PrinterManager.PrinterType.USB.getValue() == IminPrintUtils.connectType) {
                    int result = OrderChecker.getInstance().write(job.getData(), job.getData().length);
                    AppLogger.error("IminPrintUtils_PrintThread", "" + result);
                    // On success a job with pending data moves to pendingQueue and leaves canPrint
                    // false, so run() takes no further job for now.
                    if (result > 0) {
                        if (job.getPendingData() != null) {
                            IminPrintUtils.pendingQueue.offer(job);
                            IminPrintUtils.printQueue.remove();
                        } else {
                            IminPrintUtils.printQueue.remove();
                            PrintThread.canPrint = true;
                        }
                    } else {
                        // A failed non-direct USB write is reported as false, dropped, and the
                        // gate reopens.
                        if (job.getCallback() != null)
                            job.getCallback().onResponse(false, null);

                        IminPrintUtils.printQueue.remove();
                        PrintThread.canPrint = true;
                    }
                } else if (PrinterManager.PrinterType.SPI.getValue() == IminPrintUtils.connectType) {
                    StatusNotifier.getInstance().write(job.getData());
                    if (job.getPendingData() != null) {
                        IminPrintUtils.pendingQueue.offer(job);
                        IminPrintUtils.printQueue.remove();
                    } else {
                        IminPrintUtils.printQueue.remove();
                        PrintThread.canPrint = true;
                    }
                } else {
                    // Non-direct jobs on any other link, Bluetooth included, are failed and
                    // dropped.
                    if (callback != null)
                        callback.onResponse(false, null);

                    IminPrintUtils.printQueue.remove();
                    PrintThread.canPrint = true;
                }
            }
        }catch (Exception e){
            // A throwing job is dropped and the gate reopened so the queue does not stall; no
            // callback is made on this path.
            AppLogger.info("IminPrintUtils_PrintThread","printbyteUSB   ,===》"+e.getMessage());
            IminPrintUtils.printQueue.remove(job);
            PrintThread.canPrint = true;
        }

    }

    @Override
    public void run() {
        PrintJob job = null;
        // Gives this worker thread its own Looper before polling starts.
        Looper.prepare();
        while (running) {
            try {
                if (PrintThread.canPrint) {
                    if (IminPrintUtils.printQueue == null || IminPrintUtils.printQueue.size() <= 0) {
                        // An empty queue keeps the gate open and waits 10 ms before checking
                        // again.
                        canPrint = true;
                        SystemClock.sleep(10);
                    } else {
                        // The gate closes before printJob, so later passes skip taking a job until
                        // printJob or another holder reopens it.
                        canPrint = false;
                        job = IminPrintUtils.printQueue.peek();
                        if (job != null) {
                            printJob(job);
                        } else {
                            canPrint = true;
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.info("IminPrintUtils_PrintThread", " print exception ...." + e.getMessage());
            }
            // Each pass also waits 5 ms, so an idle pass takes about 15 ms.
            SystemClock.sleep(5);
        }
        // Reached once running is false; the Looper is asked to quit safely before loop() is
        // entered.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

}
