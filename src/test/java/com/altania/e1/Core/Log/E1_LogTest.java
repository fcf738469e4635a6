/*
 * Checks that each log call appends one line to ALTANIA/e1_log.txt on external storage, and that
 * once the file has reached its size limit the next call moves it to an e1_log_ backup. The
 * context and the application name are set first because the name is written into every line.
 */
package com.altania.e1.Core.Log;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class E1_LogTest {

    @Test
    public void appendsLinesAndRotatesPastItsSize() throws Exception {
        E1_Log.setContext(RuntimeEnvironment.getApplication());
        E1_Log.setAplicationName("app", true);
        File dir = new File(Environment.getExternalStorageDirectory(), "ALTANIA");
        File log = new File(dir, "e1_log.txt");
        E1_Log.i("um", "dois");
        E1_Log.e("erro", 7);
        List<String> linhas = Files.readAllLines(log.toPath());
        assertEquals(2, linhas.size());
        assertTrue(linhas.get(0).endsWith("}{app}{I} \t um, dois"));
        assertTrue(linhas.get(1).endsWith("{E} \t erro 7"));
        try (RandomAccessFile f = new RandomAccessFile(log, "rw")) {
            // Stretching the file to 100 MiB reaches the rotation size without writing that many
            // lines.
            f.setLength(100L * 1024 * 1024);
        }
        // This line goes into the full file before it is moved aside, so no e1_log.txt remains and
        // the backup ends up larger than the padding.
        E1_Log.w("cheio");
        assertFalse(log.exists());
        File[] backups = dir.listFiles((d, n) -> n.startsWith("e1_log_"));
        assertEquals(1, backups.length);
        assertTrue(backups[0].length() > 100L * 1024 * 1024);
        // The next call starts a fresh file holding only its own line.
        E1_Log.d("novo");
        assertEquals(1, Files.readAllLines(log.toPath()).size());
    }
}
