/*
 * Polls the printer status and hands it out to listeners. run loops on its own thread. Where the
 * device supports it, each pass reads IO status through PrinterStatusReader; otherwise it sends a
 * status query through requestStatus when no print work is pending. Replies are handled in
 * requestStatus's response callback or in onDataReceived, the StatusListener entry point the
 * constructor registers on swift devices. Both parse the bytes into statusTmp and pass it to
 * setCallBack, which informs the static listener, the keyed callbacks (only when asked), the
 * printer manager and the notifier. A non-empty callbacks map makes run send notifying queries,
 * one at a time, gated by needsQuery.
 */
package printer.status;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.printer.PrinterManager;
import callback.ResponseCallback;
import usb.OrderChecker;
import notifier.StatusNotifier;
import printer.IminPrintUtils;
import utils.AppLogger;
import utils.ByteUtils;
import utils.DeviceInfo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 查询打印机是否正常
 */
public class PrinterStatusThread implements Runnable, StatusListener {
    /**
     * Loop condition for run; setting it false ends the loop after the current pass and its sleep.
     */
    public boolean running = true;
    /**
     * Single static listener, told of every status passed to setCallBack whether or not callbacks
     * are notified.
     */
    public static StatusCallback listener;
    /**
     * Keys come from addCallback in increasing order, and the skip-list map iterates them in
     * ascending order, so setCallBack notifies callbacks in the order they were added.
     */
    public static volatile ConcurrentSkipListMap<Long, StatusCallback> callbacks = new ConcurrentSkipListMap<>();
    public static volatile long aLong = 0;
    /**
     * One-byte pattern {-1}; consecutive replies equal to it are counted in anInt.
     */
    public byte[] bytes = {(byte) -1};
    /**
     * Counts consecutive replies that match bytes; any other reply resets it to 0.
     */
    public int anInt = 0;
    /**
     * Lets run send only one notifying query at a time while callbacks exist; run clears it, and
     * setCallBack(true, ...) sets it again.
     */
    public static boolean needsQuery = true;
    public static boolean active = true;
    /**
     * Latest status, shared by every parsing path and by run; -1 until a reply or IO reading sets
     * it.
     */
    public static volatile int statusTmp = -1;

    // 从 IO 读取到的打印机状态码
    public static volatile int mWarningFlag = -1;

    /**
     * setCallBack calls this at its end to store each reported status.
     */
    public static void setPrinterStatus(int printerStatus) {
        synchronized (PrinterStatusThread.class) {
            PrinterStatusThread.statusTmp = printerStatus;
        }
    }

    public PrinterStatusThread() {
        // Registers this object as a status listener only on swift devices, so onDataReceived is
        // hooked up only there.
        if (IminPrintUtils.getInstance().isSwiftDevice()) {
            PrinterStatusRegistry.register(this);
        }
    }


    /**
     * Skips the key handed out last time: on the first call aLong and need are both 0, so aLong
     * becomes 1, the callback goes under key 1, need becomes 1 and aLong 2; the next call stores
     * under key 2.
     */
    public static void addCallback(StatusCallback callback) {
        if (aLong == need) {
            ++aLong;
        }
        callbacks.put(aLong, callback);
        need = aLong;
        ++aLong;
    }

    /**
     * 移除第一个与传入对象相同的回调
     */
    public static void clearCallback(StatusCallback callback) {
        try {
            if (callbacks != null && callbacks.size() > 0 && callback != null) {
                Set<Long> set = callbacks.keySet();
                if (set != null && set.size() > 0) {
                    Iterator<Long> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Long key = iterator.next();
                        StatusCallback cb = callbacks.get(key);
                        // Matches by identity, removes only the first hit in ascending key order
                        // and stops, so a callback added twice needs two calls.
                        if (cb != null && cb == callback && cb.equals(callback)) {
                            Log.d("IminPrintUtils_PrinterStatusThread", "8899898 clearCallback clearCallback  = ");
                            callbacks.remove(key);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged, never passed to the caller.
            Log.d("IminPrintUtils_PrinterStatusThread", " clearCallback error  = " + e.getMessage());
        }
    }

    public static void dispatchStatus(PrinterStatusThread thread, boolean notifyCallbacks, int status) {
        thread.setCallBack(notifyCallbacks, status);
    }

    /**
     * Turns a raw reply byte into a status code: 18 gives 0, 26 gives 5, 22 and 50 give 99, 0
     * gives -1, while 1, 3, 7, 8 and any unlisted value, including negative bytes, pass through
     * unchanged.
     */
    public static int mapStatusCode(int statusCode) {
        AppLogger.log("IminPrintUtils_PrinterStatusThread", "返回值 0 1 " + statusCode);
        switch (statusCode) {
            case 0:
                return -1;
            case 1:
                return 1;
            case 3:
                return 3;
            case 7:
                return 7;
            case 8:
                return 8;
            case 18:
                return 0;
            case 22:
            case 50:
                return 99;
            case 26:
                return 5;
        }
        return statusCode;
    }

    /**
     * 执行请求打印机状态的操作并处理回调
     *
     * @param notifyCallbacks 是否是事务打印
     */
    public final void requestStatus(boolean notifyCallbacks) {
        IminPrintUtils.getInstance().sendBytesWithPrefix(new byte[4], IminPrintUtils.getInstance().getNoOpBytes(), true, new ResponseCallback() {
            @Override
            public void onResponse(boolean success, byte[] bytes) {
                AppLogger.log("IminPrintUtils_PrinterStatusThread", "返回值 0 " + success + "    " + Arrays.toString(bytes));
                // A null or empty reply skips parsing and dispatches the previous statusTmp again.
                if (bytes != null && bytes.length > 0) {
                    int total = bytes.length;
                    int start = ByteUtils.indexOf(bytes, (byte) 0x72);
                    // Byte 0x72 followed by another byte decides the status directly: 0x30 gives
                    // 0, 0x34 gives 5, anything else 7.
                    if (start != -1 && bytes.length >= 2 && bytes.length > start + 1) {
                        if (bytes[start + 1] == 0x30) {
                            statusTmp = 0;
                        } else if (bytes[start + 1] == 0x34) {
                            statusTmp = 5;
                        } else {
                            statusTmp = 7;
                        }
                    } else if (IminPrintUtils.getInstance().isSpecialModel()) {
                        statusTmp = mapStatusCode(bytes[total - 1]);
                    } else {
                        // If byte 18 or 49 appears anywhere in the reply, the status is parsed
                        // from byte 0; otherwise the last byte is parsed.
                        int u = ByteUtils.indexOf(bytes, (byte) 18);
                        int q = ByteUtils.indexOf(bytes, (byte) 49);

                        if (u == -1 && q == -1) {
                            statusTmp = IminPrintUtils.getInstance().parseStatus(bytes[total - 1]);
                        } else {
                            statusTmp = IminPrintUtils.getInstance().parseStatus((byte) 0);
                        }

                        // 优先使用 IO 读取到的状态
                        if (IminPrintUtils.getInstance().supportsIoStatus()) {
                            if (DeviceInfo.getPlatform().contains("P4")) {
                                mWarningFlag = PrinterStatusReader.toPrinterCode(PrinterStatusReader.readD4Status());
                            } else {
                                mWarningFlag = PrinterStatusReader.toPrinterCode(PrinterStatusReader.readV3IOStatus());
                            }
                            // Reconciles the query with the IO reading: an IO result of -1 or 99
                            // takes the reply status; a non-zero IO code that differs from the
                            // reply overrides it; IO 0 keeps the reply status. For example, reply
                            // 0 with IO 3 gives 3, and reply 5 with IO 0 stays 5.
                            if (mWarningFlag == -1 || mWarningFlag == 99) {
                                mWarningFlag = statusTmp;
                            } else if (statusTmp != mWarningFlag && mWarningFlag != 0) {
                                statusTmp = mWarningFlag;
                            }
                        }
                    }
                }
                AppLogger.log("IminPrintUtils_PrinterStatusThread", "返回值 " + success + "    " + Arrays.toString(bytes) + "    " + statusTmp);

                // Passes on the caller's flag, so only queries made with true reach the keyed
                // callbacks and reopen needsQuery.
                dispatchStatus(PrinterStatusThread.this, notifyCallbacks, statusTmp);
            }
        });
    }

    /**
     * Key most recently handed out by addCallback, used to avoid reusing it.
     */
    public static volatile long need = 0;

    @Override
    public void onDataReceived(boolean success, byte[] data, byte[] chunk) {
        try {
            AppLogger.log("IminPrintUtils_PrinterStatusThread", "StatusThread 查询打印机状态或者 查询打印结果指令 getPrinterStatus --> \n" + "接收到的指令==》 " + Arrays.toString(data));
            if (success) {
                if (data != null && data.length > 0) {
                    int status;
                    int total = data.length;
                    // Any reply other than {-1} breaks the run of matching replies.
                    if (!ByteUtils.matches(data, bytes)) {
                        anInt = 0;
                    }
                    int start = ByteUtils.indexOf(data, (byte) 0x72);
                    if (start != -1 && data.length >= 2 && data.length > start + 1) {
                        if (data[start + 1] == 0x30) {
                            status = 0;
                        } else if (data[start + 1] == 0x34) {
                            status = 5;
                        } else {
                            status = 7;
                        }
                        statusTmp = status;
                        // Also hands the raw byte after the marker to the print utility's state.
                        IminPrintUtils.setState(data[start + 1]);
                    } else if (ByteUtils.matches(data, bytes)) {
                        AppLogger.log("IminPrintUtils_PrinterStatusThread", " StatusThread getPrinterStatus values = " + (int) data[0] + " anInt:次数" + anInt);

                        anInt++;
                        if (anInt > 50) {

                            setCallBack(false, -1);
                            anInt = 0;
                            statusTmp = -1;
                            IminPrintUtils.setState(-1);

                            IminPrintUtils.getInstance().initSpiPrinter();
                        }
                    } else if (IminPrintUtils.getInstance().isSpecialModel()) {
                        status = mapStatusCode(data[total - 1]);
                        statusTmp = status;
                    } else {
                        int u = ByteUtils.indexOf(data, (byte) 18);
                        int q = ByteUtils.indexOf(data, (byte) 49);

                        if (u == -1 && q == -1) {
                            status = IminPrintUtils.getInstance().parseStatus(data[total - 1]);
                        } else {
                            status = IminPrintUtils.getInstance().parseStatus((byte) 0);
                        }
                        statusTmp = status;
                    }

                    // The notifier and printer manager get the status before the 104-to-0 remap,
                    // so a reply of 104 is published as 104 there while setCallBack below reports
                    // 0.
                    StatusNotifier.notifyStatus(statusTmp);

                    //表示查询到的打印机状态
                    PrinterManager.setPrinterStatus(statusTmp);
                    AppLogger.log("IminPrintUtils_PrinterStatusThread", "监听器是否是null statusstatusstatusstatus==>  " + statusTmp + "    " + (listener != null));

                    if (statusTmp == 104) {
                        statusTmp = 0;
                    }
                }
            }
            // Runs even when success is false or data is empty, reporting the previous statusTmp
            // again without notifying callbacks.
            setCallBack(false, statusTmp);
            AppLogger.log("IminPrintUtils_PrinterStatusThread", " StatusThread getPrinterStatus values = " + (int) data[0] + " printerStatus:" + statusTmp);
        } catch (Exception e) {
            AppLogger.log("IminPrintUtils_PrinterStatusThread", "onDataReceived " + e.getMessage());
        }

    }


    /**
     * Steps run in a fixed order: listener, then callbacks when asked, then statusTmp, printer
     * manager, notifier and print state. An exception from any step skips the rest and is only
     * logged.
     */
    public final void setCallBack(boolean notifyCallbacks, int status) {
        try {
            if (listener != null) {
                listener.onStatus(status);
            }
            AppLogger.log("IminPrintUtils_PrinterStatusThread", "setCallBack==> " + status);
            if (notifyCallbacks) {
                // Set before the callbacks run so that the next pass of run may send another
                // notifying query.
                needsQuery = true;
                if (PrinterStatusThread.callbacks != null && PrinterStatusThread.callbacks.size() > 0) {
                    Set<Long> set = PrinterStatusThread.callbacks.keySet();
                    if (set != null && set.size() > 0) {
                        for (Long key : set) {
                            StatusCallback cb = PrinterStatusThread.callbacks.get(key);
                            if (cb != null) {
                                cb.onStatus(status);
                            }
                        }
                    }
                }
            }
            setPrinterStatus(status);
            PrinterManager.setPrinterStatus(status);
            StatusNotifier.notifyStatus(status);
            IminPrintUtils.setPrintState(status);
        } catch (Exception e) {
            Log.d("IminPrintUtils_PrinterStatusThread", " setCallBack error  = " + e.getMessage());
        }
    }

    @Override
    public void run() {
        // Prepares a Looper for this thread; after the loop it is asked to quit before loop() is
        // entered, so loop() only drains what was already queued.
        Looper.prepare();
        while (running) {
            try {
                AppLogger.log("IminPrintUtils_PrinterStatusThread", "IminPrintUtils------> PrinterStatusThread  " + (OrderChecker.getInstance().status) + "   " + statusTmp + "    是否存在打印数据=》 " + ((PrinterManager.printQueue.size() == 0 && !PrinterManager.printerBusy && callbacks.size() == 0 && IminPrintUtils.printQueue.size() == 0)));
                // Continues while IO reading is still enabled or the model is not one of the
                // listed D1 or Max models, and only if the device supports IO status or is a swift
                // device; otherwise the loop exits.
                if ((PrinterStatusReader.enabled || !DeviceInfo.getModel().equals("D1") && !DeviceInfo.getModel().equals("D1-Pro") && !DeviceInfo.getModel().contains("Max") && !DeviceInfo.getModel().contains("MAX")) && (IminPrintUtils.getInstance().supportsIoStatus() || IminPrintUtils.getInstance().isSwiftDevice())) {
                    if (IminPrintUtils.getInstance().supportsIoStatus()) {
                        if (DeviceInfo.getPlatform().contains("P4")) {
                            mWarningFlag = PrinterStatusReader.toPrinterCode(PrinterStatusReader.readD4Status());
                        } else {
                            mWarningFlag = PrinterStatusReader.toPrinterCode(PrinterStatusReader.readV3IOStatus());
                        }
                        // When IO gives nothing usable, falls back to a notifying query, but only
                        // when no print queue, busy printer or registered callback is pending;
                        // otherwise the IO code becomes the status.
                        if (mWarningFlag == -1 || mWarningFlag == 99) {
                            //走传统的查询方式
                            if (PrinterManager.printQueue.size() == 0 && !PrinterManager.printerBusy && callbacks.size() == 0 && IminPrintUtils.printQueue.size() == 0) {
                                requestStatus(true);
                            }
                        } else {
                            statusTmp = mWarningFlag;
                        }
                        // On IO-capable devices the current statusTmp is reported on every pass,
                        // without notifying callbacks.
                        setCallBack(false, statusTmp);
                    } else if (!PrinterManager.inTransaction && PrinterManager.printQueue.size() == 0 && !PrinterManager.printerBusy && callbacks.size() == 0 && IminPrintUtils.printQueue.size() == 0) {
                        Log.i("IminPrintUtils_PrinterStatusThread", "SPI 传入的参数===》: 正常情况下获取打印机状态 ");
                        requestStatus(false);
                        //走传统的查询方式
                    }
                    if (callbacks != null && callbacks.size() > 0) {
                        Log.i("IminPrintUtils_PrinterStatusThread", "SPI 传入的参数===》: 事务打印获取打印机状态 === " + needsQuery);
                        // With callbacks registered, only one notifying query is outstanding: the
                        // flag is cleared here and set again when setCallBack(true, ...) delivers
                        // the result.
                        if (needsQuery) {
                            needsQuery = false;
                            requestStatus(true);
                        }
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                AppLogger.log("IminPrintUtils_PrinterStatusThread", "IminPrintUtils------> PrinterStatusThread e " + e.getMessage());
            }

            // Pauses 1 s between passes while the polling condition holds; the 2 s branch applies
            // when it no longer holds here, for example after an exception in the pass.
            if ((PrinterStatusReader.enabled || !DeviceInfo.getModel().equals("D1") && !DeviceInfo.getModel().equals("D1-Pro") && !DeviceInfo.getModel().contains("Max") && !DeviceInfo.getModel().contains("MAX")) && (IminPrintUtils.getInstance().supportsIoStatus() || IminPrintUtils.getInstance().isSwiftDevice())) {
                SystemClock.sleep(1000);
            } else {
                SystemClock.sleep(2000);
            }
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
