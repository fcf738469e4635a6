/*
 * Writes application log messages to one text file on external storage, one timestamped line per
 * call. Each level has overloads for integers, string lists, a single int and a string with a
 * number, and every one of them reduces to that level's single-string method, which passes the
 * level to messageOutput. The project name, the file-writing flag and the context live in static
 * fields set by setAplicationName and setContext, so every caller shares them. Until those are
 * set, lines carry a blank project name and the context handed to the media scanner is null. Once
 * the file passes 100 MB it is renamed to a timestamped backup, and the next call starts a new
 * file.
 */
package com.altania.e1.Core.Log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static-only logger. Every level funnels into messageOutput, which appends one line per call to
 * e1_log.txt in the ALTANIA folder on external storage.
 */
@SuppressWarnings("unused")
public class E1_Log {
    /**
     * Tag for logcat messages about the log file itself; it never appears in the written lines.
     */
    private static String TAG = "E1_LOG";
    /**
     * When false, messageOutput still builds the line but skips every file step, so nothing is
     * written. Changed only through setAplicationName.
     */
    private static boolean criar = true;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Each constant selects the one-letter tag D, I, W or E in the written line.
     */
    public enum MsgType {
        DebugMsg, InfoMsg, WarningMsg, ErrorMsg
    }

    // Métodos Info: gravam no arquivo de log o valor passado como parâmetro.
    public static void i(Integer... message) {
        List<Integer> list = new ArrayList<>(Arrays.asList(message));
        for (Integer it : list) {
            i(Integer.toString(it));
        }
    }
    /**
     * All strings are joined into a single line with ", ", so i("a", "b") writes "a, b". A call
     * with no arguments writes an empty message.
     */
    public static void i(String... message) {
        List<String> list = Arrays.asList(message);
        i(String.join(", ", list));
    }
    public static void i(int message) {
        i(String.valueOf(message));
    }
    /**
     * The number goes after one space, so i("total", 5) logs "total 5".
     */
    public static void i(String message, int number) {
        message += " " + number;
        i(message);
    }
    public static void i(String message) {
        messageOutput(MsgType.InfoMsg, message);
    }

    // Métodos Warning: gravam no arquivo de log o valor passado como parâmetro.
    public static void w(Integer... message) {
        List<Integer> list = new ArrayList<>(Arrays.asList(message));
        for (Integer it : list) {
            w(Integer.toString(it));
        }
    }
    public static void w(String... message) {
        List<String> list = Arrays.asList(message);
        w(String.join(", ", list));
    }
    public static void w(int message) {
        w(String.valueOf(message));
    }
    public static void w(String message) {
        messageOutput(MsgType.WarningMsg, message);
    }
    public static void w(String message, int number) {
        message += " " + number;
        w(message);
    }

    // Métodos Debug: gravam no arquivo de log o valor passado como parâmetro.
    public static void d(Integer... message) {
        List<Integer> list = new ArrayList<>(Arrays.asList(message));
        for (Integer it : list) {
            d(Integer.toString(it));
        }
    }
    public static void d(String... message) {
        List<String> list = Arrays.asList(message);
        d(String.join(", ", list));
    }
    public static void d(int message) {
        d(String.valueOf(message));
    }
    public static void d(String message, int number) {
        message += " " + number;
        d(message);
    }
    public static void d(String message) {
        messageOutput(MsgType.DebugMsg, message);
    }

    // Métodos Error: gravam no arquivo de log o valor passado como parâmetro.
    public static void e(Integer... message){
        List<Integer> list = new ArrayList<>(Arrays.asList(message));
        for (Integer it : list) {
            e(Integer.toString(it));
        }
    }
    public static void e(String... message) {
        List<String> list = Arrays.asList(message);
        e(String.join(", ", list));
    }
    public static void e(int message) {
        e(String.valueOf(message));
    }
    public static void e(String message, int number) {
        message += " " + number;
        e(message);
    }
    public static void e(String message) {
        messageOutput(MsgType.ErrorMsg, message);
    }

    /**
     * Placed between the timestamp and the level tag of each line. It stays a single space until
     * setAplicationName replaces it.
     */
    private static String projectName = " ";

    /**
     * Both values are static, so they apply to every later log call, whoever makes it.
     */
    public static void setAplicationName(String appName, boolean bcriar) {
        Log.d(TAG,"Valor da Flag Criar: "+bcriar);
        Log.d(TAG,"Valor nome do projeto: "+appName);
        projectName = appName;
        criar = bcriar;
    }

    public static void setContext(Context contextclient) {
        // Keeps the application context rather than the object passed in, so a passed Activity is
        // not held by this static field.
        context = contextclient.getApplicationContext();
    }

    // Método utilizado para persistir as mensagens em arquivo
    private static void messageOutput(MsgType msgtype, String Message) {
        Date date = new Date();
        // The pattern dd-MM-yyyy_HH-mm-ss has no colons or slashes, so the same string can also go
        // into the backup file name below.
        String stringData = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss", Locale.getDefault()).format(date);
        // Each line reads {timestamp}{projectName}{tag} \t message, for example
        // {<timestamp>}{App}{I} \t started.
        String strLog = String.format("{%s}{%s}", stringData, projectName);

        // Os logs são salvos no armazenamento externo
        String raiz = String.format("%s/%s", Environment.getExternalStorageDirectory().getPath(),"ALTANIA");
        File diretorio = new File(raiz);

        switch (msgtype) {
            case DebugMsg:
                strLog += String.format("{D} \t %s", Message);
                break;
            case InfoMsg:
                strLog += String.format("{I} \t %s", Message);
                break;
            case WarningMsg:
                strLog += String.format("{W} \t %s", Message);
                break;
            case ErrorMsg:
                strLog += String.format("{E} \t %s", Message);
                break;
        }

        // Every step that touches the disk, including directory creation, sits behind this flag.
        if(criar){
            if (!diretorio.exists()) {
                // mkdirs also creates any missing parent folders.
                diretorio.mkdirs();
            }

            String FILENAME = "e1_log.txt";
            File file = new File(diretorio,FILENAME);


            try {
                // createNewFile returns true only when the file did not exist yet, so the scan
                // below runs once per new file and not on every append.
                if(file.createNewFile()) {
                    Log.d(TAG, "Arquivo de Log Criado: " + file.getAbsolutePath());
                    // Registers the new file with the media store so other apps can see it. The
                    // callback only logs the scanned path.
                    MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d(TAG, "Arquivo de Log Scaneado: " + path);
                        }
                    });
                };

                // Opens the file in append mode with UTF-8 encoding. Try-with-resources closes all
                // three streams even if the write throws.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                     OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
                     BufferedWriter bufferedWriter1 = new BufferedWriter(outputStreamWriter)) {
                    bufferedWriter1.write(strLog);
                    bufferedWriter1.newLine();
                    bufferedWriter1.flush();
                    bufferedWriter1.close();
                }

                // Ao passar de 100 MB, o arquivo atual vira backup com a data no nome
                if (file.exists() && file.length() > 100 * 1024 * 1024) {
                    // e1_log.txt becomes e1_log_<timestamp>.txt, using the same timestamp as the
                    // line just written.
                    String backupFileName = FILENAME.replace(".txt", "") + "_" + stringData + ".txt";

                    File backupFile = new File(diretorio, backupFileName);

                    // An empty file with the backup name is created and scanned first; the rename
                    // below then moves the log's contents to that name.
                    if (backupFile.createNewFile()) {
                        Log.d(TAG,"Arquivo de Log Backup criado: " + backupFile.getAbsolutePath());
                        MediaScannerConnection.scanFile(context, new String[]{backupFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d(TAG, "Arquivo de Log Backup escaneado: " + path);
                            }
                        });
                    }

                    // If the rename fails, the large file stays in place and the check repeats on
                    // the next write. If it succeeds, the next call creates e1_log.txt again
                    // through createNewFile.
                    if (file.renameTo(backupFile)) {
                        Log.d(TAG,"Arquivo de Log renomeado de: " + file.getName() + " para " + backupFile.getName());
                    }
                }

                File novoArquivo = new File(diretorio, FILENAME);

            } catch (IOException iOException) {
                iOException.printStackTrace();
                Log.e(TAG, "Erro na criaçao do arquivo de Log: " + iOException.getMessage());
            }
        }
    }
}
