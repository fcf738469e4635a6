/*
 * Wraps a Pl2303Chip USB serial adapter behind integer return codes. The constructor creates the
 * chip and sets driver to null when the USB host API is unsupported. openSerial maps integer
 * baud-rate and flow-control codes to the chip's enums and connects. readData and writeData then
 * move bytes, and close releases the chip. Each operation first checks that driver is non-null and
 * usually that it is connected, returning negative codes otherwise. Because only the constructor
 * creates the chip, a closed instance cannot be opened again.
 */
package usb.serial;

import android.content.Context;
import android.hardware.usb.UsbManager;

import pl2303.Pl2303Chip;

import usbutil.HexUtil;
import usbutil.Logger2;

public class PL2303Driver {
  /**
   * Null when the host API is unsupported or after close; every method checks it before use.
   */
  public Pl2303Chip driver;
  /**
   * Set only by a successful openSerial and cleared by close.
   */
  public boolean opened;
  /**
   * openSerial changes only baudRate and flowControl, so dataBits, parity and stopBits keep these
   * defaults in the shown code.
   */
  public Pl2303Chip.BaudRate baudRate = Pl2303Chip.BaudRate.B9600;
  public Pl2303Chip.DataBits dataBits = Pl2303Chip.DataBits.D8;
  public Pl2303Chip.Parity parity = Pl2303Chip.Parity.NONE;
  public Pl2303Chip.StopBits stopBits = Pl2303Chip.StopBits.S1;
  public Pl2303Chip.FlowControl flowControl = Pl2303Chip.FlowControl.OFF;

  public PL2303Driver(UsbManager manager, Context context, String string) {
    driver = new Pl2303Chip(manager, context, string);

    if (!driver.isSupported()) {
      Logger2.debug("PL2303gAPI", "No Support USB host API");
      driver = null;
    }

    if (driver != null && !driver.hasDevices()) {
      Logger2.debug("PL2303gAPI", "no more devices found");
    }
  }

  public void clearBuffer() {
    if ((driver != null) && driver.isConnected() & opened) {
      Logger2.info("PL2303gAPI", "USB clear buffer");
      byte[] bytes = new byte[2048];
      // Drains pending input into a throwaway 2048-byte buffer with a 100 ms timeout and ignores
      // the result. With bSpecByte false, the read ends only on a full buffer or on timeout.
      readData(bytes, 0, bytes.length, 100, false, (byte)0);
    }
  }

  public int close() {
    if (driver != null) {
      driver.release();
      driver = null;
    }
    opened = false;
    Logger2.info("PL2303gAPI", "USB is closed");
    return 0;
  }

  /**
   * Reports opened only while a driver exists; with no driver it returns false, whatever opened
   * holds.
   */
  public Boolean isOpened() {
    if (driver != null) {
      return opened;
    }

    Logger2.info("PL2303gAPI", "PL2303 is not opened");
    return Boolean.FALSE;
  }

  /**
   * Returns -1 when there is no driver, no connection or the connect fails, -2 without USB
   * permission, and -3 for an unsupported chip. Otherwise it returns 0 and sets opened.
   */
  public int openSerial(int baudRate, int flowControl) {
    Logger2.debug("PL2303gAPI", "Enter openUsbSerial");

    if (driver == null) {
      Logger2.debug("PL2303gAPI", "No mSerial");
      return -1;
    }

    if (!driver.isConnected()) {
      Logger2.debug("PL2303gAPI",
          "connected failed, Please plug in PL2303 cable again!");
      return -1;
    }
    Logger2.debug("PL2303gAPI", "openUsbSerial : isConnected ");

    // Any rate not listed falls back to 9600, so a request for 14400 gives B9600.
    switch (baudRate) {
        case 2400:
          this.baudRate = Pl2303Chip.BaudRate.B2400;
          break;
        case 4800:
          this.baudRate = Pl2303Chip.BaudRate.B4800;
          break;
        case 9600:
          this.baudRate = Pl2303Chip.BaudRate.B9600;
          break;
        case 19200:
          this.baudRate = Pl2303Chip.BaudRate.B19200;
          break;
        case 38400:
          this.baudRate = Pl2303Chip.BaudRate.B38400;
          break;
        case 57600:
          this.baudRate = Pl2303Chip.BaudRate.B57600;
          break;
        case 115200:
          this.baudRate = Pl2303Chip.BaudRate.B115200;
          break;
        case 230400:
          this.baudRate = Pl2303Chip.BaudRate.B230400;
          break;
        case 460800:
          this.baudRate = Pl2303Chip.BaudRate.B460800;
          break;
        case 614400:
          this.baudRate = Pl2303Chip.BaudRate.B614400;
          break;
        case 921600:
          this.baudRate = Pl2303Chip.BaudRate.B921600;
          break;
        case 1228800:
          this.baudRate = Pl2303Chip.BaudRate.B1228800;
          break;
        case 2457600:
          this.baudRate = Pl2303Chip.BaudRate.B2457600;
          break;
        case 3000000:
          this.baudRate = Pl2303Chip.BaudRate.B3000000;
          break;
        case 6000000:
          this.baudRate = Pl2303Chip.BaudRate.B6000000;
          break;
        case 12000000:
          this.baudRate = Pl2303Chip.BaudRate.B12000000;
          break;
        default:
          this.baudRate = Pl2303Chip.BaudRate.B9600;
    }

    // Codes outside 0–5 leave flowControl unchanged, which is OFF unless an earlier call set it.
    switch (flowControl) {
        case 0:
          this.flowControl = Pl2303Chip.FlowControl.OFF;
          break;
        case 1:
          this.flowControl = Pl2303Chip.FlowControl.RTSCTS;
          break;
        case 2:
          this.flowControl = Pl2303Chip.FlowControl.RFRCTS;
          break;
        case 3:
          this.flowControl = Pl2303Chip.FlowControl.DTRDSR;
          break;
        case 4:
          this.flowControl = Pl2303Chip.FlowControl.RTSCTSDTRDSR;
          break;
        case 5:
          this.flowControl = Pl2303Chip.FlowControl.XONXOFF;
          break;
    }

    Logger2.debug("PL2303gAPI", "baudRate:" + baudRate);
    if (driver.connect(this.baudRate, 700)) {
      Logger2.debug("PL2303gAPI", "connected : OK");
      Logger2.debug("PL2303gAPI", "Exit  openUsbSerial");
    } else {
      // After a failed connect, a missing permission is reported first (-2), then an unsupported
      // chip (-3); any other cause gives -1.
      if (!this.driver.hasPermission()) {
        Logger2.debug("PL2303gAPI", "cannot open, maybe no permission");
        return -2;
      }
      if ((this.driver.hasPermission()) && (!this.driver.isSupportedChip())) {
        Logger2.debug("PL2303gAPI",
            "cannot open, maybe this chip has no support, please use PL2303G chip.");
        return -3;
      }
      return -1;
    }

    opened = true;
    return 0;
  }

  /**
   * Fills readBytes from startIndex until lenght bytes have arrived or, with bSpecByte, until a
   * chunk ends with specByte. Returns the byte count, -1 with no driver, and -2 when not connected
   * or on timeout. The 100 ms delay runs before the timer starts, so it is not counted against
   * timeOut.
   */
  public int readData(byte[] readBytes, int startIndex, int lenght,
      int timeOut, boolean bSpecByte, byte specByte) {
    Logger2.debug("PL2303gAPI", "Enter readDataFromSerial");
    int len = 0;

    int totalReadLen = 0;

    if (driver == null) {
      return -1;
    }

    if (!driver.isConnected()) {
      return -2;
    }

    driver.delay(100);

    // The scratch buffer is as large as readBytes, so a single driver read fits. Copies are then
    // clipped to the room left after startIndex.
    byte[] buffTemp = new byte[readBytes.length];

    final long starttime = System.currentTimeMillis();
    boolean finished = false;
    // The stop check runs before the time check, so a read that completes the request just
    // before timeOut still counts.
    while (true) {
      // Stop once enough bytes arrived or the last chunk ended with the marker byte.
      if (totalReadLen >= lenght || ((bSpecByte) && (len > 0) &&
          (buffTemp[(len - 1)] == specByte))) {
        finished = true;
        break;
      }
      if (System.currentTimeMillis() - starttime >= timeOut) {
        break;
      }
      len = driver.readBytes(buffTemp);

      // With readBytes of length 10, startIndex 2 and totalReadLen 5, there is room for 3 bytes,
      // so a 6-byte chunk copies only 3.
      if (len > readBytes.length - startIndex - totalReadLen) {
        len = readBytes.length - startIndex - totalReadLen;
      }
      // A negative driver result counts as no data, so totalReadLen never decreases.
      if (len < 0) {
        len = 0;
      }

      if (len > 0) {
        for (int i = totalReadLen; i < totalReadLen + len; i++) {
          readBytes[startIndex + i] = buffTemp[(i - totalReadLen)];
        }
      }
      totalReadLen += len;
      try {
        // Pauses for about 100 ns between polls. An interrupt is swallowed and polling goes on.
        Thread.sleep(0L, 100);
      } catch (InterruptedException ignored) {
      }
    }

    if (!finished) {
      Logger2.debug("PL2303gAPI", "read data timeout");
      return -2;
    }

    if (totalReadLen < 0) {
      Logger2.debug("PL2303gAPI", "Fail to bulkTransfer(read data)");
      return -3;
    }
    Logger2.debug("PL2303gAPI", "read len=" + totalReadLen + " :" +
        HexUtil.toHex(readBytes));

    Logger2.debug("PL2303gAPI", "Leave readDataFromSerial");

    return totalReadLen;
  }

  /**
   * Returns 0 on success, -1 with no driver, -2 when not connected, and -3 when the chip reports a
   * negative result. The number of bytes written is not returned.
   */
  public int writeData(byte[] writeBytes) {
    Logger2.debug("PL2303gAPI", "Enter writeDataToSerial");

    if (driver == null) {
      return -1;
    }

    if (!driver.isConnected()) {
      return -2;
    }

    Logger2.debug("PL2303gAPI",
        "PL2303Driver Write 2(" + writeBytes.length + ") : " +
            HexUtil.toHex(writeBytes));

    int result = driver.writeBytes(writeBytes, writeBytes.length);

    if (result < 0) {
      Logger2.debug("PL2303gAPI", "setup2: fail to controlTransfer: " + result);
      return -3;
    }

    Logger2.debug("PL2303gAPI", "Leave writeDataToSerial");

    return 0;
  }
}
