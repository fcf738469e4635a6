/*
 * Reads a SAT cancellation document into text fields for printing. The constructor only parses, so
 * ConstroiObj must run before the getters; until then each getter returns the "" its field starts
 * with. Every path is built on INF, which points at infCFe under the CFeCanc root, and is read
 * through the inherited getValue and getProp. The static TradutorXMLCancelamentoSAT turns raw
 * input into XML text, while the constructor takes the bytes of a document.
 */
package com.altania.e1.Impressora.XML;

/**
 * Print model of a SAT cancellation (CFeCanc): the issuer, the coupon being cancelled (key,
 * date, total, consumer) and the cancellation itself (key, date, QR signature).
 */
public class ImplementacaoOBJXMLCANCELAMENTO extends ImplementacaoOBJXML {
    /**
     * Prefix of every path here; for example INF + "ide|nCFe" walks CFeCanc, then infCFe, then
     * ide, then nCFe.
     */
    private static final String INF = "CFeCanc|infCFe|";

    private String nomeFantasia = "";
    private String razaoSocial = "";
    private String endereco = "";
    private String CNPJ = "";
    private String IE = "";
    private String IM = "";
    private String nCfe = "";
    private String cpfCnpj = "";
    private String vCfe = "";
    private String numSerieSAT = "";
    private String dtHrCupomACancelar = "";
    private String dtHrEmissao = "";
    private String chaveAcesso = "";
    private String chaveAcessoACancelar = "";
    private String assQRCode = "";

    public ImplementacaoOBJXMLCANCELAMENTO(byte[] xml) {
        super(xml);
    }

    /**
     * Same input forms as ImplementacaoOBJXMLSAT.TradutorXMLSAT, for a cancellation: "path=",
     * "base64=", the SAT reply with "|07000|" (XML in field 6, base64) or the XML itself.
     */
    public static String TradutorXMLCancelamentoSAT(String s) throws Exception {
        // Reuses the sale translator, passing the cancellation's reply marker and root tag, so
        // both document kinds follow the same input rules.
        return ImplementacaoOBJXMLSAT.TradutorXMLSAT(s, "|07000|", "<CFeCanc>");
    }

    /** Reads every field; false when the document has no cancellation key. */
    public boolean ConstroiObj() {
        // replace strips every "CFe" from the attribute, so only the rest of the key remains; a
        // missing attribute gives "".
        chaveAcesso = getProp(INF + "Id").replace("CFe", "");
        chaveAcessoACancelar = getProp(INF + "chCanc").replace("CFe", "");
        // When neither key is present the document is not a readable cancellation, so nothing else
        // is read and every other field keeps its current value.
        if (chaveAcesso.isEmpty() && chaveAcessoACancelar.isEmpty()) return false;
        nomeFantasia = getValue(INF + "emit|xFant");
        razaoSocial = getValue(INF + "emit|xNome");
        String e = INF + "emit|enderEmit|";
        // The parts are always joined with single spaces, even when a part is empty, so a missing
        // xCpl leaves two spaces in a row inside the text.
        endereco = getValue(e + "xLgr") + " " + getValue(e + "nro") + " " + getValue(e + "xCpl") + " "
            + getValue(e + "xBairro") + " " + getValue(e + "xMun");
        try {
            // ObtemUF maps the numeric state code to its abbreviation, for example 35 to SP. A
            // missing or non-numeric cUF makes parseInt throw NumberFormatException, which is
            // caught here, so the address then just ends without a state.
            endereco += " " + ObtemUF(Integer.parseInt(getValue(INF + "ide|cUF")));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        // Removes the trailing blanks left behind by empty parts or by an unknown state code.
        endereco = endereco.trim();
        CNPJ = getValue(INF + "emit|CNPJ");
        IE = getValue(INF + "emit|IE");
        IM = getValue(INF + "emit|IM");
        nCfe = getValue(INF + "ide|nCFe");
        cpfCnpj = getValue(INF + "dest|CPF");
        // CPF takes precedence, and the consumer's CNPJ is read only when there is no CPF; when
        // dest has neither, the field stays "".
        if (cpfCnpj.isEmpty()) cpfCnpj = getValue(INF + "dest|CNPJ");
        vCfe = getValue(INF + "total|vCFe");
        numSerieSAT = getValue(INF + "ide|nserieSAT");
        // dEmi and hEmi directly under infCFe belong to the coupon being cancelled, while those
        // under ide on the next line belong to the cancellation. Each pair is joined as yyyyMMdd +
        // HHmmss, which is the 14-character form that FormatarDataSAT expects.
        dtHrCupomACancelar = getValue(INF + "dEmi") + getValue(INF + "hEmi");
        dtHrEmissao = getValue(INF + "ide|dEmi") + getValue(INF + "ide|hEmi");
        assQRCode = getValue(INF + "ide|assinaturaQRCODE");
        return true;
    }

    public String GetNomeFantasia() { return nomeFantasia; }

    public String GetRazaoSocial() { return razaoSocial; }

    public String GetEndereco() { return endereco; }

    public String GetCNPJ() { return CNPJ; }

    public String GetIE() { return IE; }

    public String GetIM() { return IM; }

    public String GetNCfe() { return nCfe; }

    public String GetCPF_CNPJ() { return cpfCnpj; }

    public String GetVCfe() { return vCfe; }

    public String GetNumSerieSAT() { return numSerieSAT; }

    public String GetDtHrCupomACancelar() { return dtHrCupomACancelar; }

    public String GetDtHrEmissao() { return dtHrEmissao; }

    public String GetChaveAcesso() { return chaveAcesso; }

    public String GetChaveAcessoACancelar() { return chaveAcessoACancelar; }

    public String GetAssQRCode() { return assQRCode; }
}
