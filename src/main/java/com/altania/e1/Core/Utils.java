/*
 * Builds printable barcode bitmaps with ZXing and applies kiosk restrictions on a few specific
 * point-of-sale device models. All barcode methods pass through createBarcode, which encodes the
 * data, turns the module matrix into black and white pixels and crops the white border. The 1D
 * variants then rescale that result to a width derived from LinesFeeds. The kiosk methods read
 * system properties by reflection to identify the model, then use one mechanism per model: plain
 * broadcasts, a reflected StatusBarManager call, or reflected methods on an "mdmservice" object.
 * An instance needs a non-null Context, and creating one also creates the shared keyguard lock.
 */
package com.altania.e1.Core;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

/**
 * Instances are needed only for the Context-bound operations; GetPDF417Bitmap and GetQRCodeBitmap
 * are instance methods, while the other barcode helpers are static.
 */
public class Utils {
    /**
     * Source of system services and broadcasts for every instance method; it is set once in the
     * constructor and cannot be null afterwards.
     */
    private Context mContext;


    /**
     * Static, so the lock created by the first Utils is shared by every instance. TelaBloqueio
     * always uses that same lock.
     */
    private static KeyguardManager.KeyguardLock mKeyguardLock;

    private static final String TAG = "UTILS KIOSK";

    // modelos especificos
    private static final String EP5855   = "Q2";
    /**
     * M11PRO and MINIPDV_M10 are compared to ro.product.device, and EP5855 above to
     * ro.wp.product.model; any other value makes the four bar methods throw.
     */
    private static final String M11PRO = "HM-1005";
    private static final String MINIPDV_M10 = "Pace_2_Lite";

    /**
     * Sent to every model except M11PRO, with the extra powerkey set to 0 to disable or 1 to
     * enable.
     */
    private static final String XC_ACTION_POWER_KEY_ENABLE = "android.intent.action.ACTION_POWER_KEY_ENABLE";

    /**
     * Broadcast with no extras, and only on MINIPDV_M10; the status bar pair below is used the
     * same way.
     */
    private static final String NAVIGATION_BAR_VISIBLE = "android.intent.action.NAVIGATION_BAR_VISIBLE";
    private static final String NAVIGATION_BAR_GONE    = "android.intent.action.NAVIGATION_BAR_GONE";
    private static final String STATUS_BAR_VISIBLE = "android.intent.action.STATUS_BAR_VISIBLE";
    private static final String STATUS_BAR_GONE    = "android.intent.action.STATUS_BAR_GONE";

    /**
     * The lock is created only when none exists yet, so later instances built with another Context
     * reuse the first one; if KeyguardManager is unavailable the lock stays null.
     */
    public Utils(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context não pode ser null!");
        }
        this.mContext = context;
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            if (mKeyguardLock == null) {
                mKeyguardLock = keyguardManager.newKeyguardLock("lock");
            }
        } else {
            Log.w(TAG, "KeyguardManager não disponível neste dispositivo");
        }
    }
    /**
     * Maps type 0 to 8 to a 1D format, and any other type keeps UPC_A. The code is encoded 1000 px
     * wide, cropped, then scaled to round(LinesFeeds * 0.8 * 83.46457) px wide; for LinesFeeds 2
     * that is round(133.54) = 134 px. Returns null when encoding fails or ZXing rejects the data.
     */
    public static Bitmap GetBarCodeBitmap(int type, String data, int height, int LinesFeeds)//Gera o bitmap do código de barras
    {

        com.google.zxing.BarcodeFormat format;
        Bitmap bitmap;

        Log.i("DADO QRCODE","DADOs"+data);

        format = BarcodeFormat.UPC_A;   // padrão: UPC_A
        switch (type) {
            case 0: {
                format = BarcodeFormat.UPC_A;
                break;
            }
            case 1: {
                format = BarcodeFormat.UPC_E;
                break;
            }
            case 2: {
                format = BarcodeFormat.EAN_13;
                break;
            }
            case 3: {
                format = BarcodeFormat.EAN_8;
                break;
            }
            case 4: {
                format = BarcodeFormat.CODE_39;
                break;
            }
            case 5: {
                format = BarcodeFormat.ITF;
                break;
            }
            case 6: {
                format = BarcodeFormat.CODABAR;
                break;
            }
            case 7: {
                format = BarcodeFormat.CODE_93;
                break;
            }
            case 8: {
                format = BarcodeFormat.CODE_128;
                break;
            }
        }

        // For CODE_128 the first two characters of data are dropped before encoding, so data must
        // hold at least two characters.
        if(type == 8){
            data = data.substring(2);
        }

        try {
            // A fresh hint map is built on each call because createBarcode writes the charset and
            // margin hints into it.
            bitmap = createBarcode(data, format, 1000, height, new EnumMap<>(EncodeHintType.class));

        } catch (WriterException e) {

            e.printStackTrace();

            return null;
        }

        if (bitmap == null) {
            return null;
        }

        float ReducPercent = 0.8F;

        int useWidth = Math.round(LinesFeeds * ReducPercent * 83.46457F);

        long tempoInicio = System.currentTimeMillis();

        // Scaling keeps the caller's height unchanged and only replaces the width, with filtering
        // on.
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, useWidth, height, true);

        long tempoFim = System.currentTimeMillis();

        long tempoTotal = tempoFim - tempoInicio;

        System.out.println("Tempo para redimensionar bitmap: " + tempoTotal + " ms");

        return bitmap2;
    }

    /**
     * Always encodes CODE_128. It differs from GetBarCodeBitmap only in taking the target width
     * from Utilidades.larg2px, which receives the trimmed data as well as LinesFeeds.
     */
    public static Bitmap GetCode128Bitmap(String data, int height, int LinesFeeds)//Gera o bitmap do código de barras
    {
        Bitmap bitmap;

        // Retira os dois primeiros caracteres
        data = data.substring(2);

        try {
            bitmap = createBarcode(data, com.google.zxing.BarcodeFormat.CODE_128, 1000, height, new EnumMap<>(EncodeHintType.class));

        } catch (WriterException e) {

            e.printStackTrace();

            return null;
        }

        if (bitmap == null) {
            return null;
        }

        int useWidth = Utilidades.larg2px(LinesFeeds, data);

        long tempoInicio = System.currentTimeMillis();

        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, useWidth, height, true);

        long tempoFim = System.currentTimeMillis();

        long tempoTotal = tempoFim - tempoInicio;

        System.out.println("Tempo para redimensionar bitmap: " + tempoTotal + " ms");

        return bitmap2;
    }

    /**
     * Uses the same format table as GetBarCodeBitmap, but the width comes from Utilidades.larg2px
     * and CODE_128 gets a taller image.
     */
    public static Bitmap GetCodeFullBitmap(int type, String data, int height, int LinesFeeds)//Gera o bitmap do código de barras
    {

        Bitmap bitmap;

        com.google.zxing.BarcodeFormat format;

        format = BarcodeFormat.UPC_A;   // padrão: UPC_A
        switch (type) {
            case 0: {
                format = BarcodeFormat.UPC_A;
                break;
            }
            case 1: {
                format = BarcodeFormat.UPC_E;
                break;
            }
            case 2: {
                format = BarcodeFormat.EAN_13;
                break;
            }
            case 3: {
                format = BarcodeFormat.EAN_8;
                break;
            }
            case 4: {
                format = BarcodeFormat.CODE_39;
                break;
            }
            case 5: {
                format = BarcodeFormat.ITF;
                break;
            }
            case 6: {
                format = BarcodeFormat.CODABAR;
                break;
            }
            case 7: {
                format = BarcodeFormat.CODE_93;
                break;
            }
            case 8: {
                format = BarcodeFormat.CODE_128;
                break;
            }
        }

        if(type == 8){
            data = data.substring(2);
            // The extra height applies both to the encode request and to the final scale, so a
            // height of 100 yields a 270 px tall bitmap.
            height = height + 170; // 170 px a mais de altura para CODE_128
        }

        try {
            bitmap = createBarcode(data, format, 1000, height, new EnumMap<>(EncodeHintType.class));

        } catch (WriterException e) {

            e.printStackTrace();

            return null;
        }

        if (bitmap == null) {
            return null;
        }

        int useWidth = Utilidades.larg2px(LinesFeeds, data);

        long tempoInicio = System.currentTimeMillis();

        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, useWidth, height, true);

        long tempoFim = System.currentTimeMillis();

        long tempoTotal = tempoFim - tempoInicio;

        System.out.println("Tempo para redimensionar bitmap: " + tempoTotal + " ms");

        return bitmap2;
    }

    /**
     * Passing false disables the keyguard and true re-enables it, through the shared static lock.
     * Only the MINIPDV_M10 status bar branches call this, each paired with its broadcast.
     */
    private void TelaBloqueio(boolean estado) {
        if (estado) {
            mKeyguardLock.reenableKeyguard();
        } else {
            mKeyguardLock.disableKeyguard();
        }
    }

    /**
     * Mutates the given hint map by adding a UTF-8 charset and a zero margin, so the encoder adds
     * no quiet zone of its own, then crops any white border that remains. Returns null if
     * MultiFormatWriter throws IllegalArgumentException, which covers unsupported formats and
     * contents the chosen writer rejects; WriterException passes to the caller.
     */
    private static Bitmap createBarcode(String contents, com.google.zxing.BarcodeFormat format, int width, int height, Map<EncodeHintType, Object> hints) throws WriterException {
        if (hints != null) {
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0); // Reduz margens brancas ao redor do código
        }

        long tempoInicio = System.currentTimeMillis();

        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException e) {
            // Unsupported format
            e.printStackTrace();
            return null;
        }
        long tempoFim = System.currentTimeMillis();
        long tempoTotal = tempoFim - tempoInicio;

        int WidthMatrix = matrix.getWidth();
        int HeightMatrix = matrix.getHeight();

        // 1. Converte BitMatrix para matriz binária
        long tempoInicio1 = System.currentTimeMillis();
        // Pixels are ARGB: set modules become opaque black and unset ones opaque white. Rows are
        // indexed by y so that the later row copies stay contiguous.
        int[][] binaryMatrix = new int[HeightMatrix][WidthMatrix];
        for (int y = 0; y < HeightMatrix; y++) {
            for (int x = 0; x < WidthMatrix; x++) {
                binaryMatrix[y][x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        long tempoFim1 = System.currentTimeMillis();
        long tempoTotal1 = tempoFim1 - tempoInicio1;

        //Para reduzir as bordas brancas excessivas

        long tempoInicio2 = System.currentTimeMillis();

        // 2. Encontrar limites sem bordas
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        // Tracks the bounding box of all non-white pixels, starting from inverted extremes so that
        // the first black pixel sets every bound.
        int maxX = 0, maxY = 0;

        for (int y = 0; y < HeightMatrix; y++) {
            for (int x = 0; x < WidthMatrix; x++) {
                if (binaryMatrix[y][x] != 0xFFFFFFFF) { // Se não for pixel branco
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        long tempoFim2 = System.currentTimeMillis();
        long tempoTotal2 = tempoFim2 - tempoInicio2;

        // 3. Recortar matriz
        int croppedWidth = maxX - minX + 1;
        // Bounds are inclusive, hence the +1; for example, a 1000 px wide code whose bars span x
        // 12 to 987 gives croppedWidth 976.
        int croppedHeight = maxY - minY + 1;
        long tempoInicio3 = System.currentTimeMillis();
        int[][] croppedMatrix = new int[croppedHeight][croppedWidth];

        for (int y = minY, ny = 0; y <= maxY && ny < croppedHeight; y++, ny++) {
            System.arraycopy(binaryMatrix[y], minX, croppedMatrix[ny], 0, croppedWidth);
        }
        long tempoFim3 = System.currentTimeMillis();
        long tempoTotal3 = tempoFim3 - tempoInicio3;

        // Converte a matriz recortada em vetor de pixels para o setPixels
        long tempoInicio5 = System.currentTimeMillis();
        // Flattened row-major so that setPixels can use croppedWidth as the stride.
        int[] pixels = new int[croppedWidth * croppedHeight];
        for (int y = 0; y < croppedHeight; y++) {
            System.arraycopy(croppedMatrix[y], 0, pixels, y * croppedWidth, croppedWidth);
        }
        long tempoFim5 = System.currentTimeMillis();
        long tempoTotal5 = tempoFim5 - tempoInicio5;

        long tempoInicio6 = System.currentTimeMillis();
        Bitmap bitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, croppedWidth, 0, 0, croppedWidth, croppedHeight);
        long tempoFim6 = System.currentTimeMillis();
        long tempoTotal6 = tempoFim6 - tempoInicio6;

        // Timings go to stdout, not to Log, and have no effect on the returned bitmap.
        System.out.println("Tempo para codificar dados: " + tempoTotal + " ms");
        System.out.println("Tempo para gerar matriz: " + tempoTotal1 + " ms");
        System.out.println("Tempo para varrer matriz: " + tempoTotal2 + " ms");
        System.out.println("Tempo para remover margens: " + tempoTotal3 + " ms");
        System.out.println("Tempo para gerar vetor: " + tempoTotal5 + " ms");
        System.out.println("Tempo para gerar bitmap: " + tempoTotal6 + " ms");

        long tempototal = tempoTotal + tempoTotal1 + tempoTotal2 + tempoTotal3 + tempoTotal5 + tempoTotal6;
        System.out.println("Tempo total (createBarcode): " + tempototal + " ms");

        return bitmap;
    }

    /**
     * Looks up a service by the name "mdmservice"; the lint suppression covers a name that is not
     * a Context constant. A null result is only logged, and setFeature turns it into a no-op.
     */
    @SuppressLint("WrongConstant")
    private Object getMdmObject() {
        Object obj = mContext.getSystemService("mdmservice");
        if (obj == null) {
            Log.w(TAG, "MDM Service não disponível neste dispositivo");
        }
        return obj;
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) by reflection; the receiver argument is
     * ignored because the method is static. Any failure is printed and defValue is returned.
     */
    private static String getProperty(String key, String defValue) {
        String result = defValue;
        try {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", new Class[] { String.class, String.class });
                result = (String) (get.invoke(c, new Object[] { key, defValue }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return result;
    }

    private void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        mContext.sendBroadcast(intent);
    }

    /**
     * Calls StatusBarManager.hideBars(int) by reflection on the "statusbar" service. It is used
     * only for EP5855, with 1 from desabilitaBarraStatus and 0 from habilitaBarraStatus. Only the
     * four checked reflection exceptions are caught and printed; unchecked ones reach the caller.
     */
    private void setBarStatus(int statusBarFlag) {
        try {
            Object statusBarManagerService = mContext.getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method hide = statusBarManager.getMethod("hideBars", new Class[] { int.class });
            hide.invoke(statusBarManagerService, statusBarFlag);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the action with an int extra of 0 under key, plus a fixed flag; setEnable below is
     * identical except that the extra is 1.
     */
    private void setDisable(String action, String key) {
        Intent intent = new Intent(action);
        intent.addFlags(0x01000000);
        intent.putExtra(key, 0);
        mContext.sendBroadcast(intent);
    }

private void setEnable(String action, String key) {
        Intent intent = new Intent(action);
        intent.addFlags(0x01000000);
        intent.putExtra(key, 1);
        mContext.sendBroadcast(intent);
    }

/**
 * Finds a public method named methodName that takes a primitive boolean on the MDM object's
 * runtime class, and invokes it with restrict. Every failure, including a missing service or
 * method, is logged and swallowed, so callers never learn whether the setting took effect.
 */
private void setFeature(String methodName, boolean restrict) {
    try {
        Object mdm = getMdmObject();
        if (mdm == null) {
            Log.e(TAG, "MDM não inicializado");
            return;
        }

        Method method = mdm.getClass().getMethod(methodName, boolean.class);
        method.invoke(mdm, restrict);
        Log.i(TAG, methodName + " -> " + restrict);

    } catch (NoSuchMethodException e) {
        Log.e(TAG, "Método não encontrado: " + methodName, e);
    } catch (Exception e) {
        Log.e(TAG, "Erro ao definir " + methodName, e);
    }
}


/**
 * Each disable and enable helper below maps one kiosk feature to its MDM setter; true means
 * restricted and false means allowed.
 */
private void disableTaskButton() {
       setFeature("setTaskButtonDisabled", true);
}

private void disableHomeButton() {
    setFeature("setHomeButtonDisabled", true);
}

private void disableBackButton() {
    setFeature("setBackButtonDisabled", true);
}

private void disableStatusBar() {
    setFeature("setStatusBarExpandPanelDisabled", true);
}

private void enableTaskButton() {
    setFeature("setTaskButtonDisabled", false);
}

private void enableHomeButton() {
    setFeature("setHomeButtonDisabled", false);
}


private void enableBackButton() {
    setFeature("setBackButtonDisabled", false);
}

private void enableStatusBar() {
    setFeature("setStatusBarExpandPanelDisabled", false);
}

private void enablePowerKey() {
    setFeature("setPowerKeyDisabled", false);
}

private void disablePowerKey() {
    setFeature("setPowerKeyDisabled", true);
}

    /**
     * A zero LinesFeeds or Column becomes 2, and a negative TamModule or Height returns null.
     * TamModule is passed to the encoder as the width.
     */
    public Bitmap GetPDF417Bitmap(int LinesFeeds, int Column, int TamModule, int Height, int Mode, int Ratio, String data)//Gera o bitmap do código de barras
    {

        if (LinesFeeds == 0)
        {
            LinesFeeds = 2;
        }

        if (Column == 0)
        {
            Column = 2;
        }

        if (TamModule < 0)
        {
            return null;
        }

        if (Height < 0)
        {
            return null;
        }

        Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class); // Optional parameters - see ZXing docs

        // ZXing's Dimensions takes minimum columns, maximum columns, minimum rows and maximum
        // rows. LinesFeeds is therefore the minimum column count with a cap of 30, and Column is
        // the minimum row count with a cap of 90.
        hintMap.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(LinesFeeds, 30, Column, 90)); // colunas até 30; linhas até 90
        // Converts an ASCII digit to its value; for example, Mode 53 ('5') gives error correction
        // level 5 as an Integer.
        hintMap.put(EncodeHintType.ERROR_CORRECTION, Mode - 48); // Mode recebido em ASCII
        // Only Ratio 1 selects compact PDF417; any other value gives the standard form.
        hintMap.put(EncodeHintType.PDF417_COMPACT, Ratio == 1);  //Compact=1

        try {
            return createBarcode(data, BarcodeFormat.PDF_417, TamModule, Height, hintMap);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * The cases compare nivel with the character codes 48 to 51. So nivel 49 ('1') selects M,
     * while a plain integer 1 matches nothing and keeps level L.
     */
    public Bitmap GetQRCodeBitmap(String dados, int size, int nivel) //Gera o bitmap do QRCode
    {

        Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class); // Optional parameters - see ZXing docs
        ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
        switch (nivel)
        {
            case '0':
                level = ErrorCorrectionLevel.L;
                break;
            case '1':
                level = ErrorCorrectionLevel.M;
                break;
            case '2':
                level = ErrorCorrectionLevel.Q;
                break;
            case '3':
                level = ErrorCorrectionLevel.H;
                break;
        }
        hintMap.put(EncodeHintType.ERROR_CORRECTION, level);

        try {
            // The requested size is replaced by Utilidades.tam2px of the size and data and used
            // for both width and height; cropping can still make the bitmap smaller than that.
            size = Utilidades.tam2px(size, dados);

            return createBarcode(dados, BarcodeFormat.QR_CODE, size, size, hintMap);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * On MINIPDV_M10 this sends one broadcast; on M11PRO it disables the back, home and task
     * buttons through separate MDM calls. Any other device throws.
     */
    public void desabilitaBarraNavegacao() throws Exception {

        String modelo = getProperty("ro.product.device", "").trim();

        if (modelo.equals(MINIPDV_M10)) {
            sendBroadcast(NAVIGATION_BAR_GONE);
        } else if (modelo.equals(M11PRO)) {
            disableBackButton();
            disableHomeButton();
            disableTaskButton();
        } else {
            throw new Exception("Dispositivo não suportado");
        }
    }

    /**
     * ro.wp.product.model is checked before ro.product.device, so an EP5855 device always takes
     * the hideBars path. On MINIPDV_M10 the keyguard is disabled before the bar is hidden.
     */
    public void desabilitaBarraStatus() throws Exception {
        String model = getProperty("ro.wp.product.model", "").trim();
        if (model.equals(EP5855)) {
            setBarStatus(1);
        } else {
            String modelo = getProperty("ro.product.device", "").trim();
            if (modelo.equals(MINIPDV_M10)) {
                TelaBloqueio(false);
                sendBroadcast(STATUS_BAR_GONE);
            } else if (modelo.equals(M11PRO)) {
                disableStatusBar();
            } else {
                throw new Exception("Dispositivo não suportado");
            }
        }
    }

    /**
     * Never throws: M11PRO uses MDM, and every other device, listed or not, gets the powerkey
     * broadcast with 0.
     */
    public void desabilitaBotaoPower() {
        String modelo = getProperty("ro.product.device", "").trim();
        if (modelo.equals(M11PRO)) {
            disablePowerKey();
        } else {
            setDisable(XC_ACTION_POWER_KEY_ENABLE, "powerkey");
        }
    }

    /**
     * Uses the same device checks as desabilitaBarraNavegacao, restoring each setting; on M11PRO
     * the three buttons are re-enabled in the same order they were disabled.
     */
    public void habilitaBarraNavegacao() throws Exception {
        String modelo = getProperty("ro.product.device", "").trim();

        if (modelo.equals(MINIPDV_M10)) {
            sendBroadcast(NAVIGATION_BAR_VISIBLE);
        } else if (modelo.equals(M11PRO)) {
            enableBackButton();
            enableHomeButton();
            enableTaskButton();
        } else {
            throw new Exception("Dispositivo não suportado");
        }
    }

    /**
     * Reverses desabilitaBarraStatus with the same order of checks; on MINIPDV_M10 the keyguard is
     * re-enabled before the visible broadcast is sent.
     */
    public void habilitaBarraStatus() throws Exception {
        String model = getProperty("ro.wp.product.model", "").trim();
        if (model.equals(EP5855)) {
            setBarStatus(0);
        } else {
            String modelo = getProperty("ro.product.device", "").trim();
            if (modelo.equals(MINIPDV_M10)) {
                TelaBloqueio(true);
                sendBroadcast(STATUS_BAR_VISIBLE);
            } else if (modelo.equals(M11PRO)) {
                enableStatusBar();
            } else {
                throw new Exception("Dispositivo não suportado");
            }
        }
    }

    /**
     * Same dispatch as desabilitaBotaoPower, with the broadcast extra set to 1.
     */
    public void habilitaBotaoPower() {
        String modelo = getProperty("ro.product.device", "").trim();
        if (modelo.equals(M11PRO)) {
            enablePowerKey();
        } else {
            setEnable(XC_ACTION_POWER_KEY_ENABLE, "powerkey");
        }
    }

    /**
     * Returns an empty string when the property cannot be read through reflection.
     */
    public String obtemNumeroSerie() {
        return getProperty("ro.serialno","");
    }

    /**
     * Like obtemNumeroSerie, this falls back to an empty string if the reflected lookup fails.
     */
    public String obtemVersaoFirmware() {
        return getProperty("ro.product.version", "");
    }

}
