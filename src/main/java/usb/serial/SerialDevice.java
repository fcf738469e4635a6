/*
 * Reads and writes a serial device file through a SerialPort. open creates and opens the port once
 * and leaves port null on failure. read, write, clearInputBuffer and isOpen all depend on port
 * being non-null, and close sets it back to null so open can run again. read polls available() in
 * 100 ms steps before reading, and writes go out one byte per port call under an elapsed-time
 * limit.
 */
package usb.serial;

import android.os.SystemClock;

import com.lanritor.api.SerialPort;

import usbutil.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SerialDevice {
  public final File device;
  public int baudRate;
  public int flags;
  public SerialPort port;
  /**
   * A positive retries value only turns on extra logging in read. timeoutEnabled controls whether
   * writeAll enforces its timeout.
   */
  public int retries = 0;
  public int timeoutMs = 50;
  public boolean blocking = false;
  public boolean timeoutEnabled = true;

  public SerialDevice(File path, int baudRate, int flags) {
    device = path;
    this.baudRate = baudRate;
    this.flags = flags;
  }

  // Writes the range one byte at a time, giving up once the timeout is exceeded.
  public final int writeAll(byte[] src, int srcOff, int len, int TimeOut) {
    int cc = 0;
    int timeout = 0;
    int index = 0;
    int temp = 0;
    int systemtime = 0;
    byte[] dst = null;
    timeout = TimeOut;
    if (srcOff > len) {
      return -2;
    }

    long start = 0L;
    long end = 0L;
    start = System.currentTimeMillis();
    for (; ; ) {
      temp = len - index - srcOff;
      if (temp <= 0) {
        break;
      }
      if (temp < 1) {
        dst = new byte[temp];
      } else {
        if (dst == null) {
          dst = new byte[1];
        }
        temp = 1;
      }
      System.arraycopy(src, index + srcOff, dst, 0, temp);
      index += temp;

      cc += port.write2(dst, dst.length);

      end = System.currentTimeMillis();
      systemtime = (int)(end - start);
      // The elapsed time is checked after each byte, so the byte that crosses the limit is still
      // sent. The -1 then hides how many bytes already went out.
      if ((timeoutEnabled) && (systemtime > timeout)) {
        Logger2.warn("SerialAPI", device + " transfered time out");
        return -1;
      }
    }

    if (cc == len - srcOff) {
      Logger2.info("SerialAPI", device + " transfered size " + cc);
    } else {
      Logger2.warn("SerialAPI", device + " transfered size " + cc + " all size " +
          (len - srcOff));
    }
    return cc;
  }

  public void clearInputBuffer() {
    if ((port == null) || (port.getInputStream() == null)) {
      return;
    }

    try {
      // Flushes first, then reads and discards whatever available() still reports.
      port.tcflush();
      int lenght = port.getInputStream().available();
      Logger2.info("SerialAPI", device + " clearbuffer data " + lenght);
      if (lenght > 0) {
        byte[] buf = new byte[lenght];
        port.read(buf, lenght);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public int close() {
    if (port != null) {
      port.closePort();
    }
    Logger2.info("SerialAPI", device + " serial close device");
    port = null;
    return 0;
  }

  public String getPath() {
    return device.getAbsolutePath();
  }

  public Boolean isOpen() {
    if (port == null) {
      return Boolean.FALSE;
    }
    Logger2.info("SerialAPI", device + " serial opened");
    return Boolean.TRUE;
  }

  public int open() {
    // An already open port returns 0 without reopening; isOpen also logs in that case.
    if (isOpen()) {
      return 0;
    }
    try {
      port = new SerialPort(device, baudRate, flags);

      Logger2.verbose("SerialAPI", "openDevice 开始连接");

      if (!port.openPort()) {
        Logger2.info("SerialAPI", device + " serial openSerialPort 失败");
        port = null;
      }
    } catch (SecurityException e) {
      Logger2.info("SerialAPI", device + " serial:" + e.getMessage());
      e.printStackTrace();
      port = null;
    }
    if (port == null) {
      Logger2.info("SerialAPI", device + " serial can't open serial");
      return -1;
    }
    Logger2.info("SerialAPI", device + " serial open success");
    return 0;
  }

  public int read(byte[] dst, int off, int len, int timeout) {
    // Each call reads 1 to 1024 bytes; a request outside that range, or a missing port, returns
    // -2.
    if ((port == null) || (len < 1) || (len > 1024)) {
      return -2;
    }

    FileInputStream in = port.getInputStream();
    try {
      boolean ready = true;
      boolean showLog = false;

      int avaible = in.available();
      Logger2.warn("SerialAPI", device + " available:" + avaible);

      // The size requested from the port is len minus off, and the bytes received are copied into
      // dst starting at off; with off 0 and len 8, up to 8 bytes are read.
      int rlength = len - off;

      if (avaible < rlength) {
        int i = 0;
        int timeoutc = 0;

        if (retries > 0) {
          Logger2.info("SerialAPI", device + " Thread not block");
          showLog = true;
        }

        // Poll every 100 ms until data arrives or the timeout runs out.
        timeoutc = (timeout + 100) / 100;
        ready = false;
        for (i = 0; i < timeoutc; i++) {
          avaible = in.available();
          if (avaible > 0) {
            ready = true;
            break;
          }

          SystemClock.sleep(100L);
          if (i == timeoutc - 1) {
            Logger2.warn("SerialAPI", device + " readBuffer time out");
          }
        }
      }

      int lenght = -1;
      // When polling ends without data, nothing is read and -1 is returned. Otherwise the result
      // of port.read is returned, and an IOException also yields -1.
      if (ready) {
        byte[] buf = new byte[rlength];
        lenght = port.read(buf, rlength);
        if (lenght > 0) {
          System.arraycopy(buf, 0, dst, off, lenght);
        }
      }
      if (showLog) {
        Logger2.info("SerialAPI", device + " Thread blocking");
      }
      Logger2.info("SerialAPI", device + " len:" + lenght);
      return lenght;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return -1;
  }

  public int write(byte[] src, int srcOff, int len, int TimeOut) {
    // Uses the same end-index convention as writeAll.
    return writeAll(src, srcOff, len, TimeOut);
  }
}
