/*
 * Static byte helpers that return new arrays or strings: two-digit uppercase hex (toHex and
 * bytesToHex just call toHexString), ASCII text, a two-byte big-endian value, concatenation and
 * slicing.
 */
package usbutil;

import java.nio.charset.StandardCharsets;

/**
 * 字节工具
 */
public class HexUtil {

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking gives a value from 0 to 255, so byte -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String toHex(byte[] data) {
        return toHexString(data);
    }

    public static String bytesToHex(byte[] data) {
        return toHexString(data);
    }

    public static String bytesToString(byte[] data) {
        // Any byte above 0x7F decodes to the replacement character.
        return new String(data, StandardCharsets.US_ASCII);
    }

    /* 16 位，高字节在前 */
    public static byte[] intToBytes(int value) {
        // Only the low 16 bits survive: 0x12345 gives 0x23, 0x45.
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * A range that runs past the end of src makes System.arraycopy throw an index exception.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] out = new byte[count];
        System.arraycopy(src, begin, out, 0, count);
        return out;
    }
}
