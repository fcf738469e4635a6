package com.altania.e1.Impressora.Utilidades;

/**
 * Mutable return code passed into a call and filled in by it, with the flag the payment bridge
 * uses for special operations.
 */
public class RetornoPOS {
    private int valor;
    private boolean specialOperation;

    public RetornoPOS() {
        this(0, false);
    }

    public RetornoPOS(int valor) {
        this(valor, false);
    }

    public RetornoPOS(int valor, boolean specialOperation) {
        this.valor = valor;
        this.specialOperation = specialOperation;
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }

    public boolean isSpecialOperation() {
        return specialOperation;
    }

    public void setSpecialOperation(boolean specialOperation) {
        this.specialOperation = specialOperation;
    }

    @Override
    public String toString() {
        return String.valueOf(valor);
    }
}
