package notifier;

import spi.SpiManager;

/**
 * The SPI printer link: print data and commands go to the SPI port, replies are read back from it,
 * and the last printer status is kept here.
 */
public class StatusNotifier {
    public static StatusNotifier instance;
    public static volatile int status = -1;

    public static synchronized StatusNotifier getInstance() {
        if (instance == null) {
            instance = new StatusNotifier();
        }
        return instance;
    }

    public void write(byte[] data) {
        SpiManager.getInstance().write(data);
    }

    public void sendCommand(byte[] command) {
        SpiManager.getInstance().write(command);
    }

    public int read(byte[] buffer) {
        return SpiManager.getInstance().read(buffer);
    }

    public static void notifyStatus(int printerStatus) {
        status = printerStatus;
    }
}
