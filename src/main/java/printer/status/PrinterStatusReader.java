/*
 * Reads printer status from device files and turns it into integer status codes. readV3IOStatus
 * joins the first lines of three GPIO state files into a three-character string, in an order
 * chosen by OrderChecker.isReversed. readD4Status maps a single digit from a device node into the
 * same three-character form. toPrinterCode converts that string to a code. The shared enabled flag
 * is cleared by an unopenable file, a "111" reading or certain models, and while it stays false
 * both readers return "" without touching the files.
 */
package printer.status;

import android.util.Log;

import usb.OrderChecker;
import utils.AppLogger;
import utils.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;

public abstract class PrinterStatusReader {
    /**
     * Holds the last composed status string and is shared by both readers; a value is logged only
     * when it differs from this one, so repeated identical reads stay quiet.
     */
    public static String lastStatus = "";
    /**
     * Also read by the polling thread to decide whether to keep looping; nothing in this class
     * sets it back to true.
     */
    public static volatile boolean enabled = true;

    /**
     * 读取V3 IO的状态 字符串
     */
    public static String readV3IOStatus() {
        // Once disabled, the method returns "" at once, and toPrinterCode then gives -1.
        if (!enabled) return "";

        BufferedReader streamOne = null;
        BufferedReader streamTwo = null;
        BufferedReader streamThree = null;

        try {
            String one = "";
            String two = "";
            String three = "";
            streamOne = new BufferedReader(new FileReader("/sys/extcon-usb-gpio/printerIO1_state"));
            one = streamOne.readLine();
            streamTwo = new BufferedReader(new FileReader("/sys/extcon-usb-gpio/printerIO2_state"));
            two = streamTwo.readLine();
            streamThree = new BufferedReader(new FileReader("/sys/extcon-usb-gpio/printerIO3_state"));
            three = streamThree.readLine();

            streamOne.close();
            streamTwo.close();
            streamThree.close();

            String value;

            // When the order is reversed, IO3 becomes the first character: lines "1", "0", "0"
            // give "001" instead of "100".
            if (OrderChecker.isReversed()) {
                value = three + two + one;
            } else {
                value = one + two + three;
            }

            if (!lastStatus.equals(value)) {
                lastStatus = value;
                AppLogger.log("IminPrintUtils_PrinterStatusManager", " readV3IOStatus 11111 value=====》  " + value + "  ");
            }

            // "111" is treated as no usable IO state, so the reader disables itself and returns
            // "".
            if (value.equals("111")) {
                enabled = false;
                return "";
            }

            return value;

        } catch (Exception e) {
            Log.d("IminPrintUtils_PrinterStatusManager", " readV3IOStatus Exception=====》  " + e.getMessage());
            // Only an exception whose message contains "open failed" disables later reads; any
            // other failure just returns "" and the next call tries again.
            if (!DeviceInfo.isEmpty(e.getMessage())) {
                if (e.getMessage().contains("open failed")) {
                    enabled = false;
                }
            }
        } finally {
            // Closes whatever was opened when an exception cut the read short; on the normal path
            // these calls repeat the closes above.
            try {
                if (streamOne != null) streamOne.close();
                if (streamTwo != null) streamTwo.close();
                if (streamThree != null) streamThree.close();
            } catch (Exception e) {
                Log.d("IminPrintUtils_PrinterStatusManager", " readV3IOStatus Exception=====》  " + e.getMessage());
            }
        }
        return "";
    }


    /**
     * 读取D4的状态 字符串
     */
    public static String readD4Status() {
        if (!enabled) return "";

        BufferedReader sysReader = null;

        try {
            sysReader = new BufferedReader(new FileReader("/dev/imin/printer_status"));
            String sysStatus = sysReader.readLine();
            // A failure while closing returns "" before any mapping is done.
            try {
                sysReader.close();
            } catch (Exception e) {
                Log.d("IminPrintUtils_PrinterStatusManager", " readD4StatusValue Exception1=====》  " + e.getMessage());
                return "";
            }

            // Digits 0 to 6 become their three-bit form, for example "5" becomes "101"; any other
            // text, including "7", leaves value as "".
            String value = "";
            if (!DeviceInfo.isEmpty(sysStatus)) {
                switch (sysStatus) {
                    case "0":
                        value = "000";
                        break;
                    case "1":
                        value = "001";
                        break;
                    case "2":
                        value = "010";
                        break;
                    case "3":
                        value = "011";
                        break;
                    case "4":
                        value = "100";
                        break;
                    case "5":
                        value = "101";
                        break;
                    case "6":
                        value = "110";
                        break;
                }
            }

            // Shares lastStatus with readV3IOStatus, so switching between readers logs the first
            // reading of each.
            if (!lastStatus.equals(value)) {
                lastStatus = value;
                AppLogger.log("IminPrintUtils_PrinterStatusManager", " readD4StatusValue value=====》  " + value + "  ");
            }

            return value;
        } catch (Exception e) {
            Log.d("IminPrintUtils_PrinterStatusManager", " readD4StatusValue Exception=====》  " + e.getMessage());
            if (!DeviceInfo.isEmpty(e.getMessage())) {
                if (e.getMessage().contains("open failed")) {
                    // As in readV3IOStatus, only an open failure disables later reads.
                    enabled = false;
                }
            }
        } finally {
            try {
                if (sysReader != null) sysReader.close();
            } catch (Exception e) {
                Log.d("IminPrintUtils_PrinterStatusManager", " readD4StatusValue Exception1=====》  " + e.getMessage());
            }
        }
        return "";
    }


    /**
     * 将二进制的状态字符串转换为打印机状态码
     */
    public static int toPrinterCode(String code) {
        // Input that DeviceInfo.isEmpty rejects, such as a reader's "" result, gives -1; callers
        // treat -1 and 99 as "no IO status" and fall back to a printer query.
        if (DeviceInfo.isEmpty(code)) {
            return -1;
        }
        switch (code) {
            case "000":
                return 0;
            case "001":
                return 7;
            case "010":
                return 5;
            case "011":
                return 3;
            case "100":
                // On models named exactly D1, D1-Pro or D1 Pro, or containing Max or MAX, the
                // patterns 100, 110 and 111 disable IO reading and give -1; on other models 100
                // gives 4 and 110 gives 6.
                if (DeviceInfo.getModel().equals("D1") || DeviceInfo.getModel().equals("D1-Pro") || DeviceInfo.getModel().equals("D1 Pro") || DeviceInfo.getModel().contains("Max") || DeviceInfo.getModel().contains("MAX")) {
                    enabled = false;
                    return -1;
                }
                return 4;
            case "110":
                if (DeviceInfo.getModel().equals("D1") || DeviceInfo.getModel().equals("D1-Pro") || DeviceInfo.getModel().equals("D1 Pro") || DeviceInfo.getModel().contains("Max") || DeviceInfo.getModel().contains("MAX")) {
                    enabled = false;
                    return -1;
                }
                return 6;
            case "111":
                if (DeviceInfo.getModel().equals("D1") || DeviceInfo.getModel().equals("D1-Pro") || DeviceInfo.getModel().equals("D1 Pro") || DeviceInfo.getModel().contains("Max") || DeviceInfo.getModel().contains("MAX")) {
                    enabled = false;
                    return -1;
                }
                // On other models, "111" also gives -1 but leaves reading enabled.
                return -1;
        }
        // Any other pattern, such as "101", falls through to 99.
        return 99;
    }
}
