// Stand-in for the terminal service app's PrinterService: prints the file it is given (a path, or a
// content URI it was granted), 48 bytes (one 384-dot line) per step; keeps what it printed.
package br.com.obnelia.pagseguro.plugpag.libterminal.appservice.printer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.TerminalAppService;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PrinterService extends TerminalAppService {
    public boolean paperLoaded = true;
    public final List<String> printed = new ArrayList<>();

    @Override
    protected void answer(int method, Intent in, Bundle out) {
        String path = in.getStringExtra("PP_PRINTER_PATH");
        byte[] file;
        InputStream stream = null;
        try {
            stream = path.startsWith("content:") ? getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path);
            file = stream.readAllBytes();
            close(stream);
        } catch (Exception e) {
            close(stream);
            out.putInt("PP_RESULT", -1);
            out.putString("PP_MESSAGE", "Arquivo não encontrado: " + path);
            out.putString("PP_PRINT_ERROR_CODE", "PRINTER_FILE");
            return;
        }
        if (file.length != in.getLongExtra("PP_PRINTER_FILE_SIZE", -1) || !paperLoaded) {
            out.putInt("PP_RESULT", -1);
            out.putString("PP_MESSAGE", paperLoaded ? "Tamanho do arquivo não confere" : "Sem papel");
            out.putString("PP_PRINT_ERROR_CODE", paperLoaded ? "PRINTER_SIZE" : "PRINTER_PAPER");
            return;
        }
        printed.add(path);
        out.putInt("PP_RESULT", 0);
        out.putInt("PP_STEP", (file.length + 47) / 48);
    }

    /** Closing a granted content stream can fail on the test host (Robolectric on Java 17); the file is read by then. */
    private static void close(InputStream stream) {
        try {
            if (stream != null) stream.close();
        } catch (Exception ignored) {
        }
    }
}
