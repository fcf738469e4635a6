/*
 * Holds one shared print setup for a receipt printer: it turns text, columns and codes into
 * bitmaps and puts outgoing bytes on a static job queue. start() and initPrinter() choose an SPI
 * link through SpiManager or a USB link through OrderChecker, store connectType and start the
 * worker threads. The other send paths route bytes by connectType. All text settings live on one
 * TextPaint that each setter creates on first use, and the render methods read those fields plus
 * the static textWidth when they lay out text. The send methods only build PrintJob objects and
 * offer them to printQueue, which PrintThread drains one job at a time.
 */
package printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.printer.PrinterManager;
import callback.ResponseCallback;
import com.google.zxing.BarcodeFormat;
import job.PrintJob;
import notifier.StatusNotifier;
import printer.status.PrinterStatusRegistry;
import printer.status.PrinterStatusThread;
import spi.SpiManager;
import usb.OrderChecker;
import utils.AppLogger;
import utils.BitmapUtils;
import utils.ByteUtils;
import utils.DeviceInfo;
import utils.FormatRegistry;
import utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class IminPrintUtils {
    /**
     * Set by start() or initPrinter() for non-SPI links and cleared by stopThreads(); static, so
     * every instance shares this one link.
     */
    public static OrderChecker printerConnection;
    /**
     * One paint serves every render and setter, so a setting applied for one render stays in
     * effect for the next until a setter or render method changes it.
     */
    public TextPaint paint;
    public static IminPrintUtils instance;
    /**
     * Producers offer jobs at the tail; PrintThread peeks the head and removes it once handled.
     * Static, so every instance feeds the same queue.
     */
    public volatile static Queue<PrintJob> printQueue = new LinkedBlockingDeque<>();
    /**
     * Receives non-direct jobs that were written and still carry pending data; PrintThread moves
     * them here from printQueue.
     */
    public volatile static Queue<PrintJob> pendingQueue = new LinkedBlockingDeque<>();

    public static Context context;
    public int fontSize = 28;
    /**
     * Static wrap width in pixels for every StaticLayout built here; resetSettings, setTextWidth
     * and setPaperWidth overwrite it for all instances.
     */
    public static int textWidth = 384;
    public static int bitmapWidth = 576;
    /**
     * Size last passed to setFontSize; fontSize is this value plus the step for sizeLevel.
     */
    public int baseFontSize = 28;
    public boolean underlined = false;
    public boolean bold = false;
    /**
     * setLineSpacing stores at least 1 here, while the StaticLayout calls take
     * lineSpacingMultiplier as their spacing factor.
     */
    public float lineSpacing;
    public int sizeLevel = 0;//0是小，1是中，2是大
    public float lineSpacingMultiplier = 1.0f;
    public String sModel = "";
    /**
     * Stays -1 until start() or initPrinter() sets it; while it is -1 no routing branch in
     * initializePrinter or sendInitBytes matches, so nothing is sent.
     */
    public static int connectType = -1;
    public Typeface typeface = Typeface.DEFAULT;
    public int typefaceStyle = Typeface.NORMAL;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * Rebuilt on each renderColumns call; entry i is read as the alignment of column i.
     */
    public List<Layout.Alignment> alignments = new ArrayList<>();
    public List<Layout.Alignment> pendingAlignments = new ArrayList<>();
    public static int copies = 0;
    public PrintBuffer printerThread;
    public PrinterStatusRegistry readThread;
    public PrinterStatusThread statusThread;
    public PrintThread printThread;
    public boolean enable = true;

    public int underlineMode = 0; // 下划线模式，1 时强制加下划线
    public int sizeOffset = 0; // 大小偏移量（百分比）
    public IminPrintUtils(Context context) {
        // The context goes into a static field, so each construction replaces it for all
        // instances.
        IminPrintUtils.context = context;
    }

    /**
     * The null check runs outside and again inside the class lock, so concurrent first calls end
     * with one instance built from DeviceInfo's context.
     */
    public static IminPrintUtils getInstance() {
        if (instance == null) {
            synchronized (IminPrintUtils.class) {
                if (instance == null) {
                    instance = new IminPrintUtils(DeviceInfo.getInstance().getContext());
                }
            }
        }

        return instance;
    }

    public static boolean busy = false;
    public BluetoothDevice bluetoothDevice;
    public static volatile int state = 0;

    public static void setState(int state) {
        IminPrintUtils.state = state;
    }

    public static void initializePrinter() {
        // Sends the bytes 27, 64 over the link connectType names, so it must run after connectType
        // is set, as start() does. The model test reads Build.MODEL, not sModel, and the SPI
        // branch sends the init bytes twice around two toBytes() results.
        AppLogger.debug(LOG_TAG, "initializePrinter connectType=" + connectType);

      byte []  printerByte = toBytes(27,64);
        if (PrinterManager.PrinterType.USB.getValue() == connectType) {
            DeviceInfo.sendBytes(printerByte);
            if (Build.MODEL.contains("Swift")) {
                DeviceInfo.sendBytes(toBytes());
                DeviceInfo.sendBytes(toBytes());
            }

        } else if (PrinterManager.PrinterType.BLUETOOTH.getValue() == connectType) {
            currentSession().start(printerByte);
            if (Build.MODEL.contains("Swift")) {
                currentSession().start(toBytes());
            }

        } else if (PrinterManager.PrinterType.SPI.getValue() == connectType) {
            StatusNotifier.getInstance().sendCommand(printerByte);
            StatusNotifier.getInstance().sendCommand(toBytes());
            StatusNotifier.getInstance().sendCommand(toBytes());
            StatusNotifier.getInstance().sendCommand(printerByte);
        }
    }

    /**
     * Starts at -1; initPrinter sets up the SPI printer only while it is still -1. Reads and
     * writes both lock the class object.
     */
    public static volatile int printState = -1;

    public static void setPrintState(int state) {
        synchronized (IminPrintUtils.class) {
            IminPrintUtils.printState = state;
        }
    }

    public static int getBitmapWidth() {
        return bitmapWidth;
    }

    public static byte[] toBytes(int... ints) {
        // Each int is narrowed to its low 8 bits, e.g. 64 stays 64, 255 becomes -1 and 256 becomes
        // 0; a call with no arguments returns a zero-length array.
        byte[] data = new byte[ints.length];
        for (int i = 0; i < ints.length; i++) {
            data[i] = (byte) ints[i];
        }
        return data;
    }

    public byte[] getNoOpBytes() {
        return new byte[]{};
    }

    public byte[] getClearBytes() {
        AppLogger.info(LOG_TAG, "getClearPrint  ");
        // The same two bytes as initializePrinter's toBytes(27, 64), written in hex.
        return new byte[]{(byte) 0x1b, (byte) 0x40};
    }

    public byte[] getEmptyBytes() {
        return new byte[]{};
    }
    /**
     * Set the bitmap width for image printing 图片打印的宽度
     */
    public IminPrintUtils setBitmapWidth(int bitmapWidth) {
        // Writes the static field, so the width applies to every instance until resetSettings or
        // setPaperWidth replaces it; returns this for chaining.
        IminPrintUtils.bitmapWidth = bitmapWidth;
        return this;
    }
    /**
     * Set the text width for text printing 文字打印的宽度
     */
    public IminPrintUtils setTextWidth(int textWidth) {
        IminPrintUtils.textWidth = textWidth;
        return this;
    }
    public IminPrintUtils setTypeface(Typeface typeface) {
        // Null falls back to Typeface.DEFAULT. The paint gets the bare typeface at once, without
        // the style stored by setTypefaceStyle.
        if (typeface == null) {
            this.typeface = Typeface.DEFAULT;
        } else {
            this.typeface = typeface;
        }

        if (paint == null)
            paint = new TextPaint();
        paint.setTypeface(this.typeface);

        return this;
    }

    /**
     * Bold text
     */
    public IminPrintUtils setBold(boolean bold) {
        // The flag is kept for the render methods, and fake bold is applied to the paint right
        // away.
        this.bold = bold;

        if (paint == null)
            paint = new TextPaint();

        paint.setFakeBoldText(bold);

        return this;
    }

    public IminPrintUtils setLineSpacing(float lineSpacing) {
        // Zero or negative input becomes 1, e.g. -2 gives 1 while 1.5 is kept.
        if (lineSpacing < 0 || lineSpacing == 0)//加个判断，如果是0就当做1处理吧
            lineSpacing = 1;
        this.lineSpacing = lineSpacing;
        AppLogger.debug(LOG_TAG, "textLineSpacing:" + lineSpacing);
        return this;
    }

    public IminPrintUtils setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // Zero or negative input becomes 1, e.g. 0 or -0.5 give 1; this factor goes to every
        // StaticLayout built in this class.
        this.lineSpacingMultiplier = lineSpacingMultiplier < 0 || lineSpacingMultiplier == 0 ? 1 : lineSpacingMultiplier;
        return this;
    }

    public IminPrintUtils setFontSize(int fontSize) {
        // Keeps the requested size and adds the sizeLevel step: at level 1, 28 gives 38, and at
        // level 2 it gives 48. Any other level updates baseFontSize but leaves fontSize at its
        // previous value, which is still pushed to the paint.
        this.baseFontSize = fontSize;

        if (paint == null)
            paint = new TextPaint();
        if (sizeLevel == 0) {
            this.fontSize = baseFontSize;
        } else if (sizeLevel == 1) {
            this.fontSize = baseFontSize + 10;
        } else if (sizeLevel == 2) {
            this.fontSize = baseFontSize + 20;
        }

        paint.setTextSize(this.fontSize);

        return this;
    }

    public boolean isEnabled() {
        return enable;
    }

    public boolean printReady = false;

    public void start() {
        // Order matters: threads and links are torn down, settings reset, the link opened and
        // connectType set, then init bytes go out before the sender threads start.
        printReady = false;
        String modle = DeviceInfo.getModel();
        busy = false;
        sModel = modle;
        // Clears queued jobs and drops the link and thread references first, so the null checks
        // below create fresh threads.
        stopThreads();
        // 重置参数
        resetSettings();
        
        // Special models are those listed by DeviceInfo.getSpiModels(); they open SPI in
        // initialize, reset, open order, and all other models connect through OrderChecker.
        if (isSpecialModel()) {
            SpiManager.getInstance().initialize();
            SpiManager.getInstance().reset();
            SpiManager.getInstance().open();

            // start stores the raw values 3 and 0, while routing elsewhere compares connectType
            // with PrinterManager.PrinterType values.
            connectType = 3;
        } else {
            printerConnection = OrderChecker.getInstance();
            printerConnection.connect();
            connectType = 0;
        }

        if (readThread == null) {
            readThread = new PrinterStatusRegistry();
            ThreadManager.getInstance().startThread(readThread, "ReadThread");
        }

        // Runs only after the link is open and connectType is set, because it picks the send path
        // from connectType.
        initializePrinter();
        if (printerThread == null) {
            printerThread = new PrintBuffer();
            ThreadManager.getInstance().startThread(printerThread, "PrinterThread");
        }

        if (printThread == null) {
            printThread = new PrintThread();
            ThreadManager.getInstance().startThread(printThread, "PrintThread");
        }
        if (statusThread == null) {
            statusThread = new PrinterStatusThread();
            ThreadManager.getInstance().startThread(statusThread, "PrinterStatusThread");
        }
    }

    private static final String LOG_TAG = "IminPrintUtilsTH";
    public void resetSettings() {
        // Returns the font, spacing, width, typeface and alignment fields to their defaults, then
        // runs them back through the setters so the paint matches the fields.
        AppLogger.debug(LOG_TAG,"");
        // 恢复字体大小相关参数到初始值
        fontSize = 28;
        baseFontSize = 28;
        // 恢复下划线和加粗为默认状态
        underlined = false;
        bold = false;
        // 恢复行间距为默认值
        lineSpacing = 0;
        // 恢复大小等级为标准
        sizeLevel = 0;
        // 恢复下划线模式为默认
        underlineMode = 0;
        // 恢复大小偏移量为默认
        sizeOffset = 0;
        
        // 恢复行间距倍数为默认
        lineSpacingMultiplier = 1.0f;
        AppLogger.info("Build.MODEL"," Build.MODEL==   "+ Build.MODEL );
        // Models matching this test get 384-pixel text and bitmap widths and all others 576;
        // updateTextWidth uses the same test but reads DeviceInfo.getModel() instead of sModel.
        if (sModel.contains("") || sModel.equals("")|| DeviceInfo.getModel().equals("") || sModel.contains("Swift") || sModel.contains("")) {
            textWidth = 384;
            bitmapWidth = 384;
        } else {
            textWidth = 576;
            bitmapWidth = 576;
        }
        // 恢复字体和样式为默认
        typeface = Typeface.DEFAULT;
        // Only the fields are reset here; the paint keeps its old typeface until a render method
        // applies typeface again.
        typefaceStyle = Typeface.NORMAL;
        // 恢复对齐方式为默认
        alignment = Layout.Alignment.ALIGN_NORMAL;
        // 清空alignments列表
        alignments.clear();
        
        // 重新设置所有参数为默认值，确保状态一致性
        // 注意：setFontSize会根据sizeLevel重新计算fontSize
        lineSpacing = (100 + sizeOffset) / 100f;
        // With sizeLevel 0 this sets fontSize and the paint size to 28, and the next setters copy
        // the bold, underline and spacing defaults onto the paint.
        setFontSize(baseFontSize);
        setBold(bold);
        setUnderline(underlined);
        setLineSpacing(lineSpacing);
    }

    public void initSpiPrinter() {
        // Clears printReady, opens SpiManager in initialize, reset, open order, then sends the
        // init bytes on the path that the current connectType selects.
        AppLogger.debug(LOG_TAG, "  initSpiPrinter:");
        printReady = false;
        SpiManager.getInstance().initialize();
        SpiManager.getInstance().reset();
        SpiManager.getInstance().open();
        sendInitBytes();
    }

    /**
     * 判断当前是否特俗机型
     */
    public boolean isSpecialModel() {
        // The model must equal an entry of the SPI model list exactly; a model that only contains
        // a listed name does not match.
        String currentModel = getModel();
        List<String> specialModels = DeviceInfo.getSpiModels();
        return specialModels.contains(currentModel);
    }

    public void sendInitBytes() {
        // Sends the two init bytes once over the current link, without the extra sends that
        // initializePrinter adds for some models.
        AppLogger.info(LOG_TAG, "printerByte  ");
       byte [] printerByte =new byte[]{(byte) 0x1b, (byte)0x40};

        if (PrinterManager.PrinterType.USB.getValue() == connectType) {
            DeviceInfo.sendBytes(printerByte);
        } else if (PrinterManager.PrinterType.BLUETOOTH.getValue() == connectType) {
            currentSession().start(printerByte);
        } else if (PrinterManager.PrinterType.SPI.getValue() == connectType) {
            StatusNotifier.getInstance().sendCommand(printerByte);
        }
    }

    public void stopThreads() {
        // Queued jobs and registered status callbacks are dropped before the link closes, so
        // nothing queued earlier is sent on the next link.
        if (printQueue != null && printQueue.size() > 0) {
            printQueue.clear();
        }

        if (PrinterStatusThread.callbacks != null && PrinterStatusThread.callbacks.size() > 0) {
            PrinterStatusThread.callbacks.clear();
        }

        if (printerConnection != null) {

            // disconnect and release run only while connected; the reference is cleared either way
            // so start() and initPrinter() obtain it again.
            if (printerConnection.isConnected()) {
                printerConnection.disconnect();
                printerConnection.release();
            }

            printerConnection = null;
        }

        if (printerThread != null) {
            printerThread = null;
        }
        if (statusThread != null) {
            // The status and print loops are stopped through their running flags; the buffer and
            // reader references are only cleared.
            statusThread.running = false;
            statusThread = null;
        }
        // During start() connectType still holds the earlier link's value, so this SPI reset
        // happens when the previous session used SPI.
        if (connectType == PrinterManager.PrinterType.SPI.getValue()) {
            SpiManager.getInstance().reset();
        }

        if (printThread != null) {
            printThread.running = false;
            printThread = null;
        }
        if (readThread != null) {
            readThread = null;
        }
    }

    public static PrinterSession currentSession() {
        return null;
    }

    public boolean isSwiftDevice() {
        // True for SPI-list models and for any model name containing Swift; both tests go through
        // the singleton.
        return getInstance().isSpecialModel() || getInstance().getModel().contains("Swift");
    }

    /**
     * Models whose printer status is read from the IO state files (D1/D1-Pro/D1 Pro/Max).
     */
    public boolean supportsIoStatus() {
        String model = getModel();
        // The three D1 names need an exact match, while Max or MAX may appear anywhere in the
        // name, so M2-Max also qualifies.
        return model.equals("D1") || model.equals("D1-Pro") || model.equals("D1 Pro") || model.contains("Max") || model.contains("MAX");
    }

    public String getModel() {
        // The cached sModel, filled by start(), wins when non-empty; otherwise the model is read
        // from DeviceInfo each time.
        if (sModel != null && sModel.length() > 0) {
            return sModel;
        } else {
            return DeviceInfo.getModel();
        }
    }
    /**
     * 判断是否为猎鹰的类型
     */
    public boolean isFalconModel() {
        // Every test calls getInstance(), so it reads the singleton's model even when called on
        // another instance.
        return getInstance().getModel().contains("Falcon") || getInstance().getModel().contains("")
                || getInstance().getModel().contains("")
                || getInstance().getModel().contains("")
                || getInstance().getModel().contains("M2-Max") || getInstance().getModel().equals("")
                || getInstance().getModel().equals("") || getInstance().getModel().equals("") || DeviceInfo.getDeviceType().contains("");
    }

    public final void updateTextWidth() {
        // This local shadows the field, so the width follows DeviceInfo.getModel() even after
        // start() filled sModel; matched models get setPaperWidth(1), which is 384 pixels.
        String sModel = DeviceInfo.getModel();
        AppLogger.info("sModel", "sModel == >" + sModel);
        if (sModel.contains("") || sModel.equals("") || DeviceInfo.getModel().equals("") || sModel.contains("Swift") || sModel.contains("")) {
            setPaperWidth(1);
        } else {
            setPaperWidth(0);
        }
    }

    public int parseStatus(byte b) {
        // Tests run in order and the first match returns. 0x12 gives 0, any byte with bit 0x04
        // gives 3, then bit 0x20 gives 7 and bit 0x40 gives 5. For example 0x44 gives 3 because
        // 0x04 is tested first, 0x60 gives 7, and 0x40 gives 5. A byte with none of these bits
        // gives 0.
        int iResult = 0;

        if (b == 0x12) {
            iResult = 0;
            return iResult;
        } else {
            if ((b & 0x04) == 0x04) {
                iResult = 3;
                return iResult;
            }
        }

        if ((b & 0x20) == 0x20) {
            iResult = 7;
            return iResult;
        }

        if ((b & 0x40) == 0x40) {
            iResult = 5;
            return iResult;
        }

        if (((b) & 0xff) == 0x20) {
            iResult = 6;
            return iResult;
        }

        if (((b) & 0xff) == 0x0C) {
            iResult = 8;
            return iResult;
        }

        return iResult;
    }

    /**
     * Find the max value of the array
     */
    public final int maxValue(int[] intArray) {
        // Starts from 0, so an empty array or one whose values are all negative yields 0;
        // renderColumns uses this as the bitmap height.
        int maxValue = 0;
        for (int i = 0; i < intArray.length; i++) {
            if (maxValue <= intArray[i]) {
                maxValue = intArray[i];
            }
        }

        return maxValue;
    }

    /**
     * Sum of all values of the array
     */
    public final int sumValues(int[] intArray) {
        // An empty array sums to 0; renderColumns uses the sum as the divisor for column widths.
        int sum = 0;
        for (int i = 0; i < intArray.length; i++) {
            sum += intArray[i];
        }
        return sum;
    }

    /**
     * Set typeface style: Font.NORMAL
     * Typeface.NORMAL
     */
    public IminPrintUtils setTypefaceStyle(int typefaceStyle) {
        // Stores the style and gives the paint a variant of the current typeface in that style;
        // setTypeface and both render methods later set the bare typeface again.
        this.typefaceStyle = typefaceStyle;

        if (paint == null)
            paint = new TextPaint();

        Typeface typeface = Typeface.create(this.typeface, this.typefaceStyle);
        paint.setTypeface(typeface);

        return this;
    }


    /**
     * 设置横向排版对齐方式
     **/
    public IminPrintUtils setAlignment(int alignment) {
        AppLogger.debug("test_1_22", "setAlignment   " + alignment);
        // Values other than 0, 1 and 2 leave the previous alignment in place.
        switch (alignment) {
            case 0:
                this.alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 1:
                this.alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 2:
                this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                break;
        }
        return this;
    }

    public Bitmap textToBitmap(String text) {
        // Returns null for null, empty text or the literal text "null".
        if (null == text || text.length() == 0 || text.equals("") || text.equals("null")) {
            return null;
        }

        //controls whether a line break is added to the last line 控制是否末尾换行
        if (text.contains("\n") && text.endsWith("\n")) {
            // Only one trailing newline is dropped: "AB\n" becomes "AB" and "AB\n\n" becomes
            // "AB\n", while a lone "\n" is kept because its length is 1.
            if (text.length() > 1) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return renderText(text, false);
    }

    public Bitmap textToBitmapWithType(String text, int type) {
        if (null == text || text.length() == 0 || text.equals("") || text.equals("null")) {
            return null;
        }
        // Type 0 strips a trailing newline through textToBitmap; any other type renders the text
        // as given. Both produce black text on white.
        if (type == 0) {
            return textToBitmap(text);
        } else {
            return renderText(text, false);
        }
    }

    public Bitmap createBarcodeBitmap(String data, int width, int height, int type) {
        String model = DeviceInfo.getModel();
        // 用于二维码, 条形码生成的矩阵
        Bitmap map = DeviceInfo.createCodeBitmap(data, width == 0 ? textWidth : width, height, (BarcodeFormat) FormatRegistry.formats.get(type));

        if (map != null) {
            map = BitmapUtils.prepareForPrint(map);
        }
        return map;
    }

    public void sendBytes(byte[] printerByte) {
        // While PrinterManager.cutPending is set the bytes are discarded without a job or
        // callback.
        if (PrinterManager.cutPending) {
            return;
        }
        sendBytesWithCallback(printerByte, null);
    }

    public void sendBytesWithCallback(byte[] printerByte, final ResponseCallback callback) {
        // A direct job with no result needed and marked as plain data; PrintThread writes it as
        // soon as it reaches the head and reports through the callback.
        PrintJob printJob = new PrintJob();
        printJob.setDirect(true);
        printJob.setNeedsResult(false);
        printJob.setPlainData(true);
        printJob.setData(printerByte);
        printJob.setCallback(callback);
        printQueue.offer(printJob);
    }

    public IminPrintUtils setUnderline(boolean underlined) {
        // The flag is always stored, but underlineMode 1 turns underline on whatever the flag
        // says.
        this.underlined = underlined;

        if (paint == null)
            paint = new TextPaint();

        if (this.underlineMode == 1) {
            paint.setUnderlineText(true);
        } else {
            paint.setUnderlineText(underlined);
        }

        return this;
    }

    public Bitmap lastBitmap;

    public final Bitmap renderText(String text, boolean isPrint) {
        // true lays out white-on-black text through renderTextLayout, false black-on-white through
        // renderTextBitmap; either result is kept in lastBitmap.
        Bitmap bitmap = null;
        if (isPrint) {//文字打印
            bitmap = renderTextLayout(text);
        } else {
            bitmap = renderTextBitmap(text);//图片
        }

        lastBitmap = bitmap;
        return bitmap;
    }

    public int lastState = -1;

    public final Bitmap renderTextLayout(String text) {
        // Initialize text paint
        if (paint == null) {
            paint = new TextPaint();
        }

        // The raw fields are copied to the paint first, then the setters below run, so sizeLevel
        // and underlineMode take effect here; renderTextBitmap only copies the raw fields.
        paint.setTextSize(fontSize);
        paint.setTypeface(typeface);
        paint.setUnderlineText(underlined);
        paint.setFakeBoldText(bold);
        
        // 应用大小等级、加粗、下划线、行间距、大小偏移等参数
        setFontSize(baseFontSize);
        setBold(bold);

        // 应用下划线模式
        setUnderline(underlined);

        // 应用大小偏移到行间距
        setLineSpacing((100 + sizeOffset) / 100f);

        // White text on a black background, the inverse of renderTextBitmap.
        paint.setColor(Color.WHITE);

        // Wraps at textWidth pixels with the spacing multiplier plus one extra pixel per line and
        // no font padding; the bitmap is textWidth wide and exactly as tall as the layout.
        StaticLayout layout = new StaticLayout(text, paint, textWidth, alignment, lineSpacingMultiplier, 1, false);
        Bitmap bitmap = Bitmap.createBitmap(textWidth, layout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas1 = new Canvas(bitmap);
        canvas1.drawColor(Color.BLACK);
        layout.draw(canvas1);

        return bitmap;
    }

    public final Bitmap renderTextBitmap(String text) {
        // Copies the current fields onto the paint and draws black text on white; size level and
        // underline mode are not reapplied here.
        AppLogger.debug(LOG_TAG, "getTextBitmap spi    验证程序的初始   printBitmapText、、开始制作文字图片、、、、、" + (paint == null));
        if (paint == null)
            paint = new TextPaint();
        paint.setTextSize(fontSize);
        paint.setTypeface(typeface);
        paint.setUnderlineText(underlined);
        paint.setFakeBoldText(bold);
        paint.setColor(Color.BLACK);
        StaticLayout layout = new StaticLayout(text, paint, textWidth, alignment, lineSpacingMultiplier, 1, false);
        Bitmap bitmap = Bitmap.createBitmap(textWidth, layout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas1 = new Canvas(bitmap);
        canvas1.drawColor(Color.WHITE);
        layout.draw(canvas1);
        return bitmap;
    }

    /**
     * Set each row of print width, font size, alignment
     */
    public Bitmap printColumns(String[] textArray, int[] widthArray, int[] alignArray, int[] fontSizArray) {
        // All four arrays must have equal length, otherwise null is returned after logging; the
        // whole row shares the current textWidth.
        if (textArray.length != widthArray.length || widthArray.length != alignArray.length || alignArray.length != fontSizArray.length) {
            AppLogger.error(LOG_TAG, "incorrect parameter length");
            return null;
        }

        return renderColumns(textArray, widthArray, alignArray, textWidth, fontSizArray, textArray.length);
    }

    public final Bitmap renderColumns(String[] textArray, int[] columnWidthArray, int[] alignArray, int width, int[] fontSizArray, int columns) {
        // Text alignment
        alignments.clear();
        // Each value should be 0, 1 or 2; other values add no entry, and the lookups below read
        // entry i as the alignment of column i.
        for (int i = 0; i < alignArray.length; i++) {
            switch (alignArray[i]) {
                case 0:
                    alignments.add(Layout.Alignment.ALIGN_NORMAL);
                    break;
                case 1:
                    alignments.add(Layout.Alignment.ALIGN_CENTER);
                    break;
                case 2:
                    alignments.add(Layout.Alignment.ALIGN_OPPOSITE);
                    break;
            }
        }

        if (paint == null) {
            paint = new TextPaint();
        }

        int[] heightArray = new int[columns];
        // Widths act as weights: with width 384 and weights {1, 2, 1} the total is 4, so the
        // columns are 96, 192 and 96 pixels. The weights must sum to more than 0, or the integer
        // division throws ArithmeticException.
        int totalWeight = sumValues(columnWidthArray);
        int maxHeight = 0;
        StaticLayout layout;

        for (int j = 0; j < columnWidthArray.length; j++) {
            // A missing or mismatched size array makes every column 28. setFontSize also changes
            // baseFontSize, so the last column's size stays in effect after this call.
            if (fontSizArray == null || fontSizArray.length != columnWidthArray.length) {
                setFontSize(28);
            } else {
                setFontSize(fontSizArray[j]);
            }
            layout = new StaticLayout(textArray[j], paint, (width * columnWidthArray[j]) / totalWeight, alignments.get(j), lineSpacingMultiplier, 0, false);
            heightArray[j] = layout.getHeight();
        }

        // The first pass only measures; the row bitmap is as tall as the tallest column so every
        // column fits.
        maxHeight = maxValue(heightArray);
        Bitmap bitmap = Bitmap.createBitmap(width, maxHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // The second pass lays out each column again with the same size, width and alignment and
        // draws it at the canvas origin.
        for (int i = 0; i < columns; i++) {
            if (fontSizArray == null || fontSizArray.length != columns) {
                setFontSize(28);
            } else {
                setFontSize(fontSizArray[i]);
            }
            layout = new StaticLayout(textArray[i], paint, (width * columnWidthArray[i]) / totalWeight, alignments.get(i), lineSpacingMultiplier, 0, false);
            layout.draw(canvas);
            // Shifts the origin right by this column's width so the next column starts where this
            // one ends; integer division can leave a few pixels unused at the right edge.
            canvas.translate((width * columnWidthArray[i]) / totalWeight, 0);
        }

        return bitmap;
    }

    public Bitmap printText(String text) {
        // Same input rules and trailing-newline handling as textToBitmap, but rendered through
        // renderTextLayout as white text on black.
        if (null == text || text.length() == 0 || text.equals("") || text.equals("null")) {
            return null;
        }
        //controls whether a line break is added to the last line 控制是否末尾换行
        if (text.contains("\n") && text.endsWith("\n")) {
            if (text.length() > 1) {
                text = text.substring(0, text.length() - 1);
            }
            AppLogger.info(LOG_TAG, "printText2222  " + text);
        }
        return renderText(text, true);
    }

    public Bitmap printTextWithType(String text, int type) {
        if (null == text || text.length() == 0 || text.equals("") || text.equals("null")) {
            return null;
        }
        // Type 0 strips a trailing newline through printText; any other type lays out the text
        // unchanged.
        if (type == 0) {
            return printText(text);
        } else {
            return renderText(text, true);
        }
    }
    /**
     * 将文本转换为位图
     */
    public Bitmap createTextBitmap(String data, int width, int extra) {
        // A width of 0 means the current textWidth; extra is passed through to
        // DeviceInfo.createTextBitmap unchanged.
        if (width == 0)
            width = textWidth;
        AppLogger.info(LOG_TAG, "接收到要打印的文字 bitmaps.size()=== 77373r6r6r6  connectType==     " + width + "   " + extra);
        Bitmap map = DeviceInfo.createTextBitmap(data, width, extra);
        if (map != null) {
            map = BitmapUtils.prepareForPrint(map);
        }
        return map;
    }
    /**
     * 创建指定宽度的图片
     */
    public Bitmap createBitmapWithWidth(String data, int width, int alignment, int maxWidth) {
        // Widths below 0 or above 576 fall back to textWidth, e.g. 600 becomes textWidth, while 0
        // is passed on as is.
        if (width < 0 || width > 576) {
            width = textWidth;
        }

        AppLogger.info(LOG_TAG, "接收到要打印的文字 bitmaps.size()=== 77373r6r6r6  connectType==     " + width + "   " + alignment);
        Bitmap map = DeviceInfo.createTextBitmap(data, width, alignment);
        if (map != null) {
            AppLogger.info(LOG_TAG, "接收到要打印的文字 bitmaps.size()=== 77373r6r6r6  connectType==     " + width + "   " + alignment);
            map = BitmapUtils.prepareForPrint(map);
        }
        return map;
    }

    public Bitmap createQrBitmap(String data, int width, int height, int alignment, int type) {

        String model = DeviceInfo.getModel();
        // 用于二维码, 条形码生成的矩阵
        Bitmap map = DeviceInfo.createCodeBitmap(data, width == 0 ? textWidth : width, height, (BarcodeFormat) FormatRegistry.formats.get(type));
        if (map != null) {
            map = BitmapUtils.prepareForPrint(map);
        }
        return map;
    }
    /**
     * 初始化打印机
     */
    public void initPrinter(PrinterManager.PrinterType connectType) {
        // Unlike start(), connectType keeps the caller's value even on SPI-list models, and the
        // SPI setup routes its init bytes by that value.
        AppLogger.error(LOG_TAG, " SDK initPrinter:111  " + connectType + "     " + getPrintState());
        this.bluetoothDevice = null;
        IminPrintUtils.connectType = connectType.getValue();
        // SPI-list models are set up only while printState is still -1, so later calls leave a
        // running SPI printer alone.
        if (isSpecialModel()) {
            if (getPrintState() == -1) {
                PrinterStatusThread.callbacks.clear();
                initSpiPrinter();
                updateTextWidth();
            }

        } else if (connectType == PrinterManager.PrinterType.USB) {
            printerConnection = OrderChecker.getInstance();
            // USB setup runs only while OrderChecker is not yet initialized; it then connects,
            // updates the widths and queues the clear bytes.
            if (!OrderChecker.getInstance().initialized) {
                PrinterStatusThread.callbacks.clear();
                printerConnection.connect();
                updateTextWidth();
                IminPrintUtils.getInstance().sendRawData(getClearBytes());
            }
        }

        // Each worker is created only when its reference is null, so repeated calls start no
        // duplicate threads.
        if (readThread == null) {
            readThread = new PrinterStatusRegistry();
            ThreadManager.getInstance().startThread(readThread, "USBReadThread");
        }

        if (printerThread == null) {
            printerThread = new PrintBuffer();
            ThreadManager.getInstance().startThread(printerThread, "PrinterThread");
        }

        if (printThread == null) {
            printThread = new PrintThread();
            ThreadManager.getInstance().startThread(printThread, "PrintThread");
        }
        if (statusThread == null) {
            statusThread = new PrinterStatusThread();
            ThreadManager.getInstance().startThread(statusThread, "PrinterStatusThread");
        }

    }

    /**
     * Send raw data to the printer
     */
    public void sendRawData(byte[] printerByte) {
        AppLogger.info(LOG_TAG, "  sendRAWData,==\u300b " + (printerByte == null));
        // Discarded while a cut is pending, like sendBytes.
        if (PrinterManager.cutPending) {
            return;
        }
        sendRawDataWithCallback(printerByte, null);
    }

    public void sendRawDataWithCallback(byte[] printerByte, final ResponseCallback callback) {
        // Same as sendBytesWithCallback except that the job is not marked as plain data.
        PrintJob printJob = new PrintJob();
        printJob.setDirect(true);
        printJob.setNeedsResult(false);
        printJob.setData(printerByte);
        printJob.setCallback(callback);
        printQueue.offer(printJob);
    }

    /**
     * Send data to the printer
     */
    public void sendBytesWithPrefix(byte[] printerByte1, byte[] printerByte, boolean bool, final ResponseCallback callback) {
        // The second argument is written first; the first becomes the job's pending data, and once
        // the write succeeds PrintThread moves a job with pending data to pendingQueue.
        PrintJob printJob = new PrintJob();
        printJob.setDirect(false);
        printJob.setNeedsResult(true);
        printJob.setData(printerByte);
        printJob.setPendingData(printerByte1);
        printJob.setExtraFlag(bool);
        printJob.setCallback(callback);
        printQueue.offer(printJob);
    }

    public byte[] printerByte;

    public byte[] buildBytes(String[] columns) {
        // Concatenates the bytes of each column string, encoded with the platform default charset,
        // and also stores the result in the printerByte field. Null or empty input gives an empty
        // array.
        printerByte = new byte[0];

        if (columns != null && columns.length > 0) {
            printerByte = ByteUtils.concat(printerByte, new byte[]{});
            // 遍历每一行文本
            for (int i = 0; i < columns.length; i++) {
                // 将文本转换为字节数组
                byte[] row = columns[i].getBytes();

                // 拼接每行文本到字节数组中
                printerByte = ByteUtils.concat(printerByte, row);
                printerByte = ByteUtils.concat(printerByte, new byte[]{});
            }

            AppLogger.info(LOG_TAG, "接收到要打印的文字 ooooo   " + ByteUtils.toHexString(printerByte));

            printerByte = ByteUtils.concat(printerByte, new byte[]{});
        }

        return printerByte;
    }

    public int getPrintState() {
        synchronized (IminPrintUtils.class) {//不要用this 对象锁
            return printState;
        }
    }

    /**
     * Set paper width: 0 = 576, otherwise 384
     */
    public IminPrintUtils setPaperWidth(int isSize) {
        // Both widths are static, so every instance sees the change; any value other than 0, e.g.
        // 1 or 2, selects 384.
        if (isSize == 0) {
            textWidth = 576;
            bitmapWidth = 576;
        } else {
            textWidth = 384;
            bitmapWidth = 384;
        }
        AppLogger.info("IminPrintUtils", "textWidth==   " + textWidth + "  bitmapWidth==》 " + bitmapWidth);
        return this;
    }
}
