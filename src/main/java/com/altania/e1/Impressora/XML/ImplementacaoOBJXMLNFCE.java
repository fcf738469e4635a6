/*
 * Builds the NFC-e print model. The constructor parses the XML, decides whether paths start at
 * nfeProc or at a bare NFe, and then fills the item list and the payment list once. Those two
 * lists are kept in memory. Every other getter queries the parsed document on each call, through
 * inf (the infNFe element) or prot (the authorisation protocol), and returns "" when a tag is
 * absent. TradutorXMLNFCe prepares the raw input before it is parsed, and the header, QR code and
 * key-query methods format values for printing.
 */
package com.altania.e1.Impressora.XML;

import com.altania.e1.Impressora.Utilidades.Utilidades;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * NFC-e print model, filled from the XML when it is built. The XML may be the authorised
 * nfeProc (NFe plus protNFe) or a bare NFe.
 */
public class ImplementacaoOBJXMLNFCE extends ImplementacaoOBJXML {

    /**
     * Path prefix of infNFe, chosen once in the constructor and used by every reader of the note.
     */
    private final String inf;
    /**
     * Protocol path. With a bare NFe there is no nfeProc root, so the protocol getters find
     * nothing and return "".
     */
    private final String prot;
    private final ArrayList<ImplementacaoOBJPRODUTOXMLNFCE> produtos = new ArrayList<>();
    private final ArrayList<infoPag> pagamentos = new ArrayList<>();

    public ImplementacaoOBJXMLNFCE(byte[] xml) {
        super(xml);
        // A non-empty Id under nfeProc|NFe|infNFe marks the authorised, wrapped form; without it,
        // paths start at the NFe root.
        boolean proc = !getProp("nfeProc|NFe|infNFe|Id").isEmpty();
        inf = proc ? "nfeProc|NFe|infNFe|" : "NFe|infNFe|";
        prot = "nfeProc|protNFe|infProt|";
        // Both fills build their paths from inf, so they must run after it has been assigned.
        PreencheProdutos();
        PreenchePagamentos();
    }

    /**
     * Accepts the XML as text, "path=" (read from the file) or "base64=" (decoded). Throws when
     * nothing is left or no NFe element is found.
     */
    public static String TradutorXMLNFCe(String s) throws Exception {
        s = LeEntrada(s);
        // This only checks that an NFe start tag appears somewhere in the text, for example inside
        // nfeProc; the text is not parsed or validated here.
        if (!s.contains("<NFe")) {
            throw new Exception("Nenhum dado obtido");
        }
        return s;
    }

    /**
     * Returns the text of the first child element of pai named tag, or "". It is used for per-item
     * and per-payment reads, where pai is an element taken from a list rather than reached by a
     * path.
     */
    private static String texto(Node pai, String tag) {
        Node n = Utilidades.namedItem(pai, tag, false);
        return n == null ? "" : n.getTextContent();
    }

    private void PreencheProdutos() {
        // Each det element yields one item, in document order. nItem comes from an attribute of
        // det itself, and the other values come from its prod child.
        NodeList l = getList(inf + "det");
        for (int i = 0; l != null && i < l.getLength(); i++) {
            Node prod = Utilidades.namedItem(l.item(i), "prod", false);
            ImplementacaoOBJPRODUTOXMLNFCE p = new ImplementacaoOBJPRODUTOXMLNFCE();
            p.SetNItem(Utilidades.attribute(l.item(i), "nItem"));
            p.SetCodProduto(texto(prod, "cProd"));
            p.SetEAN13(texto(prod, "cEAN"));
            p.SetDescricao(texto(prod, "xProd"));
            p.SetQTD(texto(prod, "qCom"));
            p.SetUnidadeMed(texto(prod, "uCom"));
            p.SetValorUnit(texto(prod, "vUnCom"));
            p.SetValorBrutoProduto(texto(prod, "vProd"));
            produtos.add(p);
        }
    }

    private void PreenchePagamentos() {
        // Each detPag under pag gives one entry, kept in document order.
        NodeList l = getList(inf + "pag|detPag");
        for (int i = 0; l != null && i < l.getLength(); i++) {
            infoPag p = new infoPag();
            p.meioPgto = MeioPagamento(texto(l.item(i), "tPag"));
            try {
                // A missing or malformed vPag leaves valorPago at 0.0, and the entry is still
                // added, so the list always has exactly one entry per detPag.
                p.valorPago = Double.parseDouble(texto(l.item(i), "vPag"));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            pagamentos.add(p);
        }
    }

    /**
     * Maps a two-digit tPag code to its printed label. Any code not listed below, including an
     * empty one, gives "Outros".
     */
    private static String MeioPagamento(String tPag) {
        switch (tPag) {
            case "01": return "Dinheiro";
            case "02": return "Cheque";
            case "03": return "Cartão de Crédito";
            case "04": return "Cartão de Débito";
            case "05": return "Crédito Loja";
            case "10": return "Vale Alimentação";
            case "11": return "Vale Refeição";
            case "12": return "Vale Presente";
            case "13": return "Vale Combustível";
            case "15": return "Boleto Bancário";
            case "16": return "Depósito Bancário";
            case "17": return "Pagamento Instantâneo (PIX)";
            case "18": return "Transferência bancária, Carteira Digital";
            case "19": return "Programa de fidelidade, Cashback, Crédito Virtual";
            case "90": return "Sem pagamento";
            default: return "Outros";
        }
    }

    /** Issuer header: trade or company name, CNPJ and IE, then the address. */
    public char[] PreencheCabecalho(int iItemLabel, boolean bResumido) {
        // Uses the trade name first and falls back to the company name when there is none.
        String nome = getValue(inf + "emit|xFant");
        if (nome.isEmpty()) nome = getValue(inf + "emit|xNome");
        String cnpj = getValue(inf + "emit|CNPJ");
        // Formats a 14-digit CNPJ as NN.NNN.NNN/NNNN-NN. Each insert position counts the
        // characters already inserted: for "12345678000195" the dots go at 2 and 6, the slash at
        // 10 and the dash at 15, giving "12.345.678/0001-95". Any other length is printed
        // unformatted.
        if (cnpj.length() == 14) {
            cnpj = Utilidades.insert(Utilidades.insert(Utilidades.insert(Utilidades.insert(cnpj, 2, "."), 6, "."), 10, "/"), 15, "-");
        }
        String ender = inf + "emit|enderEmit|";
        String endereco = (getValue(ender + "xLgr") + ", " + getValue(ender + "nro") + " " + getValue(ender + "xBairro")
            + " " + getValue(ender + "xMun") + " " + getValue(ender + "UF")).trim();
        return (nome + "\nCNPJ: " + cnpj + " IE: " + getValue(inf + "emit|IE") + "\n" + endereco).toCharArray();
    }

    /**
     * QR code text: the qrCode of infNFeSupl when the XML has it; otherwise the online version 2
     * parameters (key|2|tpAmb|cscId) followed by the SHA-1 of those parameters plus the CSC.
     */
    public String ConstroiInfQRCode(int cscId, String csc) {
        // Removing "infNFe|" from inf leaves the NFe element, so this reads infNFeSupl, the
        // sibling of infNFe.
        String qr = getValue(inf.replace("infNFe|", "") + "infNFeSupl|qrCode").trim();
        if (!qr.isEmpty()) return qr;
        // For example, with tpAmb 2 and cscId 1 the parameters are key|2|2|1. The CSC is appended
        // only for hashing and never appears in the returned text.
        String p = GetChave() + "|2|" + getValue(inf + "ide|tpAmb") + "|" + cscId;
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two uppercase hex digits, so SHA-1 gives 40 characters;
            // getBytes uses the platform default charset.
            for (byte b : MessageDigest.getInstance("SHA-1").digest((p + csc).getBytes())) sb.append(String.format("%02X", b));
            return p + "|" + sb;
        } catch (Exception e) {
            // If the digest cannot be computed, the parameters are returned without a hash.
            return p;
        }
    }

    private String GetChave() {
        // Removes "NFe" from the Id, leaving the access key.
        return getProp(inf + "Id").replace("NFe", "");
    }

    /** Query URL of the state, then the access key in groups of four digits. */
    public String GetChaveConsulta() {
        String chave = GetChave();
        StringBuilder sb = new StringBuilder();
        // Splits the key into groups of four separated by spaces; a 44-digit key gives 11 groups,
        // and a shorter last group is kept as it is.
        for (int i = 0; i < chave.length(); i += 4) {
            if (i > 0) sb.append(' ');
            sb.append(chave, i, Math.min(i + 4, chave.length()));
        }
        String url = getValue(inf.replace("infNFe|", "") + "infNFeSupl|urlChave").trim();
        // Puts the URL on its own line above the grouped key, and leaves it out when infNFeSupl
        // has none.
        return url.isEmpty() ? sb.toString() : url + "\n" + sb;
    }

    /**
     * Returns the list itself, so any change a caller makes is seen by later calls.
     */
    public ArrayList<ImplementacaoOBJPRODUTOXMLNFCE> GetProdutos() {
        return produtos;
    }

    public ArrayList<infoPag> GetInfoPag() {
        return pagamentos;
    }

    public String GetCNPJConsumidor() { return getValue(inf + "dest|CNPJ"); }

    public String GetCPFConsumidor() { return getValue(inf + "dest|CPF"); }

    public String GetIDEstrConsumidor() { return getValue(inf + "dest|idEstrangeiro"); }

    public String GetNomeDest() { return getValue(inf + "dest|xNome"); }

    public String GetEnderecoDest() {
        String e = inf + "dest|enderDest|";
        return (getValue(e + "xLgr") + " " + getValue(e + "nro") + " " + getValue(e + "xBairro") + " "
            + getValue(e + "xMun") + " " + getValue(e + "UF")).trim();
    }

    public String GetCUF() { return getValue(inf + "ide|cUF"); }

    public String GetNNF() { return getValue(inf + "ide|nNF"); }

    public String GetSerie() { return getValue(inf + "ide|serie"); }

    public String GetDHEmi() { return getValue(inf + "ide|dhEmi"); }

    public String GetNProtocolo() { return getValue(prot + "nProt"); }

    public String GetDHRecpto() { return getValue(prot + "dhRecbto"); }

    public String GetxMsg() { return getValue(prot + "xMsg"); }

    public String GetInfCpl() { return getValue(inf + "infAdic|infCpl"); }

    public String GetVProd() { return getValue(inf + "total|ICMSTot|vProd"); }

    public String GetVDesc() { return getValue(inf + "total|ICMSTot|vDesc"); }

    public String GetVFrete() { return getValue(inf + "total|ICMSTot|vFrete"); }

    public String GetVSeg() { return getValue(inf + "total|ICMSTot|vSeg"); }

    public String GetVOutros() { return getValue(inf + "total|ICMSTot|vOutro"); }

    public String GetVNF() { return getValue(inf + "total|ICMSTot|vNF"); }

    public String GetVTotTrib() { return getValue(inf + "total|ICMSTot|vTotTrib"); }

    /**
     * vTroco sits directly under pag, not inside a detPag.
     */
    public String GetVTroco() { return getValue(inf + "pag|vTroco"); }
}
