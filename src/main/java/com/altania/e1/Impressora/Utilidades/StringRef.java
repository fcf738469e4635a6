package com.altania.e1.Impressora.Utilidades;

/** A String passed by reference: the callee fills it in. */
public class StringRef {
    private String valor;

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
