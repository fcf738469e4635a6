/*
 * Holds one device connection and hides which of three transports carries it: a serial device
 * opened by file path, or one of two USB drivers chosen by vendor and product ID. connect stores
 * the port settings, sets connectionType and opens the matching transport. read, write,
 * isConnected, clearBuffers and disconnect then switch on that type. connectionType is 0 before
 * connect runs, which selects the file path; that path's methods return -1 while fileConnection is
 * null. Subclasses read the public fields directly, for example portName in log lines.
 */
package app.device;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import usb.serial.PL2303Driver;
import usb.serial.SerialDevice;
import usb.serial.UsbSerialController;
import usbutil.HexUtil;
import usbutil.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 设备API Usb
 */
public class DeviceApi {

    /**
     * Supplies system services and is handed to the USB drivers.
     */
    public Context context;
    // 接口名称与两个连接参数
    public String portName;
    /**
     * Baud rate and flags from the last connect call.
     */
    public int configA;
    public int configB;
    // 连接状态，0 tty连接方式，1 usb接口连接方式，2 Usb接口连接方式
    public int connectionType;
    //不同类型的连接
    public SerialDevice fileConnection;
    /**
     * connect clears both USB fields before the scan, so at most one USB driver is set after it;
     * the file connection field is left untouched by USB connects.
     */
    public PL2303Driver usbSerialConnection;
    public UsbSerialController usbHidConnection;
    public UsbManager usbManager;
    /**
     * Overwritten by detectDeviceType for each device it examines, so after a scan it holds the
     * match or the last device listed.
     */
    public UsbDevice usbDevice;

    public DeviceApi(Context context) {
        this.context = context;
    }

    /**
     * Clears every non-null transport, not just the active one, and then waits 100 ms.
     */
    public void clearBuffers() {
        if (usbHidConnection != null) {
            Logger2.info("DeviceAPI", portName + " clearbuffer");
            usbHidConnection.clearBuffer();
        }

        if (usbSerialConnection != null) {
            Logger2.info("DeviceAPI", portName + " clearbuffer");
            usbSerialConnection.clearBuffer();
        }

        if (fileConnection != null) {
            Logger2.info("DeviceAPI", fileConnection.getPath() + " clearbuffer");
            fileConnection.clearInputBuffer();
        }

        SystemClock.sleep(100);

    }

    /**
     * 功能描述：连接设备
     *
     * @param devPath 设备路径 or "USB"
     * @param baudrate 波特率
     * @param flags 参数
     */
    public int connect(String devPath, int baudrate, int flags)
    {
        int ret;

        // Settings are stored before anything is opened, so portName is set even when connect
        // fails.
        portName = devPath;
        configA = baudrate;
        configB = flags;

        // -1 marks no transport, and it stays -1 when the USB scan finds no known device.
        connectionType = -1;

        // The exact string "USB" selects a USB scan; any other string is treated as a device file
        // path.
        if (devPath.equals("USB")) {
            usbSerialConnection = null;
            usbHidConnection = null;

            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

            // The second scan runs only when the first did not return 1, so the device list may be
            // read twice.
            if (detectDeviceType() == 1) {
                connectionType = 1;
                usbHidConnection = new UsbSerialController(
                        usbManager,
                        context,
                        "com.android.example.USB_PERMISSION"
                );
                try {
                    Thread.sleep(1000);
                    // A non-zero result from openSerial, or any exception, returns -1 while
                    // connectionType stays at 1.
                    ret = usbHidConnection.openSerial(baudrate, flags);
                    if (ret != 0) {
                        return -1;
                    }
                    Logger2.info("DeviceAPI", portName + " device is already connected");
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            } else if (detectDeviceType() == 2) {
                connectionType = 2;
                // Fetches UsbManager from the context again instead of reusing the usbManager
                // field.
                usbSerialConnection = new PL2303Driver(
                        (UsbManager) context.getSystemService(Context.USB_SERVICE),
                        context, "com.android.example.USB_PERMISSION");

                try {
                    Thread.sleep(1000);
                    ret = usbSerialConnection.openSerial(baudrate, flags);
                    if (ret != 0) {
                        return -1;
                    }
                    Logger2.info("DeviceAPI", portName + " device is already connected");
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }else{
                return -1;
            }
        } else {
            connectionType = 0;


            fileConnection = null;
            fileConnection = new SerialDevice(new File(devPath), baudrate, flags);
            // A failed open returns -2, and an open that reports 0 but leaves the device closed
            // returns -1.
            if(!fileConnection.isOpen()) {
                ret = fileConnection.open();
                if (ret != 0)
                {
                    ret = -2;
                    return ret;
                }

                if(!fileConnection.isOpen()) {
                    ret = -1;
                    return ret;
                }
            }

            Logger2.info("DeviceAPI", fileConnection.getPath() + " device is already connected");
        }
        return 0;
    }

    /**
     * 功能描述：断开设备连接
     */
    public int disconnect()
    {
        int ret;
        // Buffers are cleared before the type switch, so clearBuffers runs even when disconnect
        // then fails.
        clearBuffers();

        switch (connectionType){
            case 0:
                if (fileConnection == null) {
                    return -1;
                }

                // A device that is already closed is not closed again, and its field is still set
                // to null; a close failure returns -1 and keeps the field.
                if (fileConnection.isOpen()) {
                    ret = fileConnection.close();
                    if (ret != 0) {
                        return -1;
                    }
                }

                fileConnection = null;
                Logger2.info("DeviceAPI", portName + " device has been disconnected");
                break;

            case 1:
                if (usbHidConnection == null) {
                    return -1;
                }

                if (usbHidConnection.isSerialOpen()) {
                    ret = usbHidConnection.close();
                    if (ret != 0) {
                        return -1;
                    }
                }

                usbHidConnection = null;
                Logger2.info("DeviceAPI", portName + " device has been disconnected");
                break;

            case 2:
                if (usbSerialConnection == null) {
                    return -1;
                }

                if (usbSerialConnection.isOpened()) {
                    ret = usbSerialConnection.close();
                    if (ret != 0) {
                        return -1;
                    }
                }

                usbSerialConnection = null;
                Logger2.info("DeviceAPI", portName + " device has been disconnected");
                break;

            // Also covers -1, the state left by a failed USB scan.
            default:
                return -1;
        }

        return 0;
    }

    /**
     * 功能描述：设备是否连接
     * @return true 已连接 false 未连接
     */
    public boolean isConnected() {

        switch (connectionType){
            case 0:
                return (fileConnection != null && fileConnection.open() == 0);

            case 1:
                return (usbHidConnection != null && usbHidConnection.isSerialOpen());

            case 2:
                return (usbSerialConnection != null && usbSerialConnection.isOpened() == true);

            default:
                return false;
        }
    }

    /**
     * 功能描述：读数据
     * @param buffer 数组
     * @param offset 偏移量
     * @param length 长度
     * @param timeout 超时时间
     * @return >0 已读到数据  -1 未读到数据
     */
    public int read(byte[] buffer,
                    int offset,
                    int length,
                    int timeout,
                    boolean isAutoReturn,
                    byte stopByte)
    {
        int nRead = -1;
        // The file path ignores isAutoReturn and stopByte; only the USB drivers receive them.
        switch (connectionType){
            case 0:
                return readIo(buffer, offset, length, timeout);

            // The USB branches do not check for null, so connect must have opened the matching
            // driver first.
            case 1:
                return usbHidConnection.readData(buffer, offset, length, timeout,
                        isAutoReturn, stopByte);

            case 2:
                return usbSerialConnection.readData(buffer, offset, length, timeout,
                        isAutoReturn, stopByte);

            default:
                return nRead;
        }
    }

    /**
     * 功能描述：读数据，不关心长度
     * @param buffer 数组
     * @param offset 偏移量
     * @param length 长度
     * @param timeout 超时时间
     * @return >0 已读到数据  -1 未读到数据
     */
    public final int readIo(byte[] buffer,
                       int offset,
                       int length,
                       int timeout)

    {
        int nRead = -1;

        if (fileConnection == null) {
            Logger2.error("DeviceAPI", portName + " io 为 null ");
            return nRead;
        }

        Logger2.info("DeviceAPI", fileConnection.getPath() + " readIO 数据开始读取");

        nRead = fileConnection.read(buffer, offset, length, timeout);

        // Negative driver results become -1, while zero and positive counts pass through
        // unchanged.
        if (nRead < 0) {
            Logger2.error("DeviceAPI", fileConnection.getPath() + " 数据读取不到");
            return -1;
        }

        // Logs the whole buffer, not just the bytes that were read.
        Logger2.info("DeviceAPI", fileConnection.getPath() + "" + HexUtil.toHexString(buffer));

        return nRead;

    }

    /**
     * 功能描述：写数据(通过长度写数据) Tty连接方式
     * @param buffer 数组
     * @param offset 数组的偏移量
     * @param length 数据的长度
     * @return 0 成功  其他 失败
     */
    public int write(byte[] buffer, int offset, int length, int timeout){
        int lWrite = -1;
        switch (connectionType){
            case 0:
                lWrite = writeIo(buffer, offset, length, timeout);
                lWrite = (length - offset == lWrite) ? 0 : -1;
                break;

            // The USB drivers receive the whole array; offset, length and timeout are not passed
            // to them.
            case 1:
                lWrite = usbHidConnection.writeData(buffer);
                break;

            case 2:
                lWrite = usbSerialConnection.writeData(buffer);
                break;

            // Unknown types return -1.
            default:
                break;
        }
        return lWrite;
    }

    /*写数据*/
    public final int writeIo(byte[] buffer,
                        int offset,
                        int length,
                        int timeout){

        int nWrite = 0;

        if (fileConnection == null) {
            return -1;
        }

        Logger2.info("DeviceAPI", fileConnection.getPath() + " writeIO 数据开始传输:" + HexUtil.toHexString(buffer));

        // Returns the driver's byte count unchanged; any negative result becomes -1.
        nWrite = fileConnection.write(buffer, offset, length, timeout);

        if (nWrite < 0) {
            return -1;
        }

        Logger2.info("DeviceAPI", fileConnection.getPath() + "");

        return nWrite;

    }

    /**
     * 功能描述：检测usb设备类型
     * @return 未识别 0, 其余为对应的usb连接方式 1 或 2
     */
    public final int detectDeviceType() {

        int nVendorID = 0;
        int nProductID = 0;

        // Needs usbManager, which connect sets before calling this.
        HashMap deviceList = usbManager.getDeviceList();
        Iterator deviceIterator = deviceList.values().iterator();

        while (deviceIterator.hasNext()) {

            usbDevice = (UsbDevice) deviceIterator.next();

            nVendorID = usbDevice.getVendorId();
            nProductID = usbDevice.getProductId();
            Logger2.info("DeviceAPI","" + HexUtil.toHexString(HexUtil.intToBytes(nVendorID))
                    + HexUtil.toHexString(HexUtil.intToBytes(nProductID)));
            // Devices are checked in list order, and the first one matching either table decides
            // the result: two ID pairs map to 1 and the other two map to 2.
            if ((nVendorID == 0x0483 && nProductID == 0x5740) || (nVendorID == 0x067B &&
                    nProductID == 0x2303)) {
                return 1;
            }

            if ((nVendorID == 0x067B && nProductID == 0x23A3) || (nVendorID == 0x067B && nProductID
                    == 0x23D3)) {
                return 2;
            }
        }

        // Returns 0 when no listed device matches, including when the list is empty.
        return 0;
    }
}
