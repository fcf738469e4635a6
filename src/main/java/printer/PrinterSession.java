package printer;

import java.io.IOException;
import java.io.OutputStream;

import utils.AppLogger;

/**
 * A Bluetooth printer session: bytes go to the socket's stream. IminPrintUtils.currentSession()
 * opens none, so the Bluetooth type sends nothing.
 */
public class PrinterSession {
    public OutputStream stream;

    public void start(byte[] data) {
        try {
            stream.write(data);
            stream.flush();
        } catch (IOException e) {
            AppLogger.error("IminPrintUtils_PrinterSession", "start " + e.getMessage());
        }
    }
}
