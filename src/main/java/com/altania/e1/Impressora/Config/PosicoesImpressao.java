/*
 * The three print positions: left, centre and right.
 */
package com.altania.e1.Impressora.Config;

public enum PosicoesImpressao {
    POS_IMP_ESQUERDA, POS_IMP_CENTRO, POS_IMP_DIREITA
}
