package com.altania.e1.Impressora.Config;

import com.altania.e1.Impressora.Impressoras.AndroidDevices;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Printer hardware table: for each printer id, the code page (ESC t n) and the columns of font A
 * and font B; for each USB printer model, its vendor and product ids.
 */
public class dsImpressora {

    public static class infoHW {
        public int id;
        public int VID;
        public int PID;
        public int codPage;
        public int numColunaA;
        public int numColunaB;
        /** 1 = a roll whose separators need a trailing line break. */
        private final int tipoBobina;

        infoHW(int id, int VID, int PID, int codPage, int numColunaA, int numColunaB, int tipoBobina) {
            this.id = id;
            this.VID = VID;
            this.PID = PID;
            this.codPage = codPage;
            this.numColunaA = numColunaA;
            this.numColunaB = numColunaB;
            this.tipoBobina = tipoBobina;
        }

        public int getTipoBobinaAtual() {
            return tipoBobina;
        }
    }

    // ESC t code pages: 2 = PC850, 3 = PC860
    private static final int CP850 = 2;
    private static final int CP860 = 3;

    private static final Map<Integer, infoHW> porId = new HashMap<>();

    /** USB printer models by name; the VID/PID pair is the generic USB POS-printer bridge. */
    public static final Map<String, infoHW> modelosUSB = new LinkedHashMap<>();

    private static void add(int id, int codPage, int colA, int colB) {
        porId.put(id, new infoHW(id, 0, 0, codPage, colA, colB, 0));
    }

    static {
        add(AndroidDevices.ID_SMARTPOS, CP860, 32, 42);
        add(AndroidDevices.ID_M8, CP860, 32, 48);
        add(AndroidDevices.ID_SWIFT, CP850, 32, 42);
        add(AndroidDevices.ID_FALCON, CP850, 48, 48);
        add(AndroidDevices.ID_M2_203, CP850, 32, 42);
        add(AndroidDevices.ID_M2_PRO, CP850, 32, 42);
        add(AndroidDevices.ID_MAX_DUO, CP850, 48, 48);
        add(AndroidDevices.ID_MAX, CP850, 48, 48);
        add(AndroidDevices.ID_D1, CP850, 48, 48);
        add(AndroidDevices.ID_IMPRESSORA_MULTI, CP860, 48, 48);
        add(AndroidDevices.ID_M11, CP860, 32, 48);
        add(AndroidDevices.ID_M11_G, CP860, 32, 48);
        add(AndroidDevices.ID_CK101, CP850, 48, 48);
        add(AndroidDevices.ID_IMPRESSORA_MULTI13, CP850, 48, 48);
        modelosUSB.put("MULTI", new infoHW(AndroidDevices.ID_IMPRESSORA_MULTI, 0x0FE6, 0x811E, CP860, 48, 48, 0));
    }

    /** Entry for the printer id; an unknown id gets the external printer's entry. */
    public infoHW getIDHardwareImpressora(int id) {
        infoHW info = porId.get(id);
        return info != null ? info : porId.get(AndroidDevices.ID_IMPRESSORA_MULTI);
    }
}
