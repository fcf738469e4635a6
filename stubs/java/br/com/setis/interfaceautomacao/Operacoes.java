// Stand-in for the client library of a payment app (br.com.setis.interfaceautomacao), which can't be had:
// the operations a transaction can ask for.
package br.com.setis.interfaceautomacao;

public enum Operacoes {
    VENDA,
    CANCELAMENTO,
    ADMINISTRATIVA;

    /** The operation at that position, or null. */
    public static Operacoes obtemOperacao(int operacao) {
        for (Operacoes valor : values()) {
            if (valor.ordinal() == operacao) {
                return valor;
            }
        }
        return null;
    }
}
