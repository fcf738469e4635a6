/*
 * Wraps a serial device node that is opened through native code. If the process lacks access, the
 * constructor runs su to give the node to this app's uid; on failure it throws SecurityException.
 * openPort gets a FileDescriptor from native open and wraps it in input and output streams. read
 * and write2 use those streams and return -1 while no descriptor is held, and closePort calls
 * native close and drops the descriptor.
 */
package com.lanritor.api;

import usbutil.Logger2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能描述： 串口控制类(Android 端串口操作类)
 * 说明: 串口成功打开后再做读写cmd操作
 */

public class SerialPort {

    static {
        // The native methods below resolve against this library, so it must load before any of
        // them runs; if the library is missing, class initialization fails.
        System.loadLibrary("serial_port_wm");
    }

    public FileDescriptor fileDescriptor;
    public FileInputStream inputStream;
    public FileOutputStream outputStream;

    public int fileHandle = -1;
    public boolean permitted = true;
    public int baudRate;
    public int flags;
    public final String devicePath;

    public SerialPort( File device ,  int baudRate,  int flags) {
        if (!device.canRead() || !device.canWrite()) {
            //权限申请
            Process su = null;
            try {
                su = Runtime.getRuntime().exec("su");
                // Only this app's user gets the node, not every app and user.
                String cmd = "chown " + android.os.Process.myUid() + " " + device.getAbsolutePath() + "\n"
                        + "chmod 600 " + device.getAbsolutePath() + "\n"
                        + "exit\n";
                su.getOutputStream().write(cmd.getBytes());

                // Succeeds only if su exits with 0 and a fresh check then shows both read and
                // write access; if either fails, access is treated as denied.
                if ((su.waitFor() != 0) ||
                        !(device.canRead() && device.canWrite())) {
                    permitted = false;
                    throw new SecurityException();
                }
            } catch (Exception e) {
                e.printStackTrace();
                permitted = false;
                throw new SecurityException();
            } finally {
                if (su != null) {
                    su.destroy();
                }
            }
        }

        devicePath = device.getAbsolutePath();
        this.baudRate = baudRate;
        this.flags = flags;
    }

    /**
     * 清空所有的
     */
    public native void tcflush();
    /**
     * 关闭串口
     */
    private native void close();

    /**
     * 打开串口
     */
    private static native FileDescriptor open(String path, int baudRate, int flags);

    /************************************************/
    //                api对外
    /************************************************/

    public boolean openPort() {
        if (!permitted) {
            // 没有读写权限，直接拦截
            Logger2.log("SerialPort", devicePath + "open: 没有权限读取");
            return false;
        }

        try {
            // An exception thrown here is only logged, and the null check below decides whether
            // the open failed.
            fileDescriptor = open(devicePath, baudRate, flags);    //端口，波特率
        } catch (Exception e) {
            Logger2.log("SerialPort", devicePath + "open: 打开异常" + e.getMessage());
        }
        if (fileDescriptor == null) {
            Logger2.log("SerialPort", devicePath + "open: 打开失败");
            return false;
        }

        //初始化流
        try {
            // Both streams share the one descriptor, so reads and writes go through the same
            // device handle.
            inputStream = new FileInputStream(fileDescriptor);
            outputStream = new FileOutputStream(fileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("SerialPort", devicePath + "创建 fileInputStream 失败");
        }
        Logger2.log("SerialPort", devicePath + "open 成功");
        return true;
    }

    /**
     * 关闭串口
     */
    public void closePort() {
        if (isOpen()) {
            close();
            // The descriptor is cleared after native close, so isOpen reports closed and later
            // read or write calls return -1.
            fileDescriptor = null;
            Logger2.log("SerialPort", devicePath + "close 成功");
        }
    }

    public final boolean isOpen() {
        if (fileDescriptor == null) {
            Logger2.log("SerialPort", devicePath + "close 失败，串口未打开");
            return false;
        }
        return true;
    }

    /**
     * Returns the byte count from the stream, -1 if the port is not open, or -2 on an I/O error.
     */
    public int read(byte[] read, int size) {
        if (!isOpen()) {
            return -1;
        }

        try {
            return inputStream.read(read);
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Writes the whole buffer and returns bufferSize on success, or -1 if the port is closed or
     * the write fails.
     */
    public int write2(byte[] buffer, int bufferSize) {
        if (!isOpen()) {
            return -1;
        }

        try {
            outputStream.write(buffer);
            return bufferSize;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public FileInputStream getInputStream(){
        return inputStream;
    }
}
