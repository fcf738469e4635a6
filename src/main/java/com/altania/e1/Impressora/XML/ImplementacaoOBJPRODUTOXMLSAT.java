/*
 * Extends the shared item holder with seven SAT-only values, each stored exactly as the text
 * passed in and starting as "" until its setter is called; the setters can run in any order, and a
 * repeated call overwrites the earlier value.
 */
package com.altania.e1.Impressora.XML;

/** A SAT CF-e item: the common fields plus the discounts, apportionments and taxes of the item. */
public class ImplementacaoOBJPRODUTOXMLSAT extends ImplementacaoOBJXMLPRODUTO {
    private String vDescProd = "";
    private String vOutrosProd = "";
    private String vRatDesc = "";
    private String vRatAcr = "";
    /**
     * Holds the approximate tax amount of the item as given text, so nothing here parses, rounds
     * or adds it up.
     */
    private String valorAproxTributos = "";
    private String vDeducISSQN = "";
    private String vBC = "";

    public void SetVDescProd(String vDescProd) {
        this.vDescProd = vDescProd;
    }

    public void SetVOutrosProd(String vOutrosProd) {
        this.vOutrosProd = vOutrosProd;
    }

    public void SetVRatDesc(String vRatDesc) {
        this.vRatDesc = vRatDesc;
    }

    public void SetVRatAcr(String vRatAcr) {
        this.vRatAcr = vRatAcr;
    }

    public void SetValorAproxTributos(String valorAproxTributos) {
        this.valorAproxTributos = valorAproxTributos;
    }

    public void SetVDeducISSQN(String vDeducISSQN) {
        this.vDeducISSQN = vDeducISSQN;
    }

    public void SetVBC(String vBC) {
        this.vBC = vBC;
    }
}
