/*
 * Static byte-array helpers for a first-index search, equality, concatenation and a hex dump.
 */
package utils;

import java.util.Arrays;

public class ByteUtils {
    /**
     * Returns the first matching position, or -1 when the value is absent or the array is empty.
     */
    public static int indexOf(byte[] data, byte value) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static boolean matches(byte[] data, byte[] pattern) {
        return Arrays.equals(data, pattern);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Each byte becomes two upper-case hex digits and a space, and the final space is
            // trimmed: {0x1D, 0x76} gives "1D 76".
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }
}
