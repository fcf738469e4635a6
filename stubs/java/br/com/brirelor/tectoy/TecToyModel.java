// Stand-in for the TecToy printer SDK (a device SDK that can't be had here): the printer models it drives.
package br.com.brirelor.tectoy;

public enum TecToyModel {
    V2, V2_PRO, T2S, T2_MINI, D2S, D2_MINI, K2, K2_MINI, L2s, L2Ks
}
