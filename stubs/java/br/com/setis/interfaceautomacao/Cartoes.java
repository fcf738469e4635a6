// Stand-in for the client library of a payment app (br.com.setis.interfaceautomacao), which can't be had:
// the card types.
package br.com.setis.interfaceautomacao;

public enum Cartoes {
    CARTAO_CREDITO,
    CARTAO_DEBITO
}
