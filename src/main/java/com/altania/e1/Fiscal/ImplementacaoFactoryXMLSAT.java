/*
 * Builds and edits a CFe XML document kept in a file under the device's external storage, then
 * submits it through the Sat class. AbreCupomVenda or AbreCupomCancelamento writes the initial
 * document. Each Informa method reloads the file with CarregaArquivo, checks its arguments with
 * the valida helpers, changes the DOM and writes the whole document back with SalvarArquivo,
 * returning 0 or a negative code. FechaCupomVenda or FechaCupomCancelamento sends the file's text
 * and, on the expected status, overwrites the file with the returned document. The file at
 * pathName is the only state shared between calls, so an item needs its det before any per-item
 * call, and total should exist before pgto, which is placed after it.
 */
package com.altania.e1.Fiscal;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import br.com.altania.Sat;

import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

class ImplementacaoFactoryXMLSAT implements InterfaceFactoryXMLSAT {
    public ImplementacaoFactoryXMLSAT() {
    }

    /**
     * Splits a pipe-separated reply and returns the field at zero-based index element, or the
     * whole string when there are fewer fields. For "123|08000|text", element 1 gives "08000" and
     * element 5 gives the full input. String.split drops trailing empty fields, so "a|b||" counts
     * as two fields.
     */
    public String Separe(String string, int element) {
        String[] strArray = string.split("\\|");
        return (strArray.length + -1 < element) ? string : strArray[element];
    }

    /**
     * Shared body of both close operations. Results are strings because success returns the raw
     * pipe-separated reply, while local failures return a negative code as text, such as "-21".
     * cupom 1 sends a sale and 2 a cancellation; any other value returns "-9999", but only after
     * the status query has been made.
     */
    private String FechaCupom(String path, String accessKey, int cupom) {
        String CFe2, retorno;
        String pathName = path;
        String pKey = accessKey;

        Log.i("Parametros: " + pathName, pKey);

        RetornoPOS retpos = new RetornoPOS();
        // When the file is missing or cannot be parsed, CarregaArquivo has already stored the code
        // in retpos: "-396" for a missing file and "-9999" for a parse failure.
        Document document = CarregaArquivo(pathName, retpos);

        if (document == null) {
            int i = retpos.getValor();
            return String.valueOf(i);
        }

        try {
            // The Sat calls take the XML as a string, so the document is serialized back to text.
            // If serialization throws, an empty string is what gets sent.
            CFe2 = Utilidades.doc2string(document);
        } catch (Exception e) {
            e.printStackTrace();
            CFe2 = "";
        }

        // The status query uses its own freshly generated session number, and a separately
        // generated number is then used for the send or cancel request.
        retorno = Sat.consultarSat(Sat.gerarNumeroSessao());

        int sessionID = Sat.gerarNumeroSessao();

        Log.d("Resposta Consultar SAT:", retorno);

        // Field 1 of the status reply must equal "08000" before any request goes out; any other
        // value returns "-21". A reply with no field 1 is compared as a whole string.
        String retCod = Separe(retorno, 1);

        if (retCod.equals("08000")) {
            String retCodEsperado;

            // The expected reply code is chosen here together with the request, and it is compared
            // after the call: "06000" for a sale, "07000" for a cancellation.
            switch (cupom) {
                case 1: {
                    retorno = Sat.enviarDadosVenda(sessionID, pKey, CFe2);
                    retCodEsperado = "06000";

                    break;
                }
                case 2: {
                    // The key is cut from the serialized text, not read from the DOM. indexOf
                    // finds the attribute name, and 55 characters cover the 8 characters of
                    // chCanc=" plus the 47-character key that AbreCupomCancelamento requires, so
                    // removing the prefix leaves just the key (8 + 47 = 55).
                    int a = CFe2.indexOf("chCanc");
                    String key = CFe2.substring(a, a + 55).replace("chCanc=\"", "");

                    retorno = Sat.cancelarUltimaVenda(sessionID, pKey, key,
                            CFe2);
                    retCodEsperado = "07000";

                    break;
                }
                default: {
                    Log.e("Retorno: ", String.valueOf(-9999));
                    return String.valueOf(-9999);
                }

            }

            Log.i("Resposta SAT: ", retorno);

            // The reply to the send is read at field 1 and compared with the code picked in the
            // switch.
            retCod = Separe(retorno, 1);

            if (retCod.equals(retCodEsperado)) {
                // On a match, field 6 of the reply holds Base64 content. It is decoded and written
                // over pathName, so the stored input XML is replaced by the returned document.
                byte data[] = Base64.decode(Separe(retorno, 6), Base64.DEFAULT);

                // Only a failed write turns a matching reply into "-391". When the reply code does
                // not match, the file stays as it was and the raw reply is still returned for the
                // caller to inspect.
                if (!SalvarArquivo(new String(data), pathName)) {
                    Log.e("Retorno: ", String.valueOf(-391));
                    return String.valueOf(-391);
                }
            }

        } else {
            Log.e("Retorno: ", String.valueOf(-21));
            return String.valueOf(-21);
        }

        Log.i("Retorno Fecha Cupom: ", retorno);
        return retorno;
    }

    /**
     * Closes a sale: FechaCupom sends the file's XML with Sat.enviarDadosVenda and treats "06000"
     * as the success code.
     */
    @Override
    public String FechaCupomVenda(String pathName, String pKey) {
        return FechaCupom(pathName, pKey, 1);
    }

    /**
     * Closes a cancellation: FechaCupom pulls the chCanc key from the file's XML, calls
     * Sat.cancelarUltimaVenda and treats "07000" as the success code.
     */
    @Override
    public String FechaCupomCancelamento(String pathName, String pKey) {
        return FechaCupom(pathName, pKey, 2);
    }

    /**
     * Item numbers are 1-based and capped at 500, the same limit InformaProduto applies when
     * counting det elements. Every per-item method runs this check before touching the file.
     */
    private boolean validaNItem(int nItem) {
        if (nItem < 1 || nItem > 500) {
            return false;
        }
        return true;
    }

    /**
     * Accepts origins 0 through 8 inclusive. The value is later written as decimal text into Orig.
     */
    private boolean validaOrigemMercadoria(int orig) {
        if (orig < 0 || orig > 8) {
            return false;
        }
        return true;
    }

    /**
     * Requires exactly two digits: "00" passes, while "0", "000" and "0A" fail.
     */
    private boolean validaCST(String CST) {
        if (CST.matches("^\\d{2}$")) {
            return true;
        }
        return false;
    }

    /**
     * Requires exactly three digits, such as "102" or "900".
     */
    private boolean validaCSOSN(String CSOSN) {
        if (CSOSN.matches("^\\d{3}$")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts 1 to 13 integer digits, a dot and exactly two decimals: "18.00" passes, while "18",
     * "18.0" and "18,00" fail. The same pattern is used below for vItem12741, vDesc, vOutro, vBC,
     * vDeducISSQN, vMP and the subtotal fields.
     */
    private boolean validaPICMS(String PICMS) {
        if (PICMS.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        }
        return false;
    }

    private boolean validaVItem12741(String vItem12741) {
        if (vItem12741.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Quantity needs 1 to 11 integer digits and exactly four decimals: "1.0000" passes, "1.00"
     * fails.
     */
    private boolean validaQCom(String QCom) {
        if (QCom.matches("^\\d{1,11}[.]{1}[0-9]{4}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 to 6 characters of any kind. A null argument throws here, and InformaProduto's
     * catch turns that into -9999.
     */
    private boolean validaUCom(String uCom) {
        if (uCom.isEmpty()) {
            return false;
        }

        if (uCom.length() > 6) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Accepts 1 to 60 characters of any content.
     */
    private boolean validaBairro(String Bairro) {
        if (Bairro.length() >= 1 && Bairro.length() <= 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 2 to 60 characters, one more minimum character than validaBairro.
     */
    private boolean validaLogradouro(String Logradouro) {
        if (Logradouro.length() >= 2 && Logradouro.length() <= 60) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validaComplemento(String complemento) {
        if (complemento.length() >= 1 && complemento.length() <= 60) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validaMunicipio(String municipio) {
        if (municipio.length() >= 2 && municipio.length() <= 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 to 60 characters with no digit check, so "S/N" is as valid as "120".
     */
    private boolean validaNumero(String numero) {
        if (numero.length() >= 1 && numero.length() <= 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the length is checked, so any two characters pass.
     */
    private boolean validaUF(String uf) {
        if (uf.length() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts an empty string or exactly 11 digits. AbreCupomVenda calls this only for a non-empty
     * CPFDest, so in practice 11 digits are required. Only the digit count is checked.
     */
    private boolean validaCPF(String cpf) {
        if (cpf.matches("^\\d{0}$|^\\d{11}$"))
            return true;

        return false;
    }

    /**
     * Empty IE or empty version fails. The maximum length depends on the version: 12 characters
     * for "0.07", 14 for "0.08", and no upper limit for any other version. A 13-character IE
     * passes under "0.08" but fails under "0.07".
     */
    private boolean validaIE(String IE, String versao) {
        if (IE.isEmpty()) {
            return false;
        }

        if (versao.isEmpty()) {
            return false;
        }

        if (versao.equals("0.07")) {
            if (IE.length() > 12) {
                return false;
            }
        }

        if (versao.equals("0.08")) {
            if (IE.length() > 14) {
                return false;
            }
        }

        return true;
    }

    /**
     * Exactly 14 digits; there is no further check on the digits.
     */
    private boolean validaCNPJ(String cnpj) {
        if (cnpj.matches("^\\d{14}$"))
            return true;

        return false;
    }

    /**
     * Accepts 1 to 999, which fits the three-character width passed to Utilidades.arg1 when
     * numeroCaixa is written.
     */
    private boolean validaNumeroCaixa(int numeroCaixa) {
        if (numeroCaixa >= 1 && numeroCaixa <= 999)
            return true;

        return false;
    }

    /**
     * The activation value must be 1 to 344 characters and is stored exactly as given.
     */
    private boolean validaSignAC(String signAC) {
        if (signAC.isEmpty()) {
            return false;
        }

        if (signAC.length() > 344) {
            return false;
        }

        return true;
    }

    /**
     * Only an upper bound of 15 characters. The empty case never reaches here, because
     * AbreCupomVenda skips IM when it is empty.
     */
    private boolean validaIM(String IM) {
        if (IM.length() > 15) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Length only: any 7 characters pass.
     */
    private boolean validaCEST(String cEst) {
        if (cEst.length() == 7) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any characters, with a length of 8, 12, 13 or 14; a 7- or 9-character code fails.
     */
    private boolean validaCEan(String cEan) {
        if (cEan.matches("^.{8}$|^.{12}$|^.{13}$|^.{14}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 to 60 characters.
     */
    private boolean validaCProd(String cProd) {
        if (cProd.isEmpty()) {
            return false;
        }

        if (cProd.length() < 1 || cProd.length() > 60) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts 2 to 60 characters; a single letter fails.
     */
    private boolean validaXNome(String xNome) {
        if (xNome.length() >= 2 && xNome.length() <= 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 to 120 characters.
     */
    private boolean validaXProd(String xProd) {
        if (xProd.isEmpty()) {
            return false;
        }

        if (xProd.length() > 120) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Any characters with a length of exactly 2 or 8.
     */
    private boolean validaNCM(String nCM) {
        if (nCM.matches("^.{2}$|^.{8}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exactly four digits, such as "5102"; "510" and "51020" fail.
     */
    private boolean validaCFOP(String cFOP) {
        if (cFOP.matches("^\\d{4}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 to 12 integer digits and two or three decimals: "10.50" and "10.505" pass, "10.5"
     * fails.
     */
    private boolean validaVUnCom(String vUnCom) {
        if (vUnCom.matches("^\\d{1,12}[.]{1}[0-9]{2,3}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts a single "A" or "T" in either case. InformaProduto stores the value uppercased, so
     * "a" is written as "A".
     */
    private boolean validaIndRegra(String indRegra) {
        if (indRegra.length() != 1) {
            return false;
        } else {
            return (indRegra.equalsIgnoreCase("A") || indRegra.equalsIgnoreCase("T"));
        }
    }

    private boolean validaVDesc(String vDesc) {
        if (vDesc.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validaVOutro(String vOutro) {
        if (vOutro.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Length only: any two characters pass.
     */
    private boolean validaCMP(String cMP) {
        if (cMP.length() == 2) {
            return true;
        } else {
            return false;
        }
    }


    private boolean validaVDeducISSQN(String vDeducISSQN) {
        if (vDeducISSQN.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 to 3 integer digits and two decimals: "5.00" and "100.00" pass, "1000.00" fails.
     */
    private boolean validaVAliq(String vAliq) {
        if (vAliq.matches("^\\d{1,3}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exactly seven digits.
     */
    private boolean validaCMunFG(String cMunFG) {
        if (cMunFG.matches("^\\d{7}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Length only: any five characters.
     */
    private boolean validaCListServ(String cListServ) {
        if (cListServ.length() == 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Length only: exactly 20 characters.
     */
    private boolean validaCServTribMun(String cServTribMun) {
        if (cServTribMun.length() == 20) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validaCNatOp(String cNatOp) {
        if (cNatOp.length() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the literal strings "1" and "2" pass.
     */
    private boolean validaIndIncFisc(String indIncFisc) {
        if (indIncFisc.equals("1") || indIncFisc.equals("2")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 to 12 integer digits and exactly four decimals, such as "10.0000".
     */
    private boolean validaQBCProd(String qBCProd) {
        if (qBCProd.matches("^\\d{1,12}[.]{1}[0-9]{4}$")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Four decimals like qBCProd but one integer digit fewer: "123456789012.0000" passes
     * validaQBCProd and fails here.
     */
    private boolean validaVAliqProd(String vAliqProd) {
        if (vAliqProd.matches("^\\d{1,11}[.]{1}[0-9]{4}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One integer digit, a dot and 1 to 4 decimals: "0.0165" and "0.65" pass, while "1" and
     * "10.00" fail. The PIS and COFINS rate checks share this pattern.
     */
    private boolean validaPPis_PCofins(String pPis_pCofins) {
        if (pPis_pCofins.matches("^\\d{1}\\.\\d{1,4}$")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validaVBC(String vBC) {
        if (vBC.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validaVAcresSubtot(String vAcresSubtot) {
        if (vAcresSubtot.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A single digit from 0 to 9.
     */
    private boolean validaCRegTribISSQN(String cRegTribISSQN) {
        if (cRegTribISSQN.matches("^\\d{1}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A single "S" or "N" in either case. AbreCupomVenda writes the value uppercased.
     */
    private boolean validaIndRatISSQN(String indRatISSQN) {
        if (indRatISSQN.length() != 1) {
            return false;
        } else {
            return (indRatISSQN.equalsIgnoreCase("S") || indRatISSQN.equalsIgnoreCase("N"));
        }
    }

    private boolean validaVDescSubtot(String vDescSubtot) {
        if (vDescSubtot.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validaVCFeLei12741(String vCFeLei12741) {
        if (vCFeLei12741.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 or 2 integer digits, a dot and two decimals: "0.07" passes, "0.7" fails.
     */
    private boolean validaVersaoDadosEnt(String versao) {
        if (versao.matches("^\\d{1,2}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean validaVMP(String vMP) {
        if (vMP.matches("^\\d{1,13}[.]{1}[0-9]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * At least three characters, with no upper bound.
     */
    private boolean validaCAdmC(String cAdmC) {
        if (cAdmC.length() >= 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 to 20 characters. The value ends up as an attribute of obsFiscoDet.
     */
    private boolean validaXCampoDet(String xCampoDet) {
        if (xCampoDet.isEmpty()) {
            return false;
        }

        if (xCampoDet.length() > 20) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts 1 to 60 characters.
     */
    private boolean validaXTextoDet(String xTextoDet) {
        if (xTextoDet.isEmpty()) {
            return false;
        }

        if (xTextoDet.length() > 60) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only an upper bound of 500 characters, so an empty text passes and produces an empty
     * infAdProd.
     */
    private boolean validaInfAdProd(String infAdProd) {
        if (infAdProd.length() > 500) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Writes a new cancellation document over whatever file is at pathName. The root is CFeCanc,
     * and infCFe holds the key as its chCanc attribute, an ide with CNPJ, signAC and numeroCaixa,
     * then empty emit, dest and total. Nothing is written unless every check passes. Returns 0 on
     * success, -391 on a failed write and -9999 when building or serializing throws.
     */
    @Override
    public int AbreCupomCancelamento(String pathName, String pKey, String CNPJIntegradora, String signAC,
                                     int numeroCaixa) {
        boolean flag = false;

        try {
            // Checks run in order and the first failure wins: key length and the "CFe" prefix
            // (-401), then CNPJ (-392), signAC (-394) and numeroCaixa (-395). The 47-character
            // length is what FechaCupom relies on when it cuts the key back out of the text.
            if (pKey.length() != 47) {
                return -401;
            }
            if (!pKey.startsWith("CFe")) {
                return -401;
            }
            if (!validaCNPJ(CNPJIntegradora)) {
                return -392;
            }
            if (!validaSignAC(signAC)) {
                return -394;
            }
            if (!validaNumeroCaixa(numeroCaixa)) {
                return -395;
            }

            Document document = Utilidades.newDocument();
            Element element = document.createElement("CFeCanc");

            Utilidades.appendChild(document, element);
            Element element2 = document.createElement("infCFe");
            Utilidades.appendChild(element, element2);
            // The key is stored as an attribute, not as an element, which is why FechaCupom
            // searches the serialized text for chCanc.
            element2.setAttribute("chCanc", pKey);

            Element element3 = document.createElement("ide");
            Utilidades.appendChild(element2, element3);

            Element element4 = document.createElement("CNPJ");
            // The CNPJ is passed through Utilidades.arg1 with width 14 and fill '0'. numeroCaixa
            // below is first turned into decimal text (7 becomes "7") and then passed with width
            // 3.
            Utilidades.appendChild(element4, document.createTextNode(Utilidades.arg1(CNPJIntegradora, 14, '0')));

            Utilidades.appendChild(element3, element4);

            element4 = document.createElement("signAC");
            Utilidades.appendChild(element4, document.createTextNode(signAC));
            Utilidades.appendChild(element3, element4);

            element4 = document.createElement("numeroCaixa");
            Utilidades.appendChild(element4,
                    document.createTextNode(Utilidades.arg1(Integer.toString(numeroCaixa), 3, '0')));
            Utilidades.appendChild(element3, element4);

            // emit, dest and total are left empty; in this document only ide carries data.
            element3 = document.createElement("emit");
            Utilidades.appendChild(element2, element3);

            element3 = document.createElement("dest");
            Utilidades.appendChild(element2, element3);
            element3 = document.createElement("total");
            Utilidades.appendChild(element2, element3);


            // Unlike AbreCupomVenda, no xml processing instruction node is added before
            // serializing.
            flag = SalvarArquivo(Utilidades.doc2string(document), pathName);

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        if (!flag) {
            return -391;
        }

        return 0;
    }

    /**
     * Starts a sale document at pathName, overwriting any existing file. Required fields are
     * checked before any DOM work, in this order: version (-411), integrator CNPJ and then issuer
     * CNPJ (both -392), activation code (-394), numeroCaixa (-395), IE for the given version
     * (-412) and indRatISSQN (-414). Optional fields are checked only when non-empty, and a
     * failure returns before the save, so no file is written. Returns 0 on success, -391 on a
     * failed write and -9999 on an exception.
     */
    @Override
    public int AbreCupomVenda(String pathName, String Versao, String CNPJIntegradora, String codigoDeAtivacao,
                              int numeroCaixa, String CNPJ, String IE, String IM, String cRegTribISSQN, String indRatISSQN,
                              String CNPJDest, String CPFDest, String xNome) {
        Element element, element2, element3, element4, element5;
        boolean resp;
        Document doc;

        try {
            if (!validaVersaoDadosEnt(Versao)) {
                return -411;
            }

            if (!validaCNPJ(CNPJIntegradora)) {
                return -392;
            }

            if (!validaCNPJ(CNPJ)) {
                return -392;
            }

            if (!validaSignAC(codigoDeAtivacao)) {
                return -394;
            }

            if (!validaNumeroCaixa(numeroCaixa)) {
                return -395;
            }

            if (!validaIE(IE, Versao)) {
                return -412;
            }

            if (!validaIndRatISSQN(indRatISSQN)) {
                return -414;
            }

            doc = Utilidades.newDocument();
            // The xml processing instruction becomes the document's first node, ahead of the CFe
            // root.
            ProcessingInstruction pi = doc.createProcessingInstruction("xml", "version=\"1.0\" encoding=\"UTF-8\"");

            // Adicionando processing instruction no xml
            Utilidades.appendChild(doc, pi);

            // Adicionando tag principal
            element = doc.createElement("CFe");
            Utilidades.appendChild(doc, element);

            // Adicionando child do principal
            element = doc.createElement("infCFe");
            element.setAttribute("versaoDadosEnt", Versao);
            // getDocumentElement is the CFe just appended, so infCFe becomes its first child.
            // CarregaDET and the Informa methods later reach infCFe as the root's first child,
            // which depends on this order.
            Utilidades.appendChild(doc.getDocumentElement(), element);

            // Adicionando node ide
            element2 = doc.createElement("ide");
            Utilidades.appendChild(element, element2);

            element3 = doc.createElement("CNPJ");
            Utilidades.appendChild(element3, doc.createTextNode(Utilidades.arg1(CNPJIntegradora, 14, '0')));
            element4 = doc.createElement("signAC");
            Utilidades.appendChild(element4, doc.createTextNode(codigoDeAtivacao));
            element5 = doc.createElement("numeroCaixa");
            Utilidades.appendChild(element5,
                    doc.createTextNode(Utilidades.arg1(Integer.toString(numeroCaixa), 3, '0')));

            // Adicionando nodes do ide
            Utilidades.appendChild(element2, element3);
            Utilidades.appendChild(element2, element4);
            Utilidades.appendChild(element2, element5);

            // Adicionando node emit
            element2 = doc.createElement("emit");
            Utilidades.appendChild(element, element2);

            element3 = doc.createElement("CNPJ");
            Utilidades.appendChild(element3, doc.createTextNode(Utilidades.arg1(CNPJ, 14, '0')));
            element4 = doc.createElement("IE");
            Utilidades.appendChild(element4, doc.createTextNode(IE));

            // Adicionando nodes do emit
            Utilidades.appendChild(element2, element3);
            Utilidades.appendChild(element2, element4);

            // IM is optional: an empty string leaves the element out, while a non-empty value over
            // 15 characters returns -413 with nothing saved.
            if (!IM.isEmpty()) {

                if (!validaIM(IM)) {
                    return -413;
                }

                element3 = doc.createElement("IM");
                Utilidades.appendChild(element3, doc.createTextNode(IM));
                // Adicionando node do emit
                Utilidades.appendChild(element2, element3);
            }

            // cRegTribISSQN is likewise optional and must be one digit when given (-415).
            if (!cRegTribISSQN.isEmpty()) {
                if (!validaCRegTribISSQN(cRegTribISSQN)) {
                    return -415;
                }

                element3 = doc.createElement("cRegTribISSQN");
                Utilidades.appendChild(element3, doc.createTextNode(cRegTribISSQN));
                // Adicionando node do emit
                Utilidades.appendChild(element2, element3);
            }

            // Whenever this line is reached, indRatISSQN is written uppercased and after the
            // optional elements. emit therefore lists CNPJ, IE, [IM], [cRegTribISSQN],
            // indRatISSQN.
            element3 = doc.createElement("indRatISSQN");
            Utilidades.appendChild(element3, doc.createTextNode(indRatISSQN.toUpperCase()));

            Utilidades.appendChild(element2, element3);

            // Adicionando node dest
            element2 = doc.createElement("dest");
            Utilidades.appendChild(element, element2);

            // A non-empty CNPJDest takes precedence, and CPFDest is then ignored without being
            // checked. xNome is written only when one of the two identifiers is given; a name with
            // no identifier is not stored.
            if (!CNPJDest.isEmpty()) {
                if (!validaCNPJ(CNPJDest)) {
                    return -392;
                }

                element3 = doc.createElement("CNPJ");
                Utilidades.appendChild(element3, doc.createTextNode(Utilidades.arg1(CNPJDest, 14, '0')));

                // Adicionando node do dest
                Utilidades.appendChild(element2, element3);

                // When given, the name must be 2 to 60 characters (-397), and the check happens
                // after the identifier element has been added but before anything is saved.
                if (xNome.length() > 0) {
                    if (!validaXNome(xNome)) {
                        return -397;
                    }

                    element3 = doc.createElement("xNome");
                    Utilidades.appendChild(element3, doc.createTextNode(xNome));
                    // Adicionando node do dest
                    Utilidades.appendChild(element2, element3);
                }
            } else {
                if (!CPFDest.isEmpty()) {
                    // The CPF fails with -393 unless it is exactly 11 digits. It is then passed to
                    // Utilidades.arg1 with width 11 and fill '0'.
                    if (!validaCPF(CPFDest)) {
                        return -393;
                    }

                    element3 = doc.createElement("CPF");
                    Utilidades.appendChild(element3, doc.createTextNode(Utilidades.arg1(CPFDest, 11, '0')));

                    // Adicionando node do dest
                    Utilidades.appendChild(element2, element3);

                    if (xNome.length() > 0) {
                        if (!validaXNome(xNome)) {
                            return -397;
                        }

                        element3 = doc.createElement("xNome");
                        Utilidades.appendChild(element3, doc.createTextNode(xNome));
                        // Adicionando node do dest
                        Utilidades.appendChild(element2, element3);
                    }
                }
            }

            resp = SalvarArquivo(Utilidades.doc2string(doc), pathName);

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }


        if (!resp) {
            return -391;
        }

        return 0;
    }

    /**
     * Returns the det at zero-based index nItem among the det descendants of infCFe, taking infCFe
     * to be the root's first child. Callers pass nItem - 1, so item 3 is index 2. NodeList.item
     * returns null for an index past the end, so an item number larger than the count reaches
     * callers as null. Any exception, such as the first child not being an Element, is printed and
     * also becomes null.
     */
    private Element CarregaDET(Document doc, int nItem) {
        Element element;
        NodeList nl;

        try {
            element = (Element) doc.getDocumentElement().getFirstChild();

            nl = ((Element) element).getElementsByTagName("det");

            return (Element) nl.item(nItem);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the file at pathName relative to external storage and reports the outcome through
     * retpos, whose value callers return when the document is null: -396 when the file does not
     * exist, -9999 when building or parsing fails, and 0 when a document is returned.
     */
    private Document CarregaArquivo(String pathName, RetornoPOS retpos) {
        File file = new File(Environment.getExternalStorageDirectory(), pathName);
        DocumentBuilderFactory dbf;
        DocumentBuilder db = null;
        Document doc = null;

        if (!file.exists()) {
            retpos.setValor(-396);
            return null;
        }
        try {

            dbf = DocumentBuilderFactory.newInstance();
            db = dbf.newDocumentBuilder();
            // The code is set to 0 before parsing, so a failed parse overwrites it with -9999 and
            // a successful one leaves 0.
            retpos.setValor(0);
            doc = db.parse(file);
            return doc;

        } catch (Exception e) {
            e.printStackTrace();
            retpos.setValor(-9999);
            return null;
        }

    }

    /**
     * Shared path for the COFINS groups that carry only a CST. The inner element takes its name
     * from COFINS, which the public wrappers pass as "COFINSNT" or "COFINSSN". It follows the same
     * sequence as the other tax methods: check, load, find det, create imposto if missing, add the
     * group, reorder with OrdenarImposto, save.
     */
    private int CofinsST_CofinsSN(String pathName, int nItem, String CST, String COFINS) {
        try {
            if (!validaNItem(nItem)) {
                return -443;
            }
            if (!validaCST(CST)) {
                return -463;
            }

            RetornoPOS retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            // Item numbers are 1-based for callers and zero-based for CarregaDET, so nItem 1 asks
            // for the first det.
            Element element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            // When the item has no imposto, InformaImposto creates one and saves the file itself.
            // The document is then reloaded and det is looked up again, because the copy in memory
            // does not have that change.
            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            // det is kept so that the rebuilt imposto can be swapped back into this same item at
            // the end.
            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            // The new COFINS is appended first and then handed to replaceChild along with the
            // COFINS that the name lookup returns, so the group built here takes the place of the
            // one found by name.
            Element _COFINS = doc.createElement("COFINS");
            Utilidades.appendChild(element, _COFINS);

            //Node Criado conforme nome recebido como parâmetro
            Element _COFINSNode = doc.createElement(COFINS);
            Utilidades.appendChild(_COFINS, _COFINSNode);

            Element element2 = doc.createElement("CST");
            Utilidades.appendChild(element2, doc.createTextNode(CST));
            Utilidades.appendChild(_COFINSNode, element2);

            //Substitui o nó COFINS pelo nó criado
            Utilidades.replaceChild(element, _COFINS, Utilidades.namedItem(element, "COFINS", false));

            // OrdenarImposto returns a new imposto holding the groups in a fixed order, and that
            // new element replaces the edited one inside det.
            Node node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            if (!SalvarArquivo(Utilidades.doc2string(doc), pathName)) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Writes CFe as the full content of the file at pathName under external storage, replacing
     * what was there. Every caller turns a false result into -391. On success the BufferedWriter
     * is closed; on an IOException the underlying FileWriter is closed if it was opened.
     */
    private boolean SalvarArquivo(String CFe, String pathName) {
        File file = new File(Environment.getExternalStorageDirectory(), pathName);
        FileWriter fw = null;
        BufferedWriter bw;
        try {
            fw = new FileWriter(file);

            bw = new BufferedWriter(fw);
            bw.write(CFe);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh imposto and requests the old one's children by seven names in a fixed order:
     * vItem12741, ICMS, ISSQN, PIS, PISST, COFINS, COFINSST. Whatever order the tax methods added
     * groups in, the rebuilt element lists them in this sequence. Children under any other name
     * are not requested.
     */
    private Node OrdenarImposto(Document doc, Node element) {
        Element imposto_OLD, imposto_NEW;

        imposto_OLD = (Element) element;

        imposto_NEW = doc.createElement("imposto");

        Utilidades.appendChild(imposto_NEW, Utilidades.namedItem(imposto_OLD, "vItem12741", false));
        Utilidades.appendChild(imposto_NEW, Utilidades.namedItem(imposto_OLD, "ICMS", false));
        Utilidades.appendChild(imposto_NEW, Utilidades.namedItem(imposto_OLD, "ISSQN", false));
        Utilidades.appendChild(imposto_NEW, Utilidades.namedItem(imposto_OLD, "PIS", false));
        Utilidades.appendChild(imposto_NEW, Utilidades.namedItem(imposto_OLD, "PISST", false));
        Utilidades.appendChild(imposto_NEW, Utilidades.namedItem(imposto_OLD, "COFINS", false));
        Utilidades.appendChild(imposto_NEW, Utilidades.namedItem(imposto_OLD, "COFINSST", false));

        return imposto_NEW;
    }

    /**
     * PIS counterpart of CofinsST_CofinsSN: the same steps and error codes, with the inner element
     * named from PIS ("PISNT" or "PISSN").
     */
    private int PISNT_PISSN(String pathName, int nItem, String CST, String PIS) {
        try {
            if (!validaNItem(nItem)) {
                return -443;
            }
            if (!validaCST(CST)) {
                return -463;
            }

            RetornoPOS retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            Element element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _PIS = doc.createElement("PIS");
            Utilidades.appendChild(element, _PIS);

            //Node Criado conforme nome recebido como parâmetro
            Element _PISNode = doc.createElement(PIS);
            Utilidades.appendChild(_PIS, _PISNode);

            Element element2 = doc.createElement("CST");
            Utilidades.appendChild(element2, doc.createTextNode(CST));
            Utilidades.appendChild(_PISNode, element2);

            // As in the COFINS path, the freshly appended PIS is handed to replaceChild together
            // with the PIS found by name.
            Utilidades.replaceChild(element, _PIS, Utilidades.namedItem(element, "PIS", false));

            Node node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            if (!SalvarArquivo(Utilidades.doc2string(doc), pathName)) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Sets a COFINSAliq group holding CST, vBC and pCOFINS in item nItem's COFINS. Checks run
     * before the file is read: item (-443), CST (-463), vBC with two decimals (-466), pCOFINS with
     * one integer digit (-471). Example values that pass: cst "01", vBC "100.00", pCOFINS
     * "0.0760".
     */
    @Override
    public int InformaCOFINSAliq(String pathName, int nItem, String cst, String vBC, String pCOFINS) {
        boolean flag;
        Element element, element2, element3;
        Node node;

        try {
            // Verificacao erro 443
            if (!validaNItem(nItem)) {
                return -443;
            }

            // Verificacao erro 463
            if (!validaCST(cst)) {
                return -463;
            }

            if (!validaVBC(vBC)) {
                return -466;
            }

            if (!validaPPis_PCofins(pCOFINS)) {
                return -471;
            }

            RetornoPOS retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _COFINS = doc.createElement("COFINS");
            Utilidades.appendChild(element, _COFINS);

            Element _COFINSAliq = doc.createElement("COFINSAliq");
            Utilidades.appendChild(_COFINS, _COFINSAliq);

            element2 = doc.createElement("CST");
            Utilidades.appendChild(element2, doc.createTextNode(cst));
            Utilidades.appendChild(_COFINSAliq, element2);

            element3 = doc.createElement("vBC");
            Utilidades.appendChild(element3, doc.createTextNode(vBC));
            Utilidades.appendChild(_COFINSAliq, element3);

            element2 = doc.createElement("pCOFINS");
            Utilidades.appendChild(element2, doc.createTextNode(pCOFINS));
            Utilidades.appendChild(_COFINSAliq, element2);

            Utilidades.replaceChild(element, _COFINS, Utilidades.namedItem(element, "COFINS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Writes a COFINS group whose only content is COFINSNT with the CST.
     */
    @Override
    public int InformaCOFINSNT(String pathName, int nItem, String cST) {
        return CofinsST_CofinsSN(pathName, nItem, cST, "COFINSNT");
    }

    /**
     * cOFINSOutrOp chooses the form of the group. 0 writes vBC and pCOFINS from the two value
     * arguments, and 1 writes qBCProd and vAliqProd from the same arguments. Any other value
     * returns -470 before the file is read, which is why the second switch's default is never
     * reached.
     */
    @Override
    public int InformaCOFINSOutr(String pathName, int nItem, int cOFINSOutrOp, String cST, String vBCOutr,
                                 String pCOFINSOutr) {

        boolean flag;
        RetornoPOS retpos;
        Element element, element2;
        Node node;

        try {
            // Verificacao erro 443
            if (!validaNItem(nItem)) {
                return -443;
            }

            // Verificacao erro 463
            if (!validaCST(cST)) {
                return -463;
            }

            switch (cOFINSOutrOp) {
                case 0:
                    if (!validaVBC(vBCOutr)) {
                        return -466;
                    }

                    if (!validaPPis_PCofins(pCOFINSOutr)) {
                        return -471;
                    }
                    break;
                case 1:
                    // Under op 1 the first value must have four decimals, such as "10.0000"
                    // (-472), and the second up to 11 integer digits with four decimals (-473).
                    if (!validaQBCProd(vBCOutr)) {
                        return -472;
                    }

                    if (!validaVAliqProd(pCOFINSOutr)) {
                        return -473;
                    }
                    break;
                default:
                    return -470;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _COFINS = doc.createElement("COFINS");
            Utilidades.appendChild(element, _COFINS);

            Element _COFINSOutr = doc.createElement("COFINSOutr");
            Utilidades.appendChild(_COFINS, _COFINSOutr);

            // CST comes first in COFINSOutr in both forms; the two value elements follow it.
            element2 = doc.createElement("CST");
            Utilidades.appendChild(element2, doc.createTextNode(cST));
            Utilidades.appendChild(_COFINSOutr, element2);

            switch (cOFINSOutrOp) {
                case 0:
                    element2 = doc.createElement("vBC");
                    Utilidades.appendChild(element2, doc.createTextNode(vBCOutr));
                    Utilidades.appendChild(_COFINSOutr, element2);

                    element2 = doc.createElement("pCOFINS");
                    Utilidades.appendChild(element2, doc.createTextNode(pCOFINSOutr));
                    Utilidades.appendChild(_COFINSOutr, element2);
                    break;
                case 1:
                    element2 = doc.createElement("qBCProd");
                    Utilidades.appendChild(element2, doc.createTextNode(vBCOutr));
                    Utilidades.appendChild(_COFINSOutr, element2);

                    element2 = doc.createElement("vAliqProd");
                    Utilidades.appendChild(element2, doc.createTextNode(pCOFINSOutr));
                    Utilidades.appendChild(_COFINSOutr, element2);
                    break;
                default:
                    return -470;
            }

            Utilidades.replaceChild(element, _COFINS, Utilidades.namedItem(element, "COFINS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;

        }

        return 0;
    }

    @Override
    public int InformaCOFINSQtde(String pathName, int nItem, String cST, String vBCProd, String vAliqProd) {
        boolean flag;
        Element element, element2, element3;
        Node node;

        try {
            // Verificacao erro 443
            if (!validaNItem(nItem)) {
                return -443;
            }

            // Verificacao erro 463
            if (!validaCST(cST)) {
                return -463;
            }
            if (!validaQBCProd(vBCProd)) {
                return -472;
            }

            if (!validaVAliqProd(vAliqProd)) {
                return -473;
            }

            RetornoPOS retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _COFINS = doc.createElement("COFINS");
            Utilidades.appendChild(element, _COFINS);

            Element _COFINSQtde = doc.createElement("COFINSQtde");
            Utilidades.appendChild(_COFINS, _COFINSQtde);

            element2 = doc.createElement("CST");
            Utilidades.appendChild(element2, doc.createTextNode(cST));
            Utilidades.appendChild(_COFINSQtde, element2);

            element3 = doc.createElement("qBCProd");
            Utilidades.appendChild(element3, doc.createTextNode(vBCProd));
            Utilidades.appendChild(_COFINSQtde, element3);

            element2 = doc.createElement("vAliqProd");
            Utilidades.appendChild(element2, doc.createTextNode(vAliqProd));
            Utilidades.appendChild(_COFINSQtde, element2);

            Utilidades.replaceChild(element, _COFINS, Utilidades.namedItem(element, "COFINS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Writes a COFINS group whose only content is COFINSSN with the CST.
     */
    @Override
    public int InformaCOFINSSN(String pathName, int nItem, String cST) {
        return CofinsST_CofinsSN(pathName, nItem, cST, "COFINSSN");
    }

    /**
     * Sets COFINSST as its own child of imposto, next to COFINS and without a CST. Op 0 writes
     * vBC/pCOFINS and op 1 writes qBCProd/vAliqProd. Other values return -470 before loading, so
     * the build switch needs no default.
     */
    @Override
    public int InformaCOFINSST(String pathName, int nItem, int cOFINSSTOp, String vBC, String pCOFINS) {
        Element element, element2;
        Node node;

        try {
            // Verificacao erro 443
            if (!validaNItem(nItem)) {
                return -443;
            }

            switch (cOFINSSTOp) {
                case 0:
                    if (!validaVBC(vBC)) {
                        return -466;
                    }
                    if (!validaPPis_PCofins(pCOFINS)) {
                        return -471;
                    }
                    break;
                case 1:
                    if (!validaQBCProd(vBC)) {
                        return -472;
                    }

                    if (!validaVAliqProd(pCOFINS)) {
                        return -473;
                    }
                    break;
                default:
                    return -470;
            }

            RetornoPOS retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _COFINSST = doc.createElement("COFINSST");
            Utilidades.appendChild(element, _COFINSST);

            switch (cOFINSSTOp) {
                case 0:
                    element2 = doc.createElement("vBC");
                    Utilidades.appendChild(element2, doc.createTextNode(vBC));
                    Utilidades.appendChild(_COFINSST, element2);

                    element2 = doc.createElement("pCOFINS");
                    Utilidades.appendChild(element2, doc.createTextNode(pCOFINS));
                    Utilidades.appendChild(_COFINSST, element2);

                    break;

                case 1:
                    element2 = doc.createElement("qBCProd");
                    Utilidades.appendChild(element2, doc.createTextNode(vBC));
                    Utilidades.appendChild(_COFINSST, element2);

                    element2 = doc.createElement("vAliqProd");
                    Utilidades.appendChild(element2, doc.createTextNode(pCOFINS));
                    Utilidades.appendChild(_COFINSST, element2);
                    break;

            }

            // Only COFINSST is replaced. A COFINS set by the other methods stays in place, and
            // OrdenarImposto puts COFINSST right after it.
            Utilidades.replaceChild(element, _COFINSST, Utilidades.namedItem(element, "COFINSST", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            if (!SalvarArquivo(Utilidades.doc2string(doc), pathName))
                return -391;
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Sets the entrega element of infCFe from the address fields. Required values are checked
     * before the file is read: xLgr 2–60 (-421), nro 1–60 (-422), xBairro 1–60 (-424), xMun 2–60
     * (-425), UF of two characters (-426). xCpl is optional and is checked later (-423).
     */
    @Override
    public int InformaEntrega(String pathName, String xLgr, String nro, String xCpl, String xBairro, String xMun,
                              String uF) {
        boolean flag;
        Element element, element2, entrega;
        Node node;

        try {
            // Verificacao erro 421
            if (!validaLogradouro(xLgr)) {
                return -421;
            }

            // Verificacao erro 422
            if (!validaNumero(nro)) {
                return -422;
            }

            // Verificacao erro 424
            if (!validaBairro(xBairro)) {
                return -424;
            }

            // Verificacao erro 425
            if (!validaMunicipio(xMun)) {
                return -425;
            }

            // Verificacao erro 426
            if (!validaUF(uF)) {
                return -426;
            }

            RetornoPOS retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = (Element) doc.getDocumentElement().getFirstChild();

            entrega = doc.createElement("entrega");

            // When no entrega exists, the new one goes after dest. Otherwise it replaces the
            // existing one, so repeated calls keep a single entrega.
            if (Utilidades.namedItem(element, "entrega", false) == null) {
                // se nao existe
                node = Utilidades.namedItem(element, "dest", false);
                Utilidades.insertAfter(element, entrega, node);
            } else {
                node = element;
                Utilidades.replaceChild(node, entrega, Utilidades.namedItem(node, "entrega", false));
            }

            element = doc.createElement("xLgr");
            Utilidades.appendChild(element, doc.createTextNode(xLgr));
            element2 = doc.createElement("nro");
            Utilidades.appendChild(element2, doc.createTextNode(nro));
            Utilidades.appendChild(entrega, element);
            Utilidades.appendChild(entrega, element2);

            // The complement is checked only after entrega is already in the document. Returning
            // -423 still happens before the save, so the file on disk is unchanged.
            if (!xCpl.isEmpty()) {
                // Verificacao erro 423
                if (!validaComplemento(xCpl)) {
                    return -423;
                }

                element = doc.createElement("xCpl");
                Utilidades.appendChild(element, doc.createTextNode(xCpl));
                Utilidades.appendChild(entrega, element);
            }

            // The children end up in the order xLgr, nro, [xCpl], xBairro, xMun, UF.
            element = doc.createElement("xBairro");
            Utilidades.appendChild(element, doc.createTextNode(xBairro));
            element2 = doc.createElement("xMun");
            Utilidades.appendChild(element2, doc.createTextNode(xMun));
            Node element3 = doc.createElement("UF");
            Utilidades.appendChild(element3, doc.createTextNode(uF));
            Utilidades.appendChild(entrega, element);
            Utilidades.appendChild(entrega, element2);
            Utilidades.appendChild(entrega, element3);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag)
                return -391;

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Sets an ICMS00 group with Orig, CST and pICMS for item nItem. Checks: item (-443), origin
     * 0–8 (-462), CST (-463), and a rate like "18.00" (-464).
     */
    @Override
    public int InformaICMS00(String pathName, int nItem, int orig, String cST, String pICMS) {
        boolean flag;
        RetornoPOS retpos;
        Element element;
        Node node;

        try {
            if (!validaNItem(nItem)) {
                return -443;
            }

            if (!validaOrigemMercadoria(orig)) {
                return -462;
            }

            if (!validaCST(cST)) {
                return -463;
            }

            if (!validaPICMS(pICMS)) {
                return -464;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _ICMS = doc.createElement("ICMS");
            Utilidades.appendChild(element, _ICMS);

            Element _ICMS00 = doc.createElement("ICMS00");
            Utilidades.appendChild(_ICMS, _ICMS00);

            Element element3 = doc.createElement("Orig");
            // The origin is written as its decimal text, so 0 becomes "0".
            Utilidades.appendChild(element3, doc.createTextNode(Integer.toString(orig)));
            Utilidades.appendChild(_ICMS00, element3);

            element3 = doc.createElement("CST");
            Utilidades.appendChild(element3, doc.createTextNode(cST));
            Utilidades.appendChild(_ICMS00, element3);

            element3 = doc.createElement("pICMS");
            Utilidades.appendChild(element3, doc.createTextNode(pICMS));
            Utilidades.appendChild(_ICMS00, element3);

            // ICMS and ISSQN are kept mutually exclusive within an item, so any ISSQN is removed
            // before the ICMS is swapped in. InformaISSQN does the reverse, so the later of the
            // two calls decides which group stays.
            Utilidades.removeChild(element, Utilidades.namedItem(element, "ISSQN", false));

            Utilidades.replaceChild(element, _ICMS, Utilidades.namedItem(element, "ICMS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Sets an ICMS40 group with only Orig and CST, using the same checks and error codes as
     * InformaICMS00 minus the rate.
     */
    @Override
    public int InformaICMS40(String pathName, int nItem, int orig, String cST) {
        Element element;
        Node node;
        RetornoPOS retpos;
        boolean flag;

        try {
            if (!validaNItem(nItem)) {
                return -443;
            }

            if (!validaOrigemMercadoria(orig)) {
                return -462;
            }

            if (!validaCST(cST)) {
                return -463;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            // Here the inner group is attached to ICMS before ICMS joins imposto; the tree comes
            // out the same as with the opposite order.
            Element _ICMS = doc.createElement("ICMS");
            Element _ICMS40 = doc.createElement("ICMS40");
            Utilidades.appendChild(_ICMS, _ICMS40);

            Utilidades.appendChild(element, _ICMS);

            Element element3 = doc.createElement("Orig");
            Utilidades.appendChild(element3, doc.createTextNode(Integer.toString(orig)));
            Utilidades.appendChild(_ICMS40, element3);

            element3 = doc.createElement("CST");
            Utilidades.appendChild(element3, doc.createTextNode(cST));
            Utilidades.appendChild(_ICMS40, element3);

            Utilidades.removeChild(element, Utilidades.namedItem(element, "ISSQN", false));
            Utilidades.replaceChild(element, _ICMS, Utilidades.namedItem(element, "ICMS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Sets ICMSSN102 with Orig and CSOSN. The code is checked as three digits (-465) instead of a
     * two-digit CST.
     */
    @Override
    public int InformaICMSSN102(String pathName, int nitem, int orig, String csosn) {
        boolean resp;
        RetornoPOS retpos;
        Element element, icmssn102;
        Node node;

        try {
            if (!validaNItem(nitem)) {
                return -443;
            }

            if (!validaOrigemMercadoria(orig)) {
                return -462;
            }

            if (!validaCSOSN(csosn)) {
                return -465;
            }
            retpos = new RetornoPOS();

            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nitem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nitem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nitem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _ICMS = doc.createElement("ICMS");
            Utilidades.appendChild(element, _ICMS);

            icmssn102 = doc.createElement("ICMSSN102");
            Utilidades.appendChild(_ICMS, icmssn102);

            Element element3 = doc.createElement("Orig");
            Utilidades.appendChild(element3, doc.createTextNode(Integer.toString(orig)));
            Utilidades.appendChild(icmssn102, element3);

            element3 = doc.createElement("CSOSN");
            Utilidades.appendChild(element3, doc.createTextNode(csosn));
            Utilidades.appendChild(icmssn102, element3);

            // Removendo o nó ISSQN
            Utilidades.removeChild(element, Utilidades.namedItem(element, "ISSQN", false));

            Utilidades.replaceChild(element, _ICMS, Utilidades.namedItem(element, "ICMS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            resp = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!resp) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Sets ICMSSN900 with Orig, CSOSN and pICMS. Checks run in order: item (-443), origin (-462),
     * CSOSN (-465), rate (-464).
     */
    @Override
    public int InformaICMSSN900(String pathName, int nItem, int orig, String csosn, String pICMS) {
        boolean resp;
        Element element, icmssn900, element3;
        Document doc;
        RetornoPOS retpos;
        Node node;

        try {
            if (!validaNItem(nItem)) {
                return -443;
            }

            if (!validaOrigemMercadoria(orig)) {
                return -462;
            }

            if (!validaCSOSN(csosn)) {
                return -465;
            }

            if (!validaPICMS(pICMS)) {
                return -464;
            }

            retpos = new RetornoPOS();
            doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _ICMS = doc.createElement("ICMS");
            Utilidades.appendChild(element, _ICMS);

            icmssn900 = doc.createElement("ICMSSN900");
            Utilidades.appendChild(_ICMS, icmssn900);

            element3 = doc.createElement("Orig");
            Utilidades.appendChild(element3, doc.createTextNode(Integer.toString(orig)));
            Utilidades.appendChild(icmssn900, element3);

            element3 = doc.createElement("CSOSN");
            Utilidades.appendChild(element3, doc.createTextNode(csosn));
            Utilidades.appendChild(icmssn900, element3);

            element3 = doc.createElement("pICMS");
            Utilidades.appendChild(element3, doc.createTextNode(pICMS));
            Utilidades.appendChild(icmssn900, element3);

            // Removendo o nó ISSQN
            Utilidades.removeChild(element, Utilidades.namedItem(element, "ISSQN", false));

            Utilidades.replaceChild(element, _ICMS, Utilidades.namedItem(element, "ICMS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            resp = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!resp) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Sets the ISSQN group of item nItem and removes any ICMS from it. Required values are checked
     * before the file is read: vDeducISSQN (-474), vAliq with 1–3 integer digits (-475), cNatOp of
     * two characters (-479), indIncFisc "1" or "2" (-480).
     */
    @Override
    public int InformaISSQN(String pathName, int nItem, String VDeducISSQN, String vAliq, String cMunFG,
                            String cListServ, String cServTribMun, String cNatOp, String indIncFisc) {
        boolean flag;
        Element element, element2;
        Node node;

        try {
            // Verificacao erro 443
            if (!validaNItem(nItem)) {
                return -443;
            }

            // Verificacao erro 474
            if (!validaVDeducISSQN(VDeducISSQN)) {
                return -474;
            }

            // Verificacao erro 475
            if (!validaVAliq(vAliq)) {
                return -475;
            }

            // Verificacao erro 479
            if (!validaCNatOp(cNatOp)) {
                return -479;
            }

            // Verificacao erro 480
            if (!validaIndIncFisc(indIncFisc)) {
                return -480;
            }

            RetornoPOS retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _ISSQN = doc.createElement("ISSQN");
            Utilidades.appendChild(element, _ISSQN);

            element2 = doc.createElement("vDeducISSQN");
            Utilidades.appendChild(element2, doc.createTextNode(VDeducISSQN));
            Utilidades.appendChild(_ISSQN, element2);

            element2 = doc.createElement("vAliq");
            Utilidades.appendChild(element2, doc.createTextNode(vAliq));
            Utilidades.appendChild(_ISSQN, element2);

            // cMunFG, cListServ and cServTribMun are optional and are checked only when non-empty
            // (-476, -477, -478). A failure returns after the group has been started but before
            // the save, so the file stays as it was.
            if (!cMunFG.isEmpty()) {
                // Verificacao erro 476
                if (!validaCMunFG(cMunFG)) {
                    return -476;
                }

                element2 = doc.createElement("cMunFG");
                Utilidades.appendChild(element2, doc.createTextNode(cMunFG));
                Utilidades.appendChild(_ISSQN, element2);
            }

            if (!cListServ.isEmpty()) {
                // Verificacao erro 477
                if (!validaCListServ(cListServ)) {
                    return -477;
                }

                element2 = doc.createElement("cListServ");
                Utilidades.appendChild(element2, doc.createTextNode(cListServ));
                Utilidades.appendChild(_ISSQN, element2);
            }

            if (!cServTribMun.isEmpty()) {
                // Verificacao erro 478
                if (!validaCServTribMun(cServTribMun)) {
                    return -478;
                }

                element2 = doc.createElement("cServTribMun");
                Utilidades.appendChild(element2, doc.createTextNode(cServTribMun));
                Utilidades.appendChild(_ISSQN, element2);
            }

            // ISSQN children are ordered vDeducISSQN, vAliq, [cMunFG], [cListServ],
            // [cServTribMun], cNatOp, indIncFisc.
            element2 = doc.createElement("cNatOp");
            Utilidades.appendChild(element2, doc.createTextNode(cNatOp));
            Utilidades.appendChild(_ISSQN, element2);

            element2 = doc.createElement("indIncFisc");
            Utilidades.appendChild(element2, doc.createTextNode(indIncFisc));
            Utilidades.appendChild(_ISSQN, element2);

            // Removendo o nó ICMS
            Utilidades.removeChild(element, Utilidades.namedItem(element, "ICMS", false));

            Utilidades.replaceChild(element, _ISSQN, Utilidades.namedItem(element, "ISSQN", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Gives item nItem an imposto, reusing an existing one, and positions it after prod;
     * vItem12741 is optional. The tax methods call this with an empty vItem12741 just to create
     * the container, then reload the file, because this method saves its own copy.
     */
    @Override
    public int InformaImposto(String pathName, int nItem, String vItem12741) {
        Element element, element2;
        Node node;
        boolean flag;
        RetornoPOS retpos;

        try {
            if (!validaNItem(nItem)) {
                return -443;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                node = doc.createElement("imposto");
            } else {
                node = (Element) Utilidades.namedItem(element, "imposto", false);
            }
            // The new or reused element is passed to insertAfter with prod as the reference in
            // both cases.
            Utilidades.insertAfter(element, node, Utilidades.namedItem(element, "prod", false));

            // Verificacao erro 461
            if (!vItem12741.isEmpty()) {
                // A non-empty value must match the two-decimal pattern (-461). The check comes
                // after the DOM change but before the save, so the file stays unchanged on
                // failure.
                if (!validaVItem12741(vItem12741)) {
                    return -461;
                }

                element2 = doc.createElement("vItem12741");
                Utilidades.appendChild(element2, doc.createTextNode(vItem12741));
                // vItem12741 is placed in front of the current first child, so it heads imposto,
                // the same first slot OrdenarImposto gives it.
                Utilidades.insertBefore(node, element2, node.getFirstChild());
            }

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Appends an obsFiscoDet to the prod of item nItem, with xCampoDet as an attribute and
     * xTextoDet as a child element. Checks: item (-443), xCampoDet 1–20 characters (-451),
     * xTextoDet 1–60 (-452). Unlike the tax methods, it does not create imposto.
     */
    @Override
    public int InformaObsFiscoDet(String pathName, int nItem, String xCampoDet, String xTextoDet) {
        Element element, element2, element3;
        NodeList nl;
        RetornoPOS retpos;
        boolean flag;

        try {
            if (!validaNItem(nItem)) {
                return -443;
            }

            if (!validaXCampoDet(xCampoDet)) {
                return -451;
            }

            if (!validaXTextoDet(xTextoDet)) {
                return -452;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = (Element) doc.getDocumentElement().getFirstChild();
            nl = element.getElementsByTagName("det");
            // NodeList.item returns null past the end, so an item number beyond the current det
            // count gives -443 here.
            if ((Element) nl.item(nItem - 1) == null) {
                return -443;
            }

            element = (Element) Utilidades.namedItem((Element) element.getElementsByTagName("det").item(nItem - 1),
                    "prod", false);

            nl = element.getElementsByTagName("obsFiscoDet");

            // A prod holds at most 10 obsFiscoDet entries. With 10 already present, the call
            // returns -454 and nothing is saved.
            if (nl.getLength() >= 10) {
                return -454;
            }

            element2 = doc.createElement("obsFiscoDet");
            Utilidades.appendChild(element, element2);

            element2.setAttribute("xCampoDet", xCampoDet);

            element3 = doc.createElement("xTextoDet");
            Utilidades.appendChild(element3, doc.createTextNode(xTextoDet));
            Utilidades.appendChild(element2, element3);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }
        return 0;
    }

    /**
     * Sets a PISAliq group (CST, vBC, pPIS) in item nItem's PIS. The rate error here is -467,
     * while the COFINS rate check returns -471.
     */
    @Override
    public int InformaPISAliq(String pathName, int nItem, String cST, String vBC, String pPIS) {
        boolean flag;
        Element element, element2, element3;
        Node node;

        try {
            // Verificacao erro 443
            if (!validaNItem(nItem)) {
                return -443;
            }

            // Verificacao erro 463
            if (!validaCST(cST)) {
                return -463;
            }
            // Verificacao erro 466
            if (!validaVBC(vBC)) {
                return -466;
            }
            // Verificacao erro 467
            if (!validaPPis_PCofins(pPIS)) {
                return -467;
            }

            RetornoPOS retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _PIS = doc.createElement("PIS");
            Utilidades.appendChild(element, _PIS);

            Element _PISAliq = doc.createElement("PISAliq");
            Utilidades.appendChild(_PIS, _PISAliq);

            element2 = doc.createElement("CST");
            Utilidades.appendChild(element2, doc.createTextNode(cST));
            Utilidades.appendChild(_PISAliq, element2);

            element3 = doc.createElement("vBC");
            Utilidades.appendChild(element3, doc.createTextNode(vBC));
            Utilidades.appendChild(_PISAliq, element3);

            element2 = doc.createElement("pPIS");
            Utilidades.appendChild(element2, doc.createTextNode(pPIS));
            Utilidades.appendChild(_PISAliq, element2);

            Utilidades.replaceChild(element, _PIS, Utilidades.namedItem(element, "PIS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Writes a PIS group whose only content is PISNT with the CST.
     */
    @Override
    public int InformaPISNT(String pathName, int nItem, String cST) {
        return PISNT_PISSN(pathName, nItem, cST, "PISNT");
    }

    /**
     * pISOutrOp chooses the form of PISOutr. Op 0 writes vBC and pPIS (errors -466, -467), op 1
     * writes qBCProd and vAliqProd (errors -468, -469), and any other value returns -470 before
     * the file is read. CST always comes first in the group.
     */
    @Override
    public int InformaPISOutr(String pathName, int nItem, int pISOutrOp, String cST, String vBCOutr, String pPISOutr) {
        boolean flag;
        RetornoPOS retpos;
        Element element, element2;
        Node node;

        try {
            // Verificacao erro 443
            if (!validaNItem(nItem)) {
                return -443;
            }

            // Verificacao erro 463
            if (!validaCST(cST)) {
                return -463;
            }

            switch (pISOutrOp) {
                case 0:
                    // Verificacao erro 466
                    if (!validaVBC(vBCOutr)) {
                        return -466;
                    }
                    // Verificacao erro 467
                    if (!validaPPis_PCofins(pPISOutr)) {
                        return -467;
                    }
                    break;
                case 1:
                    // Verificacao erro 468
                    if (!validaQBCProd(vBCOutr)) {
                        return -468;
                    }

                    // Verificacao erro 469
                    if (!validaVAliqProd(pPISOutr)) {
                        return -469;
                    }

                    break;
                default:
                    // Verificacao err 470
                    return -470;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _PIS = doc.createElement("PIS");
            Utilidades.appendChild(element, _PIS);

            Element _PISOutr = doc.createElement("PISOutr");
            Utilidades.appendChild(_PIS, _PISOutr);

            element2 = doc.createElement("CST");
            Utilidades.appendChild(element2, doc.createTextNode(cST));
            Utilidades.appendChild(_PISOutr, element2);

            switch (pISOutrOp) {
                case 0:
                    element2 = doc.createElement("vBC");
                    Utilidades.appendChild(element2, doc.createTextNode(vBCOutr));
                    Utilidades.appendChild(_PISOutr, element2);

                    element2 = doc.createElement("pPIS");
                    Utilidades.appendChild(element2, doc.createTextNode(pPISOutr));
                    Utilidades.appendChild(_PISOutr, element2);
                    break;
                case 1:
                    element2 = doc.createElement("qBCProd");
                    Utilidades.appendChild(element2, doc.createTextNode(vBCOutr));
                    Utilidades.appendChild(_PISOutr, element2);

                    element2 = doc.createElement("vAliqProd");
                    Utilidades.appendChild(element2, doc.createTextNode(pPISOutr));
                    Utilidades.appendChild(_PISOutr, element2);

                    break;
                default:
                    return -470;
            }

            Utilidades.replaceChild(element, _PIS, Utilidades.namedItem(element, "PIS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Sets a PISQtde group with CST, qBCProd (four decimals, -468) and vAliqProd (four decimals,
     * -469).
     */
    @Override
    public int InformaPISQtde(String pathName, int nItem, String cST, String vBCProd, String vAliqProd) {
        boolean flag;
        Element element, element2;
        Node node;

        try {
            // Verificacao erro 443
            if (!validaNItem(nItem)) {
                return -443;
            }

            // Verificacao erro 463
            if (!validaCST(cST)) {
                return -463;
            }

            // Verificacao erro 468
            if (!validaQBCProd(vBCProd)) {
                return -468;
            }

            // Verificacao erro 469
            if (!validaVAliqProd(vAliqProd)) {
                return -469;
            }

            RetornoPOS retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _PIS = doc.createElement("PIS");
            Utilidades.appendChild(element, _PIS);

            Element _PISQtde = doc.createElement("PISQtde");
            Utilidades.appendChild(_PIS, _PISQtde);

            element2 = doc.createElement("CST");
            Utilidades.appendChild(element2, doc.createTextNode(cST));
            Utilidades.appendChild(_PISQtde, element2);

            element2 = doc.createElement("qBCProd");
            Utilidades.appendChild(element2, doc.createTextNode(vBCProd));
            Utilidades.appendChild(_PISQtde, element2);

            element2 = doc.createElement("vAliqProd");
            Utilidades.appendChild(element2, doc.createTextNode(vAliqProd));
            Utilidades.appendChild(_PISQtde, element2);

            Utilidades.replaceChild(element, _PIS, Utilidades.namedItem(element, "PIS", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);

            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Writes a PIS group whose only content is PISSN with the CST.
     */
    @Override
    public int InformaPISSN(String pathName, int nItem, String cST) {
        return PISNT_PISSN(pathName, nItem, cST, "PISSN");
    }

    /**
     * Sets PISST as a separate child of imposto without a CST. Op 0 writes vBC/pPIS, and other ops
     * are rejected with -470 before loading, so the default branch of the build switch only
     * handles op 1.
     */
    @Override
    public int InformaPISST(String pathName, int nItem, int pISSTOp, String vBC, String pPIS) {
        Element element, element2;
        RetornoPOS retpos;
        Node node;

        try {
            if (!validaNItem(nItem)) {
                return -443;
            }

            switch (pISSTOp) {
                case 0:
                    // Verificacao erro 466
                    if (!validaVBC(vBC)) {
                        return -466;
                    }
                    // Verificacao erro 467
                    if (!validaPPis_PCofins(pPIS)) {
                        return -467;
                    }
                    break;
                case 1:
                    // Verificacao erro 468
                    if (!validaQBCProd(vBC)) {
                        return -468;
                    }

                    // Verificacao erro 469
                    if (!validaVAliqProd(pPIS)) {
                        return -469;
                    }

                    break;
                default:
                    // Verificacao erro 470
                    return -470;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }

            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            Element det = element;
            element = (Element) Utilidades.namedItem(element, "imposto", false);

            Element _PISST = doc.createElement("PISST");
            Utilidades.appendChild(element, _PISST);

            switch (pISSTOp) {
                case 0:
                    element2 = doc.createElement("vBC");
                    Utilidades.appendChild(element2, doc.createTextNode(vBC));
                    Utilidades.appendChild(_PISST, element2);

                    element2 = doc.createElement("pPIS");
                    Utilidades.appendChild(element2, doc.createTextNode(pPIS));
                    Utilidades.appendChild(_PISST, element2);

                    break;

                default:
                    element2 = doc.createElement("qBCProd");
                    Utilidades.appendChild(element2, doc.createTextNode(vBC));
                    Utilidades.appendChild(_PISST, element2);

                    element2 = doc.createElement("vAliqProd");
                    Utilidades.appendChild(element2, doc.createTextNode(pPIS));
                    Utilidades.appendChild(_PISST, element2);
                    break;
            }

            // Only PISST is swapped; any PIS group stays, and OrdenarImposto places PISST right
            // after PIS.
            Utilidades.replaceChild(element, _PISST, Utilidades.namedItem(element, "PISST", false));

            node = OrdenarImposto(doc, element);
            Utilidades.replaceChild(det, node, element);

            if (!SalvarArquivo(Utilidades.doc2string(doc), pathName))
                return -391;
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Adds a new det carrying an nItem attribute and a prod element. On success it returns the new
     * 1-based item number, not 0; negative values are errors. Required fields are checked before
     * the file is read: cProd (-431), xProd (-433), CFOP (-436), uCom (-437), qCom (-438), vUnCom
     * (-439), indRegra (-440). Optional fields are checked after the det is built but before the
     * save, so a failure leaves the file unchanged.
     */
    @Override
    public int InformaProduto(String pathName, String cProd, String cEan, String xProd, String nCM, String cEST,
                              String cFOP, String uCom, String qCom, String vUnCom, String indRegra, String vDesc, String vOutro) {
        Element element, element2;
        NodeList nl;
        RetornoPOS retpos;
        boolean flag;
        int nItem;

        try {
            if (!validaCProd(cProd)) {
                return -431;
            }

            if (!validaXProd(xProd)) {
                return -433;
            }

            if (!validaCFOP(cFOP)) {
                return -436;
            }

            if (!validaUCom(uCom)) {
                return -437;
            }

            if (!validaQCom(qCom)) {
                return -438;
            }

            if (!validaVUnCom(vUnCom)) {
                return -439;
            }

            if (!validaIndRegra(indRegra)) {
                return -440;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }


            element = (Element) doc.getDocumentElement().getFirstChild();
            // The count of existing det elements drives the numbering: with 3 items the new det
            // gets nItem "4" and the method returns 4.
            nItem = 0;
            if (Utilidades.namedItem(element, "det", false) != null) {
                nl = element.getElementsByTagName("det");
                nItem = nl.getLength();
            }

            // With 500 items already present the method returns 0 without adding or saving.
            // Because a successful add returns 1 to 500, 0 from this method means no item was
            // added.
            if (nItem == 500) {
                return 0;
            }

            nItem++;
            element2 = doc.createElement("det");
            // With existing items, the insertion reference comes from the det list. Otherwise the
            // det follows entrega when it exists, or dest when it does not.
            if (Utilidades.namedItem(element, "det", false) != null) {
                Utilidades.insertAfter(element, element2, element.getElementsByTagName("det").item(nItem - 1));
            } else if (Utilidades.namedItem(element, "entrega", false) != null) {
                Utilidades.insertAfter(element, element2, Utilidades.namedItem(element, "entrega", false));
            } else {
                Utilidades.insertAfter(element, element2, Utilidades.namedItem(element, "dest", false));
            }

            element2.setAttribute("nItem", Integer.toString(nItem));
            element = doc.createElement("prod");
            Utilidades.insertBefore(element2, element, element2.getFirstChild());

            // prod children follow a fixed order: cProd, [cEAN], xProd, [NCM], [CEST], CFOP, uCom,
            // qCom, vUnCom, indRegra, [vDesc], [vOutro].
            element2 = doc.createElement("cProd");
            Utilidades.appendChild(element2, doc.createTextNode(cProd));
            Utilidades.appendChild(element, element2);

            // cEAN is optional. When given, it must be 8, 12, 13 or 14 characters (-432).
            if (!cEan.isEmpty()) {
                if (!validaCEan(cEan)) {
                    return -432;
                }

                element2 = doc.createElement("cEAN");
                Utilidades.appendChild(element2, doc.createTextNode(cEan));
                Utilidades.appendChild(element, element2);
            }

            element2 = doc.createElement("xProd");
            Utilidades.appendChild(element2, doc.createTextNode(xProd));
            Utilidades.appendChild(element, element2);

            if (!nCM.isEmpty()) {

                if (!validaNCM(nCM)) {
                    return -434;
                }

                element2 = doc.createElement("NCM");
                Utilidades.appendChild(element2, doc.createTextNode(nCM));
                Utilidades.appendChild(element, element2);
            }

            if (!cEST.isEmpty()) {
                if (!validaCEST(cEST)) {
                    return -435;
                }

                element2 = doc.createElement("CEST");
                Utilidades.appendChild(element2, doc.createTextNode(cEST));
                Utilidades.appendChild(element, element2);
            }

            element2 = doc.createElement("CFOP");
            Utilidades.appendChild(element2, doc.createTextNode(cFOP));
            Utilidades.appendChild(element, element2);

            element2 = doc.createElement("uCom");
            Utilidades.appendChild(element2, doc.createTextNode(uCom));
            Utilidades.appendChild(element, element2);

            element2 = doc.createElement("qCom");
            Utilidades.appendChild(element2, doc.createTextNode(qCom));
            Utilidades.appendChild(element, element2);

            element2 = doc.createElement("vUnCom");
            Utilidades.appendChild(element2, doc.createTextNode(vUnCom));
            Utilidades.appendChild(element, element2);

            element2 = doc.createElement("indRegra");
            Utilidades.appendChild(element2, doc.createTextNode(indRegra.toUpperCase()));
            Utilidades.appendChild(element, element2);

            // vDesc and vOutro are optional two-decimal amounts (-441, -442), checked only when
            // non-empty.
            if (!vDesc.isEmpty()) {
                if (!validaVDesc(vDesc)) {
                    return -441;
                }

                element2 = doc.createElement("vDesc");
                Utilidades.appendChild(element2, doc.createTextNode(vDesc));
                Utilidades.appendChild(element, element2);
            }

            if (!vOutro.isEmpty()) {
                if (!validaVOutro(vOutro)) {
                    return -442;
                }

                element2 = doc.createElement("vOutro");
                Utilidades.appendChild(element2, doc.createTextNode(vOutro));
                Utilidades.appendChild(element, element2);
            }

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);
            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return nItem;
    }

    /**
     * Builds the total element of infCFe, replacing an existing one so the call can be repeated.
     * There are no checks before loading, so a missing file returns -396 before any argument is
     * looked at.
     */
    @Override
    public int InformaTotal(String pathName, String vDescSubtot, String vAcresSubtot, String vCFeLei12741) {
        Element element, element2, element3;
        boolean flag;
        Node node;
        RetornoPOS retpos;

        try {
            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = (Element) doc.getDocumentElement().getFirstChild();
            element2 = doc.createElement("total");
            if (Utilidades.namedItem(element, "total", false) == null) {
                // When total is new, the insertion reference is taken from the det list, which
                // places total relative to the items.
                int nodeList = element.getElementsByTagName("det").getLength();
                Utilidades.insertAfter(element, element2, element.getElementsByTagName("det").item(nodeList));
            } else {
                Utilidades.replaceChild(element, element2, Utilidades.namedItem(element, "total", false));
            }

            // DescAcrEntr is created when at least one adjustment is non-empty and holds exactly
            // one of them, with vDescSubtot winning when both are given. ("1.00", "2.00", "")
            // writes only vDescSubtot; ("", "2.00", "") writes only vAcresSubtot.
            if (!(vDescSubtot.isEmpty() && vAcresSubtot.isEmpty())) {
                node = doc.createElement("DescAcrEntr");
                Utilidades.appendChild(element2, node);

                if (!vDescSubtot.isEmpty()) {

                    if (!validaVDescSubtot(vDescSubtot)) {
                        return -501;
                    }

                    element3 = doc.createElement("vDescSubtot");
                    Utilidades.appendChild(element3, doc.createTextNode(vDescSubtot));
                    Utilidades.appendChild(node, element3);
                } else if (!vAcresSubtot.isEmpty()) {
                    if (!validaVAcresSubtot(vAcresSubtot)) {
                        return -502;
                    }

                    element3 = doc.createElement("vAcresSubtot");
                    Utilidades.appendChild(element3, doc.createTextNode(vAcresSubtot));
                    Utilidades.appendChild(node, element3);
                }
            }

            // vCFeLei12741 is optional and comes after DescAcrEntr. When given, it needs two
            // decimals (-503).
            if (!vCFeLei12741.isEmpty()) {
                if (!validaVCFeLei12741(vCFeLei12741)) {
                    return -503;
                }

                node = doc.createElement("vCFeLei12741");
                Utilidades.appendChild(node, doc.createTextNode(vCFeLei12741));
                Utilidades.appendChild(element2, node);
            }

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);
            if (!flag) {
                return -391;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Adds or replaces infAdProd as a direct child of item nItem's det. imposto is created first
     * when missing, so infAdProd, added after the last child, ends up after prod and imposto.
     * Texts up to 500 characters are accepted, including the empty string (-491 beyond that).
     */
    @Override
    public int InformainfAdProd(String pathName, int nItem, String infAdProdTexto) {
        boolean flag;
        Element element, element2;
        Node node;
        RetornoPOS retpos;

        try {
            // 443
            if (!validaNItem(nItem)) {
                return -443;
            }
            // 491
            if (!validaInfAdProd(infAdProdTexto)) {
                return -491;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = CarregaDET(doc, nItem - 1);
            if (element == null) {
                return -443;
            }


            if (Utilidades.namedItem(element, "imposto", false) == null) {
                InformaImposto(pathName, nItem, "");
                doc = CarregaArquivo(pathName, retpos);
                element = (Element) ((Element) doc.getDocumentElement().getFirstChild())
                        .getElementsByTagName("det").item(nItem - 1);
            }

            element2 = doc.createElement("infAdProd");
            Utilidades.appendChild(element2, doc.createTextNode(infAdProdTexto));

            // An existing infAdProd is swapped instead of duplicated, so repeated calls keep a
            // single one with the latest text.
            if (Utilidades.namedItem(element, "infAdProd", false) == null) {
                node = element.getLastChild();
                Utilidades.insertAfter(element, element2, node);
            } else {
                Utilidades.replaceChild(element, element2, Utilidades.namedItem(element, "infAdProd", false));
            }

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);
            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Recreates infAdic on every call: any existing one is removed and a fresh element is
     * appended, so only the last call's text remains. infCpl over 5000 characters returns -521. An
     * empty infCpl leaves infAdic without an infCpl child.
     */
    @Override
    public int InformainfAdic(String pathName, String infCpl) {
        Element element, element2;
        Node node;
        RetornoPOS retpos;
        boolean flag;

        try {
            if (infCpl.length() > 5000) {
                return -521;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = (Element) doc.getDocumentElement().getFirstChild();

            node = Utilidades.namedItem(element, "infAdic", false);
            Utilidades.removeChild(element, node);

            node = doc.createElement("infAdic");
            // The element goes after infCFe's last child at the time of the call, so its position
            // depends on call order, for example after pgto when the MP entries were added first.
            Utilidades.insertAfter(element, node, element.getLastChild());

            if (!infCpl.isEmpty()) {
                element2 = doc.createElement("infCpl");
                Utilidades.appendChild(element2, doc.createTextNode(infCpl));
                Utilidades.appendChild(node, element2);
            }

            flag = SalvarArquivo(Utilidades.doc2string(doc), pathName);
            if (!flag) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    /**
     * Adds one MP holding cMP, vMP and an optional cAdmC to pgto, creating pgto after total on the
     * first call. Checks: cMP of two characters (-511), vMP with two decimals (-512), and cAdmC of
     * at least three characters when given (-513).
     */
    @Override
    public int Informapgto(String pathName, String cMP, String vMP, String cAdmC) {
        Element element, element3, MP;
        NodeList nl;
        boolean i;
        RetornoPOS retpos;

        try {
            if (!validaCMP(cMP)) {
                return -511;
            }

            if (!validaVMP(vMP)) {
                return -512;
            }

            retpos = new RetornoPOS();
            Document doc = CarregaArquivo(pathName, retpos);
            if (doc == null) {
                return retpos.getValor();
            }

            element = (Element) doc.getDocumentElement().getFirstChild();

            if (Utilidades.namedItem(element, "pgto", false) == null) {
                element3 = doc.createElement("pgto");
                Utilidades.insertAfter(element, element3, Utilidades.namedItem(element, "total", false));
            } else {
                element3 = (Element) Utilidades.namedItem(element, "pgto", false);
            }

            // Only MP descendants of this pgto are counted, so a freshly created pgto starts at 0.
            nl = element3.getElementsByTagName("MP");

            // At most 10 MP entries are allowed. With 10 already present, the 11th call returns
            // -514 without saving.
            if (nl.getLength() >= 10) {
                return -514;
            }

            MP = doc.createElement("MP");
            Utilidades.appendChild(element3, MP);

            element = doc.createElement("cMP");
            Utilidades.appendChild(element, doc.createTextNode(cMP));
            Utilidades.appendChild(MP, element);

            element = doc.createElement("vMP");
            Utilidades.appendChild(element, doc.createTextNode(vMP));
            Utilidades.appendChild(MP, element);

            // A cAdmC failure returns -513 after the MP has been built in memory but before the
            // save, so the file keeps its earlier entries only.
            if (!cAdmC.isEmpty()) {
                if (!validaCAdmC(cAdmC)) {
                    return -513;
                }

                element = doc.createElement("cAdmC");
                Utilidades.appendChild(element, doc.createTextNode(cAdmC));
                Utilidades.appendChild(MP, element);
            }

            i = SalvarArquivo(Utilidades.doc2string(doc), pathName);
            if (!i) {
                return -391;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }
}
