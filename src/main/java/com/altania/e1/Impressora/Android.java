/*
 * Static entry points that forward each call, with its arguments and return value, unchanged to
 * one ImplementacaoAndroid instance created when the class loads, so callers never need their own
 * instance.
 */
package com.altania.e1.Impressora;

import com.altania.e1.Impressora.Impressoras.ImplementacaoAndroid;

public class Android {
    private static final ImplementacaoAndroid an = new ImplementacaoAndroid();

    public static String GetClasseDispositivo() {
        return an.GetClasseDispositivo();
    }

    public static String GetModeloDispositivo() {
        return an.GetModeloDispositivo();
    }

    public static String GetNumeroSerie() {
        return an.GetNumeroSerie();
    }

    public static String GetDeviceInfo(int Parametro) {
        return an.GetDeviceInfo(Parametro);
    }

    public static String GetVersaoFirmware() {
        return an.GetVersaoFirmware();
    }
}
