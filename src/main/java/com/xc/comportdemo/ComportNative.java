/*
 * JNI bindings to the comport_jni library for testing, opening, configuring, reading, writing and
 * closing a serial port addressed by an int descriptor.
 */
package com.xc.comportdemo;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming these members, whose names the native side
 * must match.
 */
@Keep
final class ComportNative {

    static {
        System.loadLibrary("comport_jni");
    }

    public static native boolean comPortTest(int baudrate, int databit, char parity, int stopbit);

    /**
     * C.set Serial Port parameters
     */
    public static native int setUartParm(int fd, int baudrate, int databit, char parity, int stopbit);

    /**
     * C.open Serial Port
     */
    public static native int comPortOpen(String cmd,int baudrate, int databit, char parity, int stopbit);

    /**
     * C.close Serial Port
     */
    public static native int comPortClose(int fd);

    /**
     * C.write Serial Port
     */
    public static native boolean comPortWrite(String content, int fd);

    /**
     * C.read Serial Port
     */
    public static native String comPortRead(int fd);

    public ComportNative(){}
}
