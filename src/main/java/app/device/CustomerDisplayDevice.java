/*
 * Builds byte commands for a customer display and sends them through DeviceApi's write and read,
 * which route to whichever transport connect selected. The clear, reset and text commands start
 * with 0x02 0x08 and a third command byte, and text commands end with a 0x00 terminator. Success
 * means write returned 0. uploadImage is a multi-step exchange: it sends an ASCII header line,
 * waits for an OK reply, streams the image in 256-byte chunks, and then compares the CRC the
 * display sends back. connect must have succeeded first, because write and read depend on the
 * connection type it sets.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import usbutil.CrcUtils;
import usbutil.HexUtil;
import usbutil.ImageUtils;
import usbutil.Logger2;

import java.io.UnsupportedEncodingException;

/**
 * 客显类的设备
 */
public class CustomerDisplayDevice extends StatusDeviceApi {

    public CustomerDisplayDevice(Context context) {
        super(context);
    }

    /*查询当前状态码*/
    public int readStatusCode () {
        // Returned when the write fails or when no byte arrives within 200 ms.
        int state = 0x00;
        byte[] buffer = {};
        int ret = write(buffer, 0, 4, 100);
        if(ret == 0) {
            byte[] arr = new byte[1];
            // Reads one reply byte and returns it as a signed Java byte, so replies of 0x80 and
            // above come back as negative ints.
            if (read(arr, 0, 1, 200, false, (byte) 0) > 0) {
                Logger2.info("", HexUtil.bytesToString(arr));
                return arr[0];
            }
        }

        return state;
    }

    /*清屏*/
    public boolean clearScreen() {
        // Three-byte command with third byte 0x01; returns true only when write reports 0.
        byte[] command = {0x02, 0x08, 0x01};
        int ret = write(command, 0, command.length, 100);
        return (ret == 0);
    }

    /*复位客显*/
    public boolean resetDisplay() {
        // Same header as clearScreen, differing only in the third byte 0x02.
        byte[] command = {0x02, 0x08, 0x02};
        int ret = write(command, 0, command.length, 100);
        return (ret == 0);
    }

    /**
     * 功能描述：发送彩色文字到指定区域的客显中
     * @param text  文本
     * @param xpos  X轴的位置
     * @param ypos  Y轴的位置
     * @param width 宽度
     * @param height 高度
     * @param clrBg 颜色
     */
    public boolean sendColorText(String text, int xpos,int ypos, int width, int height,
                                 int clrBg) {

        byte[] textData = null;
        try {
            textData = text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only the first two bytes of each intToBytes result are used, filling the width and
        // height fields.
        byte[] wri = HexUtil.intToBytes(width);
        byte[] hei = HexUtil.intToBytes(height);

        // Splits a 0xRRGGBB colour into three bytes; for example, 0x00FF8000 gives red 0xFF, green
        // 0x80 and blue 0x00, and the top byte is ignored.
        byte red   = (byte) ((clrBg & 0x00FF0000) >> 16);
        byte green = (byte) ((clrBg & 0x0000FF00) >> 8);
        byte blue  = (byte) ((clrBg & 0x000000FF));

        // Protocol 02H 08H 09H
        int count = 13 + textData.length; // 最后一位为 0x00
        byte[] command = new byte[count];
        command[0] = 0x02;
        command[1] = 0x08;
        command[2] = 0x09;

        // The hex round trip leaves the value unchanged, so this keeps only the low 8 bits; for
        // example, 300 becomes 44. xpos and ypos must be 0 or more for parseInt to accept the hex
        // text.
        command[3] = (byte) Integer.parseInt(Integer.toHexString(xpos), 16);
        command[4] = (byte) Integer.parseInt(Integer.toHexString(ypos), 16);
        command[5] = wri[0];
        command[6] = wri[1];
        command[7] = hei[0];
        command[8] = hei[1];
        command[9] = red;
        command[10] = green;
        command[11] = blue;

        // Text starts at offset 12, right after the colour bytes, which leaves the last slot for
        // the 0x00 terminator.
        System.arraycopy(textData, 0, command, 12, textData.length);
        command[count - 1] = 0x00;

        int ret = write(command, 0, count, 100);

        return (ret == 0);

    }

    /**
     * 功能描述：发送文字到客显的X-Y轴上
     * @param text  文本
     * @param dispMode  显式模式
     * @param xpos  X轴的位置
     * @param ypos  Y轴的位置
     * @return true 成功  false 失败
     */
    public boolean sendAsciiText(String text, int dispMode, int xpos, int ypos) {

        // Clamps the mode to 0 or 1; for example, -3 becomes 0 and 7 becomes 1.
        dispMode = dispMode < 0 ? 0 : dispMode;
        dispMode = dispMode > 1 ? 1 : dispMode;

        // Starts as an empty array, so a failed encoding still yields a 9-byte command with no
        // text.
        byte[] textData = new byte[0];
        try {
            textData = text.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // x and y each take the first two bytes of intToBytes, rather than the single byte
        // sendColorText uses.
        byte[] X = HexUtil.intToBytes(xpos);
        byte[] Y = HexUtil.intToBytes(ypos);

        // The 9 fixed bytes are 3 header, mode, 4 position bytes and the trailing 0x00; ASCII
        // gives one byte per character, so "12.50" makes a 14-byte command.
        int count = 9 + textData.length;
        byte[] command = new byte[count];
        command[0] = 0x02;
        command[1] = 0x08;
        command[2] = 0x06;
        command[3] = (byte) dispMode;

        command[4] = X[0];
        command[5] = X[1];
        command[6] = Y[0];
        command[7] = Y[1];
        System.arraycopy(textData, 0, command, 8, textData.length); //复制数组元素
        command[count - 1] = 0x00;

        int ret = write(command, 0, count, 100);

        return (ret == 0);
    }

    /**
     * 功能描述：发送文字到界面并显示
     * @param text 字段
     * @param charLens 长度
     * @param xpos X轴位置
     * @param ypos Y轴位置
     * @return true 成功  false 失败
     */
    public boolean sendUtf8Text(String text, int charLens, int xpos, int ypos) {

        byte[] textData = null;
        try {
            textData = text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Clamps the size to 15..255; for example, 10 becomes 15 and 300 becomes 255. Within that
        // range the hex round trip below always parses, and values 128..255 are stored as negative
        // Java bytes with the intended bit pattern.
        charLens = charLens < 15 ? 15 : charLens;
        charLens = charLens > 0xFF ? 0xFF : charLens;
        byte size = (byte) Integer.parseInt(Integer.toHexString(charLens), 16);

        byte[] X = HexUtil.intToBytes(xpos);
        byte[] Y = HexUtil.intToBytes(ypos);

        // The 10 fixed bytes are 3 header, the 0x20 byte, size, 4 position bytes and the trailing
        // 0x00. UTF-8 can use several bytes per character, so the length follows the encoded
        // bytes, not text.length().
        int count = 10 + textData.length;
        byte[] command = new byte[count];
        command[0] = 0x02;
        command[1] = 0x08;
        command[2] = 0x06;
        // Uses the same command byte 0x06 as sendAsciiText; the fourth byte 0x20 sits where the
        // ASCII form puts its 0 or 1 mode.
        command[3] = 0x20;
        command[4] = size;
        command[5] = X[0];
        command[6] = X[1];
        command[7] = Y[0];
        command[8] = Y[1];
        System.arraycopy(textData, 0, command, 9, textData.length); //复制数组元素
        // Same index as count - 1, the terminator slot.
        command[textData.length + 9] = 0x00;

        int ret = write(command, 0, count, 100);

        return (ret == 0);
    }

    /**
     * 功能描述：客显给上位机上传图片
     * @param fileName 文件名
     * @param filePath 文件路径
     * @param newWidth 图片宽度
     * @param newHeight 图片高度
     * @return 0x00,成功；小于0 失败
     */
    public synchronized int uploadImage(String fileName,
                                        String filePath,
                                        int newWidth,
                                        int newHeight) {

        // synchronized, so two uploads on the same object cannot interleave their header, chunks
        // and CRC replies.
        Logger2.info("", portName + " **上传图片到客显 FileName:" + fileName + " FilePath:" + filePath + " Width:" + newWidth + " Height:" + newHeight);

        // The file at filePath is decoded, scaled to the requested size and flattened to bytes;
        // fileName is used only in the header line sent to the display.
        Bitmap srcbMap = BitmapFactory.decodeFile(filePath);

        Bitmap bMap    = ImageUtils.scale(srcbMap, newWidth, newHeight);

        byte[] byWriteImg = ImageUtils.toBytes(bMap);
        int    usFileLen  = byWriteImg.length;

        // Empty image data ends the upload with -2 before anything is sent.
        if (byWriteImg.length == 0) {
            Logger2.error("", "  上传文件 加载文件失败");
            return -2;
        }

        // This CRC goes out in the header and is later compared, as decimal text, with the value
        // the display sends back.
        int usImgCRC16 = CrcUtils.compute(byWriteImg, byWriteImg.length);

        Logger2.info("", portName + " 图片 OrgWidth:" + srcbMap.getWidth() + " OrgHeight:" + srcbMap.getHeight()
                + " NewWidth:" + bMap.getWidth() + " NewHeight:" + bMap.getHeight());
        Logger2.info("", portName + " 图片 FileSize:" + usFileLen + "" + usImgCRC16);

        // The finally block adds a 1 s pause on every exit from this block, including the early
        // returns.
        try {
            SystemClock.sleep(100);

            /**
             * 打开图片
             */
            String strCommand = fileName + ",";
            // The header line has the form name,length,crc plus a newline, with both numbers in
            // decimal; for example, "logo.bmp,1024,4660\n".
            strCommand += String.valueOf(usFileLen);
            strCommand += ",";
            strCommand += String.valueOf(usImgCRC16);
            strCommand += "\n";

            byte[] cmd = null;
            try {
                cmd = strCommand.getBytes("ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Logger2.info("", portName + "  上传文件 打开文件");
            // Stale input is cleared before the header is sent, so the 3-byte reply read next
            // belongs to this request.
            clearBuffers();
            byte[] pRet = new byte[3];

            byte[] renderData = HexUtil.concat(new byte[] {}, cmd);
            int ret = write(renderData, 0, renderData.length, 200);
            if (ret != 0)
            {
                return -1;
            }

            // Only the first two reply bytes are checked; any reply other than "OK" aborts with
            // -1.
            ret = read(pRet, 0, pRet.length, 200, false, (byte)0);
            if (ret < 0)
            {
                return -1;
            }

            //OK
            if (pRet[0] != 'O' || pRet[1] != 'K') {
                Logger2.info("", portName + "  打开文件失败");
                return -1;
            }

            Logger2.info("", portName + "  打开文件成功");
            /**
             * 发送图片
             */
            for (int i = 0, sendLen; i < usFileLen; i += 256) {
                sendLen = usFileLen - i;

                byte[] sendData = new byte[256];
                if (sendLen < 256) {
                    sendData = new byte[sendLen];
                }

                System.arraycopy(byWriteImg, i, sendData, 0, sendData.length);
                Logger2.info("", portName + "" + HexUtil.toHexString(sendData));

                ret = write(sendData, 0, sendData.length, 100);
                if (ret != 0)
                {
                    Logger2.error("", portName + "");
                    return -2;
                }

                byte[] rsp = new byte[20];


                // need check crc when down load complete
                if (i + sendData.length >= usFileLen) {
                    SystemClock.sleep(500);
                    // After a 500 ms pause, reads up to 20 bytes, passing 0x0A as the stop byte.
                    int nDataLen = read(rsp, 0, rsp.length, 500, true, (byte)0x0A);
                    if (nDataLen < 0)
                    {
                        return -3;
                    }
                    try {
                        // Drops the final byte, the newline, then compares the remaining text with
                        // the decimal CRC. Any exception while extracting or decoding the reply
                        // also returns -3.
                        byte[] tmpBuff = HexUtil.subBytes(rsp, 0,  nDataLen - 1);
                        String readCRC = HexUtil.bytesToString(tmpBuff);
                        if (!readCRC.equals(String.valueOf(usImgCRC16))) {
                            Logger2.error("", portName + " 上传失败 CRC错误: 上位机:" + usImgCRC16 + "" + readCRC);
                            return -3;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.error("", portName + " 上传失败，读CRC错误: " + e.toString());
                        return -3;
                    }
                }

                // 10 ms gap between chunks.
                SystemClock.sleep(10);

            }
        } finally {
            SystemClock.sleep(1000);
        }

        Logger2.info("", portName + "");
        // Clears buffers after success, so leftover reply bytes do not reach the next command.
        clearBuffers();
        return 0;
    }
}
