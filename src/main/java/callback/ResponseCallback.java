package callback;

/**
 * Result of a print job; data is the printer's reply (null when none).
 */
public interface ResponseCallback {
    void onResponse(boolean success, byte[] data);
}
