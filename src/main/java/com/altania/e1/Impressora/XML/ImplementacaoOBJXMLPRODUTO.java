/*
 * Plain holder for the item fields shared by NFC-e and SAT items. Each setter stores the given
 * text unchanged and each getter returns it; every field starts as "", so a tag that was never
 * read prints as empty.
 */
package com.altania.e1.Impressora.XML;

/** One receipt item as read from the XML; every value is kept as the text of its tag. */
public class ImplementacaoOBJXMLPRODUTO {
    /**
     * For NFC-e this is taken from the nItem attribute of the det element, not from a child tag.
     */
    private String nItem = "";
    private String codProduto = "";
    private String descricao = "";
    /**
     * The quantity is kept as the XML text, so no number parsing or rounding happens here.
     */
    private String qTD = "";
    private String unidadeMed = "";
    /**
     * Unit value as text (vUnCom in the NFC-e reader); it is never checked against the quantity or
     * the gross value.
     */
    private String valorUnit = "";
    private String valorBrutoProduto = "";

    public String GetNItem() {
        return nItem;
    }

    public void SetNItem(String nItem) {
        this.nItem = nItem;
    }

    public String GetCodProduto() {
        return codProduto;
    }

    public void SetCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String GetDescricao() {
        return descricao;
    }

    public void SetDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String GetQTD() {
        return qTD;
    }

    public void SetQTD(String qTD) {
        this.qTD = qTD;
    }

    public String GetUnidadeMed() {
        return unidadeMed;
    }

    public void SetUnidadeMed(String unidadeMed) {
        this.unidadeMed = unidadeMed;
    }

    public String GetValorUnit() {
        return valorUnit;
    }

    public void SetValorUnit(String valorUnit) {
        this.valorUnit = valorUnit;
    }

    public String GetValorBrutoProduto() {
        return valorBrutoProduto;
    }

    public void SetValorBrutoProduto(String valorBrutoProduto) {
        this.valorBrutoProduto = valorBrutoProduto;
    }
}
