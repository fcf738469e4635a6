/*
 * Runs the SAT facade through whole fiscal flows under Robolectric. A shared helper builds a
 * two-item sale in an XML file with the builder calls. The tests then close or cancel that sale
 * through the device, print it on a loopback thermal printer, provoke refusals, and walk the
 * device's other commands. Replies are '|'-separated strings read by position with campo: field 1
 * is the return code and, for sales, field 8 is the access key and field 11 a value printed on the
 * receipt. Activation and the activation code carry over from test to test, so each test leaves
 * the code as it found it.
 */
package com.altania.e1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.altania.e1.Fiscal.SAT;
import com.altania.e1.Impressora.LoopbackPrinter;
import com.altania.e1.Impressora.Termica;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SatTest {
    /**
     * Activation code for every call; outrosComandosDoSat switches it to novo1234 and back, and
     * any test run after it depends on that switch back.
     */
    private static final String CODIGO = "12345678";

    @Before
    public void ativado() {
        // Runs before each test: 04000 is a first activation and 04003 means an earlier test
        // already activated the device, so both count as ready.
        String r = SAT.AtivarSAT(1, 1, CODIGO, "61099008000141", 35);
        assertTrue(r, r.startsWith("1|04000") || r.startsWith("1|04003"));
    }

    /**
     * Builder and closing calls take bare file names, and the tests read the result from the
     * external storage directory as UTF-8.
     */
    private static String arquivo(String nome) throws Exception {
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), nome).toPath()),
                StandardCharsets.UTF_8);
    }

    /**
     * Builds the same sale each time: item 1 is 2.0000 × 5.50 = 11.00 with ICMS00 and PIS/COFINS
     * by rate; item 2 is 0.5000 × 10.00 = 5.00 less a 1.00 discount, with simple-regime ICMS and
     * non-taxed PIS/COFINS. That makes a total of 15.00, and paying 20.00 leaves 5.00 change.
     * Order matters: the sale is opened first, each tax call names the item number InformaProduto
     * returned, and total, payment and extra info come last.
     */
    private static void vendaDeDoisItens(String path) {
        // Empty arguments leave their tag out of the XML, and cashier 1 is written as 001, as the
        // expected file in the first test shows.
        assertEquals(0, SAT.AbreCupomVenda(path, "0.07", "16716114000172", "SIGNAC", 1, "61099008000141",
                "111111111111", "", "3", "N", "", "12345678909", "Ana"));
        // Returns the new item's number: 1 here and 2 for the second product.
        assertEquals(1, SAT.InformaProduto(path, "001", "", "Cafe", "09012100", "", "5102", "UN", "2.0000", "5.50",
                "A", "0.00", "0.00"));
        SAT.InformaICMS00(path, 1, 0, "00", "18.00");
        SAT.InformaPISAliq(path, 1, "01", "11.00", "0.0165");
        SAT.InformaCOFINSAliq(path, 1, "01", "11.00", "0.0760");
        assertEquals(2, SAT.InformaProduto(path, "002", "", "Pao", "19059090", "", "5102", "KG", "0.5000", "10.00",
                "A", "1.00", "0.00"));
        SAT.InformaICMSSN102(path, 2, 0, "102");
        SAT.InformaPISNT(path, 2, "04");
        SAT.InformaCOFINSNT(path, 2, "04");
        assertEquals(0, SAT.InformaTotal(path, "0.00", "0.00", "1.20"));
        assertEquals(0, SAT.InformaPgto(path, "01", "20.00", ""));
        assertEquals(0, SAT.InformaInfAdic(path, "obrigado"));
    }

    private static String campo(String resposta, int n) {
        // The -1 limit keeps trailing empty fields, so positions stay fixed even when a reply ends
        // in ||.
        return resposta.split("\\|", -1)[n];
    }

    @Test
    public void vendaDeDoisItensECancelamentoFechadosPeloSat() throws Exception {
        vendaDeDoisItens("venda.xml");
        // Before closing, the file holds only what the builder wrote: no Id, no computed item
        // values and no vCFe.
        assertEquals("<CFe><infCFe versaoDadosEnt=\"0.07\"><ide><CNPJ>16716114000172</CNPJ><signAC>SIGNAC</signAC>"
                + "<numeroCaixa>001</numeroCaixa></ide><emit><CNPJ>61099008000141</CNPJ><IE>111111111111</IE>"
                + "<cRegTribISSQN>3</cRegTribISSQN><indRatISSQN>N</indRatISSQN></emit><dest><CPF>12345678909</CPF>"
                + "<xNome>Ana</xNome></dest><det nItem=\"1\"><prod><cProd>001</cProd><xProd>Cafe</xProd>"
                + "<NCM>09012100</NCM><CFOP>5102</CFOP><uCom>UN</uCom><qCom>2.0000</qCom><vUnCom>5.50</vUnCom>"
                + "<indRegra>A</indRegra><vDesc>0.00</vDesc><vOutro>0.00</vOutro></prod><imposto><ICMS><ICMS00>"
                + "<Orig>0</Orig><CST>00</CST><pICMS>18.00</pICMS></ICMS00></ICMS><PIS><PISAliq><CST>01</CST>"
                + "<vBC>11.00</vBC><pPIS>0.0165</pPIS></PISAliq></PIS><COFINS><COFINSAliq><CST>01</CST>"
                + "<vBC>11.00</vBC><pCOFINS>0.0760</pCOFINS></COFINSAliq></COFINS></imposto></det>"
                + "<det nItem=\"2\"><prod><cProd>002</cProd><xProd>Pao</xProd><NCM>19059090</NCM><CFOP>5102</CFOP>"
                + "<uCom>KG</uCom><qCom>0.5000</qCom><vUnCom>10.00</vUnCom><indRegra>A</indRegra><vDesc>1.00</vDesc>"
                + "<vOutro>0.00</vOutro></prod><imposto><ICMS><ICMSSN102><Orig>0</Orig><CSOSN>102</CSOSN>"
                + "</ICMSSN102></ICMS><PIS><PISNT><CST>04</CST></PISNT></PIS><COFINS><COFINSNT><CST>04</CST>"
                + "</COFINSNT></COFINS></imposto></det><total><DescAcrEntr><vDescSubtot>0.00</vDescSubtot>"
                + "</DescAcrEntr><vCFeLei12741>1.20</vCFeLei12741></total><pgto><MP><cMP>01</cMP><vMP>20.00</vMP>"
                + "</MP></pgto><infAdic><infCpl>obrigado</infCpl></infAdic></infCFe></CFe>", arquivo("venda.xml"));
        // Closing sends the file to the device and, on 06000, rewrites it with the returned CF-e,
        // which now carries the Id built from the access key and vCFe 15.00 = 11.00 + 4.00.
        String r = SAT.FechaCupomVenda("venda.xml", CODIGO);
        assertEquals(r, "06000", campo(r, 1));
        String chave = campo(r, 8);
        assertTrue(arquivo("venda.xml").startsWith("<CFe><infCFe Id=\"" + chave + "\""));
        assertTrue(arquivo("venda.xml").contains("<vCFe>15.00</vCFe>"));

        // The cancellation is opened with the access key taken from field 8 of the sale reply.
        assertEquals(0, SAT.AbreCupomCancelamento("canc.xml", chave, "16716114000172", "SIGNAC", 1));
        r = SAT.FechaCupomCancelamento("canc.xml", CODIGO);
        assertEquals(r, "07000", campo(r, 1));
        assertTrue(arquivo("canc.xml").contains("chCanc=\"" + chave + "\""));
        // A sale already cancelled cannot be cancelled again; the repeat call gets 07003.
        assertEquals("07003", campo(SAT.FechaCupomCancelamento("canc.xml", CODIGO), 1));
    }

    @Test
    public void vendaECancelamentoImpressosNaTermica() throws Exception {
        // LoopbackPrinter collects the bytes sent to its port; the context is set before the
        // connection opens, and the finally block closes both even when an assertion fails.
        LoopbackPrinter p = new LoopbackPrinter();
        Termica.setContext(RuntimeEnvironment.getApplication());
        assertEquals(0, Termica.AbreConexaoImpressora(3, "MULTI", "127.0.0.1", p.port()));
        try {
            vendaDeDoisItens("impressa.xml");
            // Sends the XML the builder wrote and prints the receipt in one call.
            String r = SAT.VendaImpressaSAT(10, CODIGO, arquivo("impressa.xml"), 0, 0, "", "");
            assertEquals(r, "06000", campo(r, 1));
            // The printer bytes are decoded as code page 860, so accented text such as ELETRÔNICO
            // reads back as written.
            String s = new String(p.bytes(), Charset.forName("CP860"));
            // (?s) lets the dot cross line breaks; the change line must show 20.00 − 15.00 as 5,00
            // with a decimal comma, and \D stops a longer figure such as 5,005 from matching.
            assertTrue(s, s.matches("(?s).*Troco R\\$ +5,00\\D.*"));
            // The sale reply's field 11 must appear on the receipt right after a '|'.
            assertTrue(s, s.contains("|" + campo(r, 11)));

            // Builds the cancellation XML from the sale's access key and the sale file the device
            // rewrote.
            String canc = SAT.CriaXMLCancelamentoSAT(campo(r, 8), arquivo("impressa.xml"), "SIGNAC");
            r = SAT.CancelaVendaImpressaSAT(11, CODIGO, canc, 0, "", "");
            assertEquals(r, "07000", campo(r, 1));
            s = new String(p.bytes(), Charset.forName("CP860"));
            assertTrue(s, s.contains("DADOS DO CUPOM FISCAL ELETRÔNICO CANCELADO"));
            assertTrue(s, s.contains("DADOS DO CUPOM FISCAL ELETRÔNICO DE CANCELAMENTO"));
            // Splitting on the cancellation's field 11 gives 3 pieces only when that value appears
            // exactly twice in the printed output.
            assertEquals(s, 3, s.split(java.util.regex.Pattern.quote(campo(r, 11)), -1).length);
        } finally {
            Termica.FechaConexaoImpressora();
            p.close();
        }
    }

    @Test
    public void recusasDoConstrutorEDoSat() throws Exception {
        // Each opening differs from a valid one in one field; here the issuer CNPJ has 13 digits
        // instead of 14.
        assertEquals(-392, SAT.AbreCupomVenda("r.xml", "0.07", "1671611400017", "S", 1, "61099008000141", "1", "", "3", "N", "", "", ""));
        // Empty signAC.
        assertEquals(-394, SAT.AbreCupomVenda("r.xml", "0.07", "16716114000172", "", 1, "61099008000141", "1", "", "3", "N", "", "", ""));
        // Cashier number 0.
        assertEquals(-395, SAT.AbreCupomVenda("r.xml", "0.07", "16716114000172", "S", 0, "61099008000141", "1", "", "3", "N", "", "", ""));
        // Layout version 7 instead of 0.07.
        assertEquals(-411, SAT.AbreCupomVenda("r.xml", "7", "16716114000172", "S", 1, "61099008000141", "1", "", "3", "N", "", "", ""));
        // State registration with 13 digits.
        assertEquals(-412, SAT.AbreCupomVenda("r.xml", "0.07", "16716114000172", "S", 1, "61099008000141", "1234567890123", "", "3", "N", "", "", ""));
        // CFe123 is not a full access key, so no cancellation is opened.
        assertEquals(-401, SAT.AbreCupomCancelamento("c.xml", "CFe123", "16716114000172", "S", 1));
        vendaDeDoisItens("recusa.xml");
        // A one-digit CST is refused with -463.
        assertEquals(-463, SAT.InformaICMS00("recusa.xml", 1, 0, "0", "18.00"));
        assertEquals(0, SAT.InformaISSQN("recusa.xml", 2, "0.00", "5.00", "", "", "", "01", "1"));
        // A wrong activation code makes the device answer 06001, and the file stays as the builder
        // wrote it, without the Id that closing adds.
        assertEquals("06001", campo(SAT.FechaCupomVenda("recusa.xml", "errado00"), 1));
        assertTrue(arquivo("recusa.xml").startsWith("<CFe><infCFe versaoDadosEnt"));
    }

    @Test
    public void outrosComandosDoSat() throws Exception {
        // The 28 digits are the AC's CNPJ followed by the contributor CNPJ used at activation.
        assertEquals("2|13000", SAT.AssociarAssinatura(2, CODIGO, "1671611400017261099008000141", "SIGNAC").substring(0, 7));
        String consulta = SAT.ConsultarSat(3);
        assertEquals("3|08000", consulta.substring(0, 7));
        assertTrue(SAT.ConsultarStatusOperacional(4, CODIGO).startsWith("4|10000|0000|Resposta com Sucesso.||900004019|61099008000141|0|"));
        // Asking for session 3 gives back exactly the reply stored for it, the ConsultarSat just
        // above.
        assertEquals(consulta, SAT.ConsultarNumeroSessao(5, CODIGO, 3));
        // Session 77 was never used, so the query gets 11003.
        assertEquals("5|11003", SAT.ConsultarNumeroSessao(5, CODIGO, 77).substring(0, 7));
        assertEquals("6|12000|0000|Rede Configurada||ETHE", SAT.ConfigurarInterfaceDeRede(6, CODIGO, "<config><tipoInter>ETHE</tipoInter></config>"));
        // Field 5 of the log reply is Base64; the decoded log must include the ConsultarSat call
        // of session 3.
        assertTrue(SAT.DecodificaBase64(campo(SAT.ExtrairLogs(7, CODIGO), 5)).contains("consultarSat 3"));
        assertEquals("8|16000", SAT.BloquearSAT(8, CODIGO).substring(0, 7));
        // Blocking twice gives 16003, and while blocked a sale is refused with 06006 until
        // DesbloquearSAT.
        assertEquals("8|16003", SAT.BloquearSAT(8, CODIGO).substring(0, 7));
        assertEquals("9|06006", SAT.EnviarDadosVenda(9, CODIGO, "<CFe/>").substring(0, 7));
        assertEquals("9|17000", SAT.DesbloquearSAT(9, CODIGO).substring(0, 7));
        // The new code and its confirmation differ, so the change is refused and CODIGO stays
        // valid.
        assertEquals("1|18003", SAT.TrocarCodigoDeAtivacao(1, CODIGO, 1, "novo1234", "outro123").substring(0, 7));
        assertEquals("1|18000", SAT.TrocarCodigoDeAtivacao(1, CODIGO, 1, "novo1234", "novo1234").substring(0, 7));
        // After the change CODIGO is wrong, so the update gets 14001; the next call switches back
        // to CODIGO, which later tests and the @Before step need.
        assertEquals("2|14001", SAT.AtualizarSoftwareSAT(2, CODIGO).substring(0, 7));
        assertEquals("2|18000", SAT.TrocarCodigoDeAtivacao(2, "novo1234", 1, CODIGO, CODIGO).substring(0, 7));
        assertEquals("3|09000", SAT.TesteFimAFim(3, CODIGO, "<CFe/>").substring(0, 7));
        // The cancellation XML takes CNPJ and numeroCaixa from the sale's ide, uses the given
        // signAC in place of the sale's, and leaves emit, dest and total empty.
        assertEquals("<CFeCanc><infCFe chCanc=\"CFe35261261099008000141599000040190000015016620\"><ide>"
                + "<CNPJ>16716114000172</CNPJ><signAC>SIG</signAC><numeroCaixa>002</numeroCaixa></ide><emit/><dest/>"
                + "<total/></infCFe></CFeCanc>", SAT.CriaXMLCancelamentoSAT("CFe35261261099008000141599000040190000015016620",
                "<CFe><infCFe><ide><CNPJ>16716114000172</CNPJ><signAC>S</signAC><numeroCaixa>002</numeroCaixa></ide>"
                + "</infCFe></CFe>", "SIG"));
        // A key shorter than a full access key gives "-401" as a string instead of XML.
        assertEquals("-401", SAT.CriaXMLCancelamentoSAT("CFe1", "<CFe/>", "SIG"));
    }
}
