// Stand-in for the terminal service app's NFCService: the reader and the card in its field (a
// MIFARE Classic 1K layout: 64 blocks of 16 bytes, a key trailer per 4-block sector, value blocks),
// with an ISO 7816 file for APDUs. Each method works on that card; result 0 is success, -1 failure.
package br.com.obnelia.pagseguro.plugpag.libterminal.appservice.nfc;

import android.content.Intent;
import android.os.Bundle;
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.TerminalAppService;
import java.util.Arrays;

public class NFCService extends TerminalAppService {
    public static class Card {
        public final int type;
        public final byte[] serial;
        /**
         * Reads by methods 1 and 5 return sector trailers exactly as stored, Key A included; a
         * real MIFARE Classic card never reveals Key A and reads those six bytes as zeros.
         */
        public final byte[][] blocks = new byte[64][16];
        /** The card's application (SELECT by this AID) and its file (READ BINARY). */
        public byte[] aid = {(byte) 0xA0, 0, 0, 0, 0x04, 0x10, 0x10}, file = new byte[0];

        public Card(int type, byte[] serial) {
            this.type = type;
            this.serial = serial;
            System.arraycopy(serial, 0, blocks[0], 0, 4);
            blocks[0][4] = (byte) (serial[0] ^ serial[1] ^ serial[2] ^ serial[3]);
            for (int s = 0; s < 16; s++) {
                byte[] trailer = blocks[s * 4 + 3];
                Arrays.fill(trailer, (byte) 0xFF);
                trailer[6] = (byte) 0xFF; trailer[7] = 0x07; trailer[8] = (byte) 0x80; trailer[9] = 0x69;
            }
        }

        /** Sets the key (A or B) of a sector. */
        public void key(int sector, String type, byte[] key) {
            System.arraycopy(key, 0, blocks[sector * 4 + 3], "KEY_B".equals(type) ? 10 : 0, 6);
        }

        /** Formats a block as a value block holding value. */
        public void value(int block, int value) {
            blocks[block] = valueBlock(block, value);
        }
    }

    public volatile Card card;
    public boolean started;
    private int sector = -1;

    @Override
    protected void answer(int method, Intent in, Bundle out) {
        int block = in.getByteExtra("PP_NFC_START_SLOT", (byte) 0) & 0xFF;
        int result = -1;
        Card c = method == 11 || method == 12 ? null : card;
        switch (method) {
            case 1: case 2: {
                int end = in.getByteExtra("PP_NFC_END_SLOT", (byte) 0) & 0xFF;
                if (c == null || c.type != in.getIntExtra("PP_NFC_SLOTS", -1) || end < block || end > 63) break;
                // A write carries no data: the blocks are checked writable and answered as they stand.
                if (method == 2) for (int b = block; b <= end; b++) if (!writable(b)) { end = -1; break; }
                if (end < 0) break;
                out.putSerializable("PP_NFC_SLOTS_DATA", Arrays.copyOfRange(c.blocks, block, end + 1));
                result = 0;
                break;
            }
            case 3: case 8: started = false; sector = -1; result = 0; break;
            case 7: started = true; result = 0; break;
            case 4: {
                byte[] data = in.getByteArrayExtra("PP_NFC_SLOTS");
                if (ready(c, block) && writable(block) && data != null && data.length == 16) { c.blocks[block] = data.clone(); result = 0; }
                break;
            }
            case 5:
                if (ready(c, block)) { out.putSerializable("PP_NFC_SLOTS_DATA", new byte[][]{c.blocks[block].clone()}); result = 0; }
                break;
            case 6: case 13: {
                sector = -1;
                boolean same = method == 6 ? c != null && c.type == in.getIntExtra("PP_NFC_CARD_TYPE", -1)
                        : c != null && Arrays.equals(c.serial, in.getByteArrayExtra("PP_NFC_CARD_SERIAL_NUMBER"));
                if (started && same && block < 64 && keyMatches(c, block, in.getStringExtra("PP_NFC_CARD_KEY_TYPE"), in.getByteArrayExtra("PP_NFC_PWD_SLOTS"))) {
                    sector = block / 4;
                    result = 0;
                }
                break;
            }
            case 9: case 11: {
                int type = in.getIntExtra("PP_NFC_CARD_TYPE", -1);
                c = method == 11 ? waitFor(true, in.getIntExtra("PP_NFC_TIME_OUT_READ", 0)) : c;
                boolean found = c != null && c.type == type;
                out.putInt("PP_NFC_CARD_TYPE", type);
                if (found) out.putByteArray("PP_NFC_CARD_SERIAL_NUMBER", c.serial);
                result = found ? 0 : -1;
                break;
            }
            case 10:
                if (c != null) { out.putByteArray("PP_PAUC_OUT_DATA", apdu(c, in.getByteArrayExtra("PP_PAUC_IN_DATA"), in.getIntExtra("PP_PUI_REC_LEN", 256))); result = 0; }
                break;
            case 12: {
                boolean remove = in.getIntExtra("PP_NFC_TYPE_REMOVE", 0) == 1;
                Card seen = waitFor(!remove, in.getIntExtra("PP_NFC_CID", 0));
                result = (seen == null) == remove ? 0 : -1;
                break;
            }
            case 14: case 15: {
                int b = in.getByteExtra("PP_BLOCK_NUMBER", (byte) 0) & 0xFF;
                byte[] operand = in.getByteArrayExtra("PP_BLOCK_VALUE");
                Integer value = ready(c, b) ? valueOf(c.blocks[b], b) : null;
                if (value == null || operand == null || operand.length != 4) break;
                int delta = (operand[0] & 0xFF) | (operand[1] & 0xFF) << 8 | (operand[2] & 0xFF) << 16 | operand[3] << 24;
                c.value(b, method == 14 ? value + delta : value - delta);
                result = 0;
                break;
            }
            case 16: {
                int src = in.getByteExtra("PP_SRC_BLOCK_NUMBER", (byte) 0) & 0xFF, dest = in.getByteExtra("PP_DEST_BLOCK_NUMBER", (byte) 0) & 0xFF;
                Integer value = ready(c, src) && ready(c, dest) && writable(dest) ? valueOf(c.blocks[src], src) : null;
                if (value != null) { c.value(dest, value); result = 0; }
                break;
            }
            default: throw new Failure("NFC_METHOD", "Método " + method + " desconhecido");
        }
        out.putInt("PP_RESULT", result);
    }

    private boolean ready(Card c, int block) {
        return started && c != null && block < 64 && block / 4 == sector;
    }

    /**
     * Sector trailers are never writable here. A real MIFARE Classic card whose trailers hold the
     * transport access bits FF 07 80, as Card sets them, lets Key A rewrite the trailer.
     */
    private static boolean writable(int block) {
        return block > 0 && block < 64 && block % 4 != 3;
    }

    private static boolean keyMatches(Card c, int block, String type, byte[] key) {
        byte[] trailer = c.blocks[block / 4 * 4 + 3];
        int at = "KEY_B".equals(type) ? 10 : "KEY_A".equals(type) ? 0 : -1;
        return at >= 0 && key != null && Arrays.equals(Arrays.copyOfRange(trailer, at, at + 6), key);
    }

    /** Waits up to timeout ms for a card to be in the field (present) or gone; answers the card then. */
    private Card waitFor(boolean present, int timeout) {
        long until = System.currentTimeMillis() + timeout;
        while ((card != null) != present && System.currentTimeMillis() < until) {
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        return card;
    }

    private static byte[] apdu(Card c, byte[] command, int recLen) {
        byte[] reply;
        if (command == null || command.length < 4) reply = new byte[]{0x67, 0x00};
        else if (command[1] == (byte) 0xA4 && command.length > 5)
            reply = Arrays.equals(Arrays.copyOfRange(command, 5, 5 + (command[4] & 0xFF)), c.aid) ? new byte[]{(byte) 0x90, 0} : new byte[]{0x6A, (byte) 0x82};
        else if (command[1] == (byte) 0xB0) {
            int offset = (command[2] & 0xFF) << 8 | command[3] & 0xFF, length = command.length > 4 ? command[4] & 0xFF : 0;
            if (offset > c.file.length) reply = new byte[]{0x6B, 0x00};
            else {
                byte[] data = Arrays.copyOfRange(c.file, offset, Math.min(c.file.length, offset + (length == 0 ? 256 : length)));
                reply = Arrays.copyOf(data, data.length + 2);
                reply[data.length] = (byte) 0x90;
            }
        } else reply = new byte[]{0x6D, 0x00};
        return reply.length > recLen ? Arrays.copyOf(reply, recLen) : reply;
    }

    static byte[] valueBlock(int block, int value) {
        byte[] b = new byte[16];
        for (int i = 0; i < 4; i++) {
            b[i] = b[i + 8] = (byte) (value >> (8 * i));
            b[i + 4] = (byte) ~b[i];
        }
        b[12] = b[14] = (byte) block;
        b[13] = b[15] = (byte) ~block;
        return b;
    }

    /** The value of a well-formed value block, or null. */
    static Integer valueOf(byte[] b, int block) {
        int value = (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | b[3] << 24;
        return Arrays.equals(b, valueBlock(block, value)) ? value : null;
    }
}
