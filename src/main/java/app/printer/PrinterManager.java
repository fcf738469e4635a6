/*
 * Holds process-wide printer state and turns print requests into typed PrintCommand objects. Each
 * request goes through enqueueCommand, which puts it either into the shared print queue or, while
 * a transaction is open, into a per-transaction buffer keyed by transId. Most state is static, so
 * every instance and the PrintThread, PrintBuffer and IminPrintUtils helpers read and clear the
 * same flags and queues. getInstance builds one instance, whose constructor resets print
 * parameters, starts the IminPrintUtils worker and queues a startup command; initPrinter then
 * selects the connection type. Status is cached in printerStatus under the class lock and is
 * either reported from that cache or queried from the device in checkPrintStatus.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import command.PrintCommand;
import printer.PrintBuffer;
import printer.PrintThread;
import printer.IminPrintUtils;
import printer.status.PrinterStatusReader;
import printer.status.PrinterStatusThread;
import usb.OrderChecker;
import utils.AppLogger;
import utils.DeviceInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 打印管理器（单例）
 */
public class PrinterManager
{
    public static PrinterManager instance;

    /** 打印队列 */
    public static volatile Queue printQueue=new LinkedBlockingDeque<>();
    public static int pendingCount=0;



    public int getPrinterStatus()
    {
        // Uses the same class lock as setPrinterStatus, so readers see the latest value it wrote.
        synchronized (PrinterManager.class)
        {
            return printerStatus;
        }
    }
    /**
     * Holds the integer value of the last PrinterType passed to initPrinter; -1 until then.
     */
    public static int printerType=-1;
    public PrinterManager(Context context) {
        PrinterManager.appContext = context;
        initialized = false;
        model = DeviceInfo.getModel();
        // Field initializers run before the constructor body, so initParams replaces their
        // defaults: charsPerLine goes from 10 to 32 and offset from 100 to -64.
        initParams();
        IminPrintUtils.getInstance().start();
        PrintCommand printCommand = new PrintCommand();
        printCommand.setType(2);
        // Sent through enqueueCommand, so it is buffered instead of queued if a transaction is
        // already open.
        enqueueCommand(printCommand);

    }

    public static PrinterManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (PrinterManager.class)
            {
                if (instance == null)
                {
                    DeviceInfo.getInstance().init(context.getApplicationContext());
                    instance = new PrinterManager(DeviceInfo.getInstance().getContext());
                }
            }
        }
        return instance;
    }



    public static boolean enabled=true;



    /**
     * Starts at -1; initPrinter queues no setup command while the status is still -1.
     */
    public static int printerStatus = -1;


    public static void setPrinterStatus(int statuss) {
        synchronized (PrinterManager.class) {
            printerStatus =  statuss;
        }
    }

    public void reportStatus(PrinterType printerType,PrinterCallback callback)
    {
        // Only SPI reports status; for any other type, or a null callback, nothing is called.
        if (printerType==PrinterType.SPI&&callback!=null)
        {
            callback.callback(getPrinterStatus());
        }
    }



    public static boolean initialized = false;

    public static String modelName = "";

    public void initPrinter(PrinterType printerType)
    {
        Log.i("IminPrintUtils_", " SDK initPrinter:" + printerType + " ，当前打印机状态==》    " + getPrinterStatus());
        PrinterManager.printerType = printerType.getValue();
        // Switching to a connection type other than the one IminPrintUtils last used clears all
        // flags, queues and transaction buffers before reinitialising.
        if (IminPrintUtils.connectType != PrinterManager.printerType)
        {
            resetState();
        }
        IminPrintUtils.getInstance().initPrinter(printerType);

        // An unknown status or a busy printer leaves the queue untouched.
        if (getPrinterStatus() == -1 || printerBusy)
        {
            return;
        }

        // Pending commands are dropped, so the type-1 setup command carrying the printer type is
        // first in the queue unless a transaction is open.
        printQueue.clear();
        PrintCommand printCommand = new PrintCommand();
        printCommand.setType(1);
        printCommand.setPrinterType(printerType);
        enqueueCommand(printCommand);
    }





    /**
     * 当前是否处于事务中
     */
    public static volatile boolean inTransaction;
    public static volatile boolean printerBusy;
    public static volatile boolean waitingAck;
    public static volatile boolean cutPending;

    /**
     * Returns this class and IminPrintUtils to an idle state: all four transaction flags cleared,
     * transaction buffers and both classes' queues emptied, PrintThread allowed to print again and
     * PrintBuffer marked empty.
     */
    public final void resetState()
    {
        inTransaction = false;
        printerBusy = false;
        waitingAck = false;
        cutPending = false;
        clearTransBuffer();
        printQueue.clear();
        IminPrintUtils.getInstance();
        IminPrintUtils.printQueue.clear();
        IminPrintUtils.getInstance();
        IminPrintUtils.pendingQueue.clear();
        PrintThread.canPrint = true;
        PrintBuffer.hasData = false;
    }

    public void resetDevice() {
        Log.i("IminPrintUtils_", " SDK resetDevice:");
        resetState();
    }

    /**
     * 初始化打印参数为默认值。
     */
    public void initParams() {
        AppLogger.debug("IminPrintUtils_", "initParams 初始化参数:");

        density = 4;
        charsPerLine = 32;
        offset = -64;
        paperOffset = 0;
        marginLeft = 0;
        marginTop = 0;
        fontSize = 6;
        IminPrintUtils.getInstance().resetSettings();
    }




    /**
     * 当前打印机型号。
     */
    public String model = "";

    public boolean cacheEnabled = true;

    public void sendRawData(byte[] data) {

        // Null or empty arrays are ignored; otherwise the bytes are wrapped unchanged in a type-3
        // command.
        if (data == null || data.length == 0) {
            return;
        }
        AppLogger.debug("IminPrintUtils_", "sendRAWData= ");

        PrintCommand pm = new PrintCommand();
        pm.setType(3);
        pm.setData(data);
        enqueueCommand(pm);
    }

    public static byte[] getSettingBytes() {
        return new byte[]{29, 0, 33};
    }

    /**
     * 打印浓度。
     */
    public int density = 4;
    /**
     * 每行字符数。
     */
    public int charsPerLine = 10;
    /**
     * 水平偏移量。
     */
    public int offset = 100;
    /**
     * 走纸偏移量。
     */
    public int paperOffset = 0;
    /**
     * 左边距。
     */
    public int marginLeft = 0;
    /**
     * 上边距。
     */
    public int marginTop = 0;
    /**
     * 字号。
     */
    public int fontSize = 6;

    public static Context appContext;
    /**
     * 打印类型枚举。
     */
    public enum PrinterType {
        /** USB 接口 */
        USB(0),
        /** 串口 */
        SERIAL(1),
        /** 蓝牙 */
        BLUETOOTH(2),
        /** SPI 接口 */
        SPI(3);

        public int value;

        PrinterType(int value) {
            this.value = value;
        }

        /**
         * 将整数值转换为枚举。
         */
        public static PrinterType intToEnum(int value) {
            switch (value) {
                case 0:
                    return USB;
                case 1:
                    return SERIAL;
                case 2:
                    return BLUETOOTH;
                case 3:
                    return SPI;
                default:
                    // Any value outside 0 to 3 falls back to SPI, so intToEnum(7) returns SPI.
                    return SPI;
            }
        }

        /**
         * 获取枚举对应的整数值。
         */
        public int getValue() {
            return this.value;
        }
    }

    public void enqueueCommand(PrintCommand command) {
        if (command == null) {
            return;
        }
        AppLogger.debug("IminPrintUtils_", "printTrans() ==  打印添加数据==> " + command);

        // 事务中按事务编号缓存，否则直接进入打印队列
        if (inTransaction) {
            AppLogger.debug("IminPrintUtils_", "printTrans() ==  事务打印添加数据==> " + transId);
            // Keys are String forms of transId in a sorted map, so their order is textual: "10"
            // sorts before "2".
            if (transBuffers.get(String.valueOf(transId))!=null)
            {
                // transPrintList is a shared static field, reused as the working list for
                // whichever transaction added most recently.
                transPrintList=(List) transBuffers.get(String.valueOf(transId));
            }
            else
            {
                transPrintList= new CopyOnWriteArrayList<>();
            }
            transPrintList.add(command);

            transBuffers.put(String.valueOf(transId), transPrintList);
        } else {
            printQueue.offer(command);
        }
    }

    /**
     * 当前事务中的打印命令列表
     */
    public static List transPrintList;

    public static volatile Map transBuffers=new ConcurrentSkipListMap<>();
    public static volatile List transBitmaps=new CopyOnWriteArrayList<>();
    public static volatile List transRaw= new CopyOnWriteArrayList<>();

    public static volatile int transId=1;

    public void clearTransBuffer()
    {
        AppLogger.debug("IminPrintUtils_", "clearTransPrintBuffer: commit= ");
        transBuffers.clear();
        transBitmaps.clear();
        transRaw.clear();
        // Resets transId to 0 without changing inTransaction, so later commands in an open
        // transaction are buffered under key "0".
        transId=0;
        PrintBuffer.hasData =false;
        PrintBuffer.data =new byte[0];
    }

    public int checkPrintStatus(PrinterType printerType)
    {
        // The device is queried directly for the model names checked here, or when IminPrintUtils
        // reports neither of its two model categories. All other cases go straight to the cached
        // path below.
        if (( !PrinterStatusReader.enabled && (DeviceInfo.getModel().equals("D1") || DeviceInfo.getModel().equals("D1-Pro") || DeviceInfo.getModel().equals("D1 Pro") ||
                DeviceInfo.getModel().contains("Max") || DeviceInfo.getModel().contains("MAX"))) || IminPrintUtils.getInstance().getModel().contains("Swift") ||
                (!IminPrintUtils.getInstance().isFalconModel() && !IminPrintUtils.getInstance().isSpecialModel()))
        {
            // The probe runs only when nothing is queued, the printer is not busy and no status
            // callbacks are registered, so it cannot interleave with a print job.
            if (printQueue.size() == 0 && !printerBusy && PrinterStatusThread.callbacks.size()==0)
            {
                PrintThread.canPrint = true;
                if (!IminPrintUtils.getInstance().isSpecialModel()) {
                    byte[] bys = new byte[1];
                    // Writes the no-op command and reads into bys; a positive count means a byte
                    // arrived, and that byte is parsed into the status code.
                    int bal = OrderChecker.getInstance().writeAndRead(bys, IminPrintUtils.getInstance().getNoOpBytes());
                    Log.d("IminPrintUtils_", "传入的参数===》1:  hhhhhhh==>  " + Arrays.toString(bys));
                    if (bal > 0) {
                        return IminPrintUtils.getInstance().parseStatus(bys[0]);
                    }
                }
            }
        }
        Log.d("IminPrintUtils_", "传入的参数===》1:  UsbPrinter.getInstance().isOpenPrinter ==>  " + OrderChecker.getInstance().isOpenPrinter);
        // Falls back to the cached status when the port is open or the model is special. Bluetooth
        // always gets -1 here, and other types wait 200 ms before reading the cache.
        if  (IminPrintUtils.getInstance().isSpecialModel() || OrderChecker.getInstance().isOpenPrinter )
        {
            switch (printerType)
            {
                case BLUETOOTH:
                    return -1;
                default:
                {
                    SystemClock.sleep(200);
                    return getPrinterStatus();
                }
            }
        }
        return -1;
    }
    /**
     * 打印图片
     */
    public void printBitmap(Bitmap b)
    {
        AppLogger.debug("IminPrintUtils_", "printSingleBitmapNoCache==   ");
        // A null bitmap is ignored; otherwise it is queued as a type-27 command.
        if (b == null)return;
        PrintCommand pm = new PrintCommand() ;
        pm.setType(27);
        pm.setBitmap(b);
        enqueueCommand(pm);
    }
    /**
     * 色票打印
     */
    public void printColorChart(Bitmap b)
    {
        AppLogger.debug("IminPrintUtils_", "printSingleColorChartBitmap==   ");
        // Same as printBitmap, but uses command type 34.
        if (b == null)return;
        PrintCommand pm = new PrintCommand();
        pm.setType(34);
        pm.setBitmap(b);
        enqueueCommand(pm);
    }
}
