package com.altania.e1.Impressora.Utilidades;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.util.Base64;
import android.util.Log;

import com.altania.e1.Impressora.Config.dsImpressora;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Static helpers shared by the printer, XML, scale and payment classes: strings in the style of
 * QString, money and number formats, bytes, DOM editing, barcode sizes, USB printer recognition
 * and call logging.
 */
public final class Utilidades {
    private static final String TAG = "E1_Utilidades";

    private Utilidades() {
    }

    // Strings =====================================================================================

    public static String insert(String s, int pos, String ins) {
        if (s == null) s = "";
        if (pos < 0) pos = 0;
        if (pos > s.length()) return s + ins;
        return s.substring(0, pos) + ins + s.substring(pos);
    }

    public static String prepend(String s, String prefixo) {
        return prefixo + s;
    }

    public static String left(String s, int n) {
        if (n < 0 || n >= s.length()) return s;
        return s.substring(0, n);
    }

    public static String right(String s, int n) {
        if (n < 0 || n >= s.length()) return s;
        return s.substring(s.length() - n);
    }

    /** n = -1 (or past the end) takes everything from pos on; pos out of range gives "". */
    public static String mid(String s, int pos, int n) {
        if (s == null || pos < 0 || pos >= s.length()) return "";
        if (n < 0 || pos + n > s.length()) return s.substring(pos);
        return s.substring(pos, pos + n);
    }

    public static String leftJustified(String s, int largura, char preenchimento, boolean truncar) {
        if (s.length() >= largura) return truncar ? s.substring(0, Math.max(largura, 0)) : s;
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < largura) sb.append(preenchimento);
        return sb.toString();
    }

    public static String rightJustified(String s, int largura, char preenchimento, boolean truncar) {
        if (s.length() >= largura) return truncar ? s.substring(0, Math.max(largura, 0)) : s;
        StringBuilder sb = new StringBuilder();
        while (sb.length() + s.length() < largura) sb.append(preenchimento);
        return sb.append(s).toString();
    }

    /** First n characters; "" when n is 0 or negative. */
    public static String truncate(String s, int n) {
        if (n <= 0) return "";
        return s.length() > n ? s.substring(0, n) : s;
    }

    /** Left-pads s with fill to the given width. */
    public static String arg1(String s, int largura, char preenchimento) {
        return rightJustified(s, largura, preenchimento, false);
    }

    /** Two decimals with '.', whatever the default locale. */
    public static String numFmt(double valor) {
        return String.format(Locale.US, "%.2f", valor);
    }

    /**
     * Same rule as ImplementacaoAndroid.FormatarMoeda: '.' becomes ',' and dots go 6 and 10
     * characters from the end, counted on the digits after a minus sign. Null gives "".
     */
    public static String FormatarMoeda(String valor) {
        if (valor == null) return "";
        if (valor.startsWith("-")) return "-" + FormatarMoeda(valor.substring(1));
        String numero = valor.replace('.', ',');
        if (numero.length() > 6) numero = insert(numero, numero.length() - 6, ".");
        if (numero.length() > 10) numero = insert(numero, numero.length() - 10, ".");
        return numero;
    }

    public static BitSet intToBits(int valor) {
        return BitSet.valueOf(new long[]{valor & 0xFFFFFFFFL});
    }

    // Bytes and files =============================================================================

    public static ArrayList<Byte> bytes2array(boolean inverter, byte[] dados) {
        ArrayList<Byte> lista = new ArrayList<>(dados.length);
        for (byte b : dados) lista.add(b);
        if (inverter) java.util.Collections.reverse(lista);
        return lista;
    }

    public static byte[] array2bytes(boolean inverter, List<Byte> lista) {
        byte[] dados = new byte[lista.size()];
        for (int i = 0; i < dados.length; i++) dados[i] = lista.get(inverter ? dados.length - 1 - i : i);
        return dados;
    }

    public static byte[] decodeBase64(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    public static String readFromFile(String caminho) throws Exception {
        return new String(Files.readAllBytes(new File(caminho).toPath()));
    }

    // DOM =========================================================================================

    public static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /** No XML declaration and no indentation: the text is parsed again by the next call. */
    public static String doc2string(Document doc) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.setOutputProperty(OutputKeys.INDENT, "no");
        StringWriter sw = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(sw));
        return sw.toString();
    }

    public static void appendChild(Node pai, Node filho) {
        if (pai != null && filho != null) pai.appendChild(filho);
    }

    /** A null reference node appends at the end. */
    public static void insertAfter(Node pai, Node novo, Node ref) {
        if (pai == null || novo == null) return;
        if (ref == null || ref.getNextSibling() == null) pai.appendChild(novo);
        else pai.insertBefore(novo, ref.getNextSibling());
    }

    public static void insertBefore(Node pai, Node novo, Node ref) {
        if (pai != null && novo != null) pai.insertBefore(novo, ref);
    }

    public static void replaceChild(Node pai, Node novo, Node antigo) {
        if (pai == null || novo == null || antigo == null || antigo == novo) return;
        pai.replaceChild(novo, antigo);
    }

    public static void removeChild(Node pai, Node filho) {
        if (pai != null && filho != null) pai.removeChild(filho);
    }

    /** First child element named tag (searched through the subtree when deep), or null. */
    public static Node namedItem(Node pai, String tag, boolean deep) {
        if (pai == null) return null;
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            if (tag.equals(n.getNodeName())) return n;
            if (deep) {
                Node achado = namedItem(n, tag, true);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    /** Attribute value, or "" when the node or attribute is missing. */
    public static String attribute(Node n, String nome) {
        if (n == null || n.getAttributes() == null) return "";
        Node a = n.getAttributes().getNamedItem(nome);
        return a == null ? "" : a.getNodeValue();
    }

    // Barcodes ====================================================================================

    /** QR size in pixels: module size times the modules of the smallest version for the data. */
    public static int tam2px(int modulo, String dados) {
        try {
            return modulo * Encoder.encode(dados, ErrorCorrectionLevel.L).getVersion().getDimensionForVersion();
        } catch (Exception e) {
            return modulo * 21;
        }
    }

    /** Code 128 width in pixels: module width times the modules of the symbol. */
    public static int larg2px(int modulo, String codigo) {
        return modulo * new Code128Writer().encode(codigo).length;
    }

    /** ESC/POS raster image (GS v 0); a pixel is printed when it is opaque and darker than mid-grey. */
    public static byte[] convertBitmapToESC(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight(), bw = (w + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1D, 0x76, 0x30, 0x00, (byte) bw, (byte) (bw >> 8), (byte) h, (byte) (h >> 8)}, 0, 8);
        for (int y = 0; y < h; y++) {
            for (int xb = 0; xb < bw; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x >= w) continue;
                    int c = bmp.getPixel(x, y);
                    int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                    if (Color.alpha(c) >= 128 && lum < 128) b |= 0x80 >> bit;
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    // USB =========================================================================================

    public static dsImpressora.infoHW getPrinterInfo(String modelo) {
        return modelo == null ? null : dsImpressora.modelosUSB.get(modelo);
    }

    /** Model name of a known USB printer (VID/PID in the table and a printer interface), or null. */
    public static String isAltaniaPrinter(UsbDevice device) {
        if (device == null || !isPrinter(device)) return null;
        for (Map.Entry<String, dsImpressora.infoHW> e : dsImpressora.modelosUSB.entrySet()) {
            if (e.getValue().VID == device.getVendorId() && e.getValue().PID == device.getProductId()) return e.getKey();
        }
        return null;
    }

    public static boolean isCurrentPrinter(UsbDevice device, String modelo) {
        return modelo != null && modelo.equals(isAltaniaPrinter(device));
    }

    /** True when one of the device's interfaces has the printer class (7). */
    public static boolean isPrinter(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) return true;
        }
        return false;
    }

    // Logging =====================================================================================

    public static void logarEntrada(String tag, String funcao) {
        Log.d(tag, "Entrada: " + funcao);
    }

    public static void logarSaida(String tag, String funcao) {
        Log.d(tag, "Saida: " + funcao);
    }

    public static void logarParametros(String tag, String... parametros) {
        Log.d(tag, "Parametros: " + Arrays.toString(parametros));
    }

    public static void logarRetornos(String tag, String... retornos) {
        Log.d(tag, "Retornos: " + Arrays.toString(retornos));
    }
}
