package printer.status;

/**
 * Printer status callback.
 */
public interface StatusCallback {
    void onStatus(int status);
}
