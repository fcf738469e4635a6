/*
 * Gives the String for one of the three print positions.
 */
package com.altania.e1.Impressora.Config;

public interface IPosicaoImpressao {
    String getPosicaoImpressao(PosicoesImpressao pos);
}
