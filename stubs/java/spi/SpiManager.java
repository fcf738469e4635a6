// Stand-in for the SPI printer port of the iMin device SDK (spi.SpiManager). It prints what it
// receives, keeps it as the printed paper, and answers each status poll (an empty transfer, the
// printer's no-op query) with its status register.
package spi;

import java.io.ByteArrayOutputStream;

public class SpiManager {
    private static SpiManager instance;
    /** Everything written to the printer, in order. */
    public final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /** Status register: 18 ready, 26 out of paper (read back by the printer chain). */
    public volatile int status = 18;
    private boolean open;
    private int polls;

    public static synchronized SpiManager getInstance() {
        if (instance == null) {
            instance = new SpiManager();
        }
        return instance;
    }

    public synchronized void initialize() {
        System.out.println("SpiManager: initialize");
    }

    public synchronized void reset() {
        open = false;
        polls = 0;
        System.out.println("SpiManager: reset");
    }

    public synchronized void open() {
        open = true;
        System.out.println("SpiManager: open");
    }

    public synchronized void write(byte[] data) {
        System.out.println("SpiManager: write " + data.length + " bytes" + (open ? "" : " (port closed, dropped)"));
        if (!open) {
            return;
        }
        if (data.length == 0) {
            polls++;
        }
        printed.write(data, 0, data.length);
    }

    public synchronized int read(byte[] buffer) {
        if (!open || polls == 0) {
            return 0;
        }
        polls--;
        buffer[0] = (byte) status;
        System.out.println("SpiManager: read status " + status);
        return 1;
    }
}
