package notifier;

import spi.SpiManager;

/**
 * The SPI printer link: print data and commands go to the SPI port, and replies are read back from it.
 */
public class StatusNotifier {
    public static StatusNotifier instance;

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

    /** The status thread reports each status it reads; nothing here keeps it. */
    public static void notifyStatus(int printerStatus) {
    }
}
