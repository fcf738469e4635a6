/*
 * Declares a single status query that takes a status type and answers an int code.
 */
package com.altania.e1.Impressora.Impressoras;

public interface InterfaceMK {
    int IStatusImpressora(int tipoStatus);
}
