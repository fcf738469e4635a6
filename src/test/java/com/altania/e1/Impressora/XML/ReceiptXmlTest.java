/*
 * Reads NFC-e documents through TradutorXMLNFCe, which takes either a "path=" file or "base64="
 * encoded text. The translated bytes are then handed to ImplementacaoOBJXMLNFCE, which exposes the
 * header, items, payment, totals, consumer, protocol and QR data. The first test wraps the note in
 * an authorisation envelope that carries its own QR text. The second test passes a bare note with
 * no consumer, no protocol and no QR, so the QR has to be built. It also checks that input the
 * translator cannot use fails.
 */
package com.altania.e1.Impressora.XML;

import static org.junit.Assert.*;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiptXmlTest {

    /**
     * The issuer block shared by both tests. Its CNPJ, trade name, IE and address are what the
     * header assertion expects.
     */
    private static final String EMIT = "<emit><CNPJ>11222333000181</CNPJ><xNome>Loja Ltda</xNome><xFant>Loja</xFant>"
        + "<enderEmit><xLgr>Rua A</xLgr><nro>10</nro><xBairro>Centro</xBairro><xMun>Campinas</xMun><UF>SP</UF></enderEmit>"
        + "<IE>123</IE></emit>";

    /**
     * The two %s slots take a consumer block before the item and an extra-info block after the
     * payment. The 44 digits after "NFe" in Id become the access key. vNF is 9.00 because 10.00
     * minus the 1.00 discount.
     */
    private static final String NFE = "<infNFe Id=\"NFe35240111222333000181650010000000421000000420\">"
        + "<ide><cUF>50</cUF><serie>1</serie><nNF>42</nNF><dhEmi>2024-01-15T10:30:00-03:00</dhEmi><tpAmb>2</tpAmb></ide>" + EMIT
        + "%s<det nItem=\"1\"><prod><cProd>7</cProd><cEAN>7891234567895</cEAN><xProd>Cafe</xProd><qCom>2.0000</qCom>"
        + "<uCom>UN</uCom><vUnCom>5.00</vUnCom><vProd>10.00</vProd></prod></det>"
        + "<total><ICMSTot><vProd>10.00</vProd><vFrete>0.00</vFrete><vSeg>0.00</vSeg><vDesc>1.00</vDesc>"
        + "<vOutro>0.00</vOutro><vNF>9.00</vNF><vTotTrib>1.50</vTotTrib></ICMSTot></total>"
        + "<pag><detPag><tPag>03</tPag><vPag>9.00</vPag></detPag></pag>%s</infNFe>";

    @Test
    public void readsAnAuthorisedNfceFromAFile() throws Exception {
        String xml = "<nfeProc><NFe>" + String.format(NFE, "<dest><CPF>12345678901</CPF><xNome>Ana</xNome></dest>",
            "<infAdic><infCpl>Obrigado</infCpl></infAdic>")
            + "<infNFeSupl><qrCode><![CDATA[https://nfce.example/qr?p=123]]></qrCode><urlChave>nfce.example</urlChave></infNFeSupl>"
            + "</NFe><protNFe><infProt><dhRecbto>2024-01-15T10:31:00-03:00</dhRecbto><nProt>150240000000001</nProt>"
            + "<xMsg>Msg MS</xMsg></infProt></protNFe></nfeProc>";
        // The note is written to a temporary file to exercise the "path=" form of input.
        File f = File.createTempFile("nfce", ".xml");
        Files.write(f.toPath(), xml.getBytes());
        ImplementacaoOBJXMLNFCE nfce = new ImplementacaoOBJXMLNFCE(
            ImplementacaoOBJXMLNFCE.TradutorXMLNFCe("path=" + f.getPath()).getBytes());
        // The header uses the trade name and formats the 14-digit CNPJ as 11.222.333/0001-81.
        assertEquals("Loja\nCNPJ: 11.222.333/0001-81 IE: 123\nRua A, 10 Centro Campinas SP",
            new String(nfce.PreencheCabecalho(0, false)));
        assertEquals("7891234567895", nfce.GetProdutos().get(0).GetEAN13());
        // Payment code 03 is read as the credit card label.
        assertEquals("Cartão de Crédito", nfce.GetInfoPag().get(0).meioPgto);
        assertEquals("9.00", nfce.GetVNF());
        assertEquals("1.00", nfce.GetVDesc());
        assertEquals("12345678901", nfce.GetCPFConsumidor());
        assertEquals("Ana", nfce.GetNomeDest());
        assertEquals("150240000000001", nfce.GetNProtocolo());
        // FormatarData turns the ISO receipt time into day/month/year and hour:minute:second, and
        // drops the offset.
        assertEquals("15/01/2024 10:31:00", new String(nfce.FormatarData(nfce.GetDHRecpto())));
        assertEquals("50", nfce.GetCUF());
        assertEquals("Msg MS", nfce.GetxMsg());
        assertEquals("Obrigado", nfce.GetInfCpl());
        // The lookup text is urlChave, then a newline, then the access key in groups of four
        // digits.
        assertTrue(nfce.GetChaveConsulta().startsWith("nfce.example\n3524 0111 2223"));
        // When the XML carries qrCode, its CDATA text is returned unchanged, whatever version and
        // CSC are passed.
        assertEquals("https://nfce.example/qr?p=123", nfce.ConstroiInfQRCode(1, "CSC"));
    }

    @Test
    public void buildsTheNfceQrWhenTheXmlHasNoneAndNoConsumer() throws Exception {
        String xml = "<NFe>" + String.format(NFE, "", "") + "</NFe>";
        ImplementacaoOBJXMLNFCE nfce = new ImplementacaoOBJXMLNFCE(ImplementacaoOBJXMLNFCE.TradutorXMLNFCe(
            "base64=" + Base64.encodeToString(xml.getBytes(), Base64.NO_WRAP)).getBytes());
        // Each optional tag that is absent reads as an empty string.
        assertEquals("", nfce.GetCPFConsumidor());
        assertEquals("", nfce.GetIDEstrConsumidor());
        assertEquals("", nfce.GetNProtocolo());
        assertEquals("", nfce.GetVTroco());
        assertEquals(1, nfce.GetProdutos().size());
        // The built QR is the access key, then 2, 2 and the passed 1, then 40 uppercase hex
        // digits, which is the length of a SHA-1 digest.
        assertTrue(nfce.ConstroiInfQRCode(1, "CSC").matches("35240111222333000181650010000000421000000420\\|2\\|2\\|1\\|[0-9A-F]{40}"));
        try {
            // Text with no "path=" or "base64=" prefix yields no data, and the translator throws
            // with this message.
            ImplementacaoOBJXMLNFCE.TradutorXMLNFCe("<CFe/>");
            fail();
        } catch (Exception esperado) {
            assertEquals("Nenhum dado obtido", esperado.getMessage());
        }
    }
}
