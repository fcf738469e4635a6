/*
 * Maps Android terminal model strings to one of four classification strings. The model constants
 * fill three fixed private lists. getClasse checks a model against those lists in turn and returns
 * the class of the first list that holds it, or CL_INVALID. The numeric ID constants are plain
 * values for other code, and nothing in this class reads them. The lists are built once at class
 * load and are never changed here.
 */
package com.altania.e1.Impressora.Impressoras;

import java.util.ArrayList;
import java.util.Arrays;

public final class AndroidDevices {
    //NOME DAS IMPRESSORAS ANDROID================================================================================================
    public static final String ALTANIA_SMARTPOS = "EP5855";
    public static final String ALTANIA_MINIPDVM8 = "MiniPDV M8";
    public static final String ALTANIA_MINIPDVM10 = "MiniPDV M10";
    public static final String ALTANIA_FALCON = "I22T01";
    public static final String ALTANIA_MAX_DUO = "D4-504";
    public static final String ALTANIA_MAX = "D4-503";
    public static final String ALTANIA_SWIFT = "Swift 1";
    public static final String ALTANIA_TCS = "rk3568_r";
    public static final String ALTANIA_TCS_13 = "rk3568_t";
    public static final String ALTANIA_M11 = "M11Pro";
    public static final String ALTANIA_M11_G = "Handheld-POS";
    public static final String ALTANIA_M2_203 = "M2-203";
    public static final String ALTANIA_M2_PRO = "M2-Pro";
    public static final String ALTANIA_CK101 = "rk3588";
    public static final String ALTANIA_M10_PRO = "D1";
    //=============================================================================================================================

    //CODIGO DO TIPO DE IMPRESSORA ANDROID=========================================================================================
    public static final int ID_SMARTPOS = 10;
    public static final int ID_M8 = 12;
    public static final int ID_FALCON = 16;
    public static final int ID_TCS = 24;
    public static final int ID_SWIFT = 15;
    public static final int ID_MAX_DUO = 19;
    public static final int ID_M11 = 25;
    public static final int ID_M11_G = 27;
    public static final int ID_CK101 = 28;
    public static final int ID_MAX = 22;
    public static final int ID_D1 = 23;
    public static final int ID_IMPRESSORA_MULTI = 24;
    public static final int ID_IMPRESSORA_MULTI13 = 29;

    public static final int ID_M2_203 = 17;
    public static final int ID_M2_PRO = 18;

    //=============================================================================================================================

    //Valores possiveis para a classificação da corrente impressora ANDROID
    public static final String CL_POS_ANDROID = "POSANDROID";
    public static final String CL_PDV_ANDROID = "PDVANDROID";
    public static final String CL_SMART_TERMINAL = "SMARTERMINAL";
    public static final String CL_INVALID = "INVALID";

    //Dispositivos que se enquadram na classificação POS ANDROID
    private static final ArrayList<String> posAndroid = new ArrayList<>(Arrays.asList(ALTANIA_SMARTPOS));

    //Dispositivos que se enquadram na classificação PDV ANDROID
    private static final ArrayList<String> pdvAndroid = new ArrayList<>(Arrays.asList(ALTANIA_MINIPDVM8, ALTANIA_MINIPDVM10, ALTANIA_FALCON, ALTANIA_MAX_DUO, ALTANIA_MAX, ALTANIA_M10_PRO, ALTANIA_TCS, ALTANIA_M11, ALTANIA_M11_G, ALTANIA_CK101));

    //Dispositivos que se enquadram na classificação SMART TERMINAL
    private static final ArrayList<String> smartTerminal = new ArrayList<>(Arrays.asList(ALTANIA_SWIFT, ALTANIA_M2_203, ALTANIA_M2_PRO));

    /**
     * Checks the POS, PDV and smart-terminal lists in that order and returns the class of the
     * first match. Matching is exact and case-sensitive, so "d4-503" is not found. A null model
     * matches no entry and returns CL_INVALID. So does any string outside the lists, such as
     * "rk3568_t".
     */
    public static String getClasse(String modeloImpressora) {
        if (posAndroid.contains(modeloImpressora))
        {
            return CL_POS_ANDROID;
        }
        else if (pdvAndroid.contains(modeloImpressora))
        {
            return CL_PDV_ANDROID;
        }
        else if (smartTerminal.contains(modeloImpressora))
        {
            return CL_SMART_TERMINAL;
        }
        else
            return CL_INVALID;
    }
}
