package printer.status;

/**
 * Receives the printer replies that PrinterStatusRegistry reads.
 */
public interface StatusListener {
    void onDataReceived(boolean success, byte[] data, byte[] chunk);
}
