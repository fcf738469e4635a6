/*
 * Gate for the native serial port calls: each method forwards to ComportNative only when
 * CommSerial.isAuthAPI() returns true. Otherwise it returns -827, the string form of -827, or
 * false without touching the port.
 */
package com.xc.comportdemo;

import com.altania.e1.Balanca.CommSerial;

public abstract class ComportGuard {

    public static int closePort(int fd) {
        if (CommSerial.isAuthAPI()!=false) {
            return ComportNative.comPortClose(fd);
        } else {
            return -827;
        }
    }

    /**
     * Returns whatever comPortOpen yields, and closePort, readPort and writePort take that value
     * as fd.
     */
    public static int openPort(String deviceName, int baudrate, int databit, char parity, int stopbit) {
        if (CommSerial.isAuthAPI()!=false) {
            return ComportNative.comPortOpen(deviceName, baudrate, databit,parity,stopbit);
        } else {
            return -827;
        }
    }

    public static String readPort(int fd){
        if (CommSerial.isAuthAPI()!=false) {
            return ComportNative.comPortRead(fd);
        } else {
            return Integer.toString(-827);
        }
    }


    public static boolean writePort(String content, int fd){
        if (CommSerial.isAuthAPI()!=false) {
            return ComportNative.comPortWrite(content,fd);
        } else {
            return false;
        }


    }

}
