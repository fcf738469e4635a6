package com.altania.e1.Impressora.XML;

/** An NFC-e item: the common fields plus its GTIN (cEAN, "SEM GTIN" when it has none). */
public class ImplementacaoOBJPRODUTOXMLNFCE extends ImplementacaoOBJXMLPRODUTO {
    private String ean13 = "";

    public String GetEAN13() {
        return ean13;
    }

    public void SetEAN13(String ean13) {
        this.ean13 = ean13;
    }
}
