package com.altania.e1.Impressora.Impressoras;

import com.altania.e1.Comunicacao.Conexao;

import java.util.BitSet;

/**
 * Status-only printer. Each query writes a 3-byte request whose last byte picks the status group,
 * then reads back one byte.
 */
public class ImplementacaoMK extends ImplementacaoAndroid implements InterfaceMK {

    /** Link error of the last status request; it is answered instead of the status. */
    private int erro;

    public ImplementacaoMK(Conexao con, ImplementacaoTermica obj) {
        super(24, con, obj);
    }

    /**
     * 1 is drawer, 2 cover, 3 paper, 4 ejector and 5 the combined byte. Any other parameter
     * returns 99.
     */
    public int IStatusImpressora(int param) {
        int ret = 99;
        erro = 0;
        switch (param) {
            case 1: /* Gaveta */
                ret = getGaveta();
                break;
            case 2: /* Tampa */
                ret = getTampa();
                break;
            case 3: /* Papel */
                ret = getPapel();
                break;
            case 4: /* Ejetor */
                ret = getEjetor();
                break;
            case 5: /* Status geral */
                ret = getStatusGeral();
                break;
        }
        return erro != 0 ? erro : ret;
    }

    private int getGaveta() {
        return (sendCommand(0x01) & 0x04) != 0 ? 2 : 1;
    }

    private int getTampa() {
        return (sendCommand(0x02) & 0x04) != 0 ? 3 : 4;
    }

    private int getPapel() {
        int res = sendCommand(0x04);
        //Bits 2 e 3 == b - Near End Of Paper/End Paper
        //Bits 5 e 6 == m - Papel ok/Empty Paper
        boolean nearAcabando = (res & 0x0C) == 12;
        boolean acabou = (res & 0x60) == 96;
        // Both bits of a pair must be set. 0x0C gives 6, and 0x6C or 0x60 gives 7. 0x04 alone
        // still counts as paper ok.
        if (!(nearAcabando || acabou)) {
            return 5;//Papel ok
        }
        if (nearAcabando && !acabou) {
            return 6;//Papel acabando
        }
        return 7;//Acabou o papel
    }

    private int getEjetor() {
        return (sendCommand(0x04) & 0x80) != 0 ? 9 : 8;
    }

    /**
     * Sends four separate status requests. Example: getGaveta 2, cover open (3), paper out (7) and
     * ejector 8 set bits 1, 2 and 3, giving 14.
     */
    private int getStatusGeral() {
        BitSet bits = new BitSet(8);
        int[] s = {getGaveta(), getTampa(), getPapel(), getEjetor()};
        //0 == Gaveta1 Aberta, 1 == Tampa Aberta, 2 == Papel acabando
        //3 == Acabou o papel, 4 == Ejetor ligado
        if (s[0] == 1) {
            bits.set(0);
        }
        if (s[1] == 3) {
            bits.set(1);
        }
        if (s[2] == 6) {
            bits.set(2);
        }
        if (s[2] == 7) {
            bits.set(2);
            bits.set(3);
        }
        if (s[3] == 9) {
            bits.set(4);
        }
        return bitsToBytes(bits);
    }

    //Conversor de bits para byte
    private int bitsToBytes(BitSet bits) {
        // Only bits 0 to 7 are read. For example, bits 0 and 4 give 17.
        int val = 0;
        for (int i = 0; i < 8; i++) {
            if (bits.get(i)) {
                val |= 1 << i;
            }
        }
        return val;
    }

    private int sendCommand(int cmd) {
        byte[] status = new byte[3];
        status[0] = 16;
        status[1] = 4;
        status[2] = (byte) cmd;
        con.Escrever(status);
        int ret = con.Ler(null);
        if (ret != 0) {
            erro = ret;
            return 0;
        }
        return Conexao.getPrtData()[0];
    }
}
