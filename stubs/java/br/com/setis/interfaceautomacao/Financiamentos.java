// Stand-in for the client library of a payment app (br.com.setis.interfaceautomacao), which can't be had:
// how a credit sale is paid.
package br.com.setis.interfaceautomacao;

public enum Financiamentos {
    A_VISTA,
    PARCELADO_EMISSOR,
    PARCELADO_ESTABELECIMENTO
}
