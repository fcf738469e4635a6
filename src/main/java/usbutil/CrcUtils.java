/*
 * Runs MSB-first over the first len bytes, one bit at a time, and masks the result to 16 bits; len
 * 0 returns 0.
 */
package usbutil;

/**
 * CRC-16 (多项式 0x1021，初值 0)
 */
public class CrcUtils {

    public static int compute(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
