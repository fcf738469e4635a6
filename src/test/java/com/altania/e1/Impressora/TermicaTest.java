package com.altania.e1.Impressora;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.altania.e1.Impressora.Utilidades.RetornoPOS;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The thermal printer's jobs over TCP, against a loopback printer that records the bytes. */
@RunWith(RobolectricTestRunner.class)
public class TermicaTest {
    private LoopbackPrinter p;

    @Before
    public void abre() throws Exception {
        p = new LoopbackPrinter();
        Termica.setContext(RuntimeEnvironment.getApplication());
        assertEquals(0, Termica.AbreConexaoImpressora(3, "MULTI", "127.0.0.1", p.port()));
    }

    @After
    public void fecha() throws Exception {
        Termica.FechaConexaoImpressora();
        p.close();
    }

    /** Ints as bytes, strings as their ISO-8859-1 bytes. */
    static byte[] b(Object... partes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object o : partes) {
            if (o instanceof String) out.write(((String) o).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 0, ((String) o).length());
            else out.write(o instanceof Character ? (Character) o : (Integer) o);
        }
        return out.toByteArray();
    }

    @Test
    public void opensOnceAndClosesOnce() throws Exception {
        assertEquals(-6, Termica.AbreConexaoImpressora(3, "MULTI", "127.0.0.1", p.port()));
        assertEquals(0, Termica.FechaConexaoImpressora());
        assertEquals(-4, Termica.FechaConexaoImpressora());
        assertEquals(-4, Termica.AvancaPapel(1));
    }

    @Test
    public void printsTextWithPositionStyleAndSizeInCodePage860() throws Exception {
        assertEquals(0, Termica.ImpressaoTexto("Ação", 1, 9, 0x11));
        assertArrayEquals(b(27, 'a', 1, 27, 'M', 1, 27, '-', 0, 29, 'B', 0, 27, 'E', 1, 29, '!', 0x11, 27, 't', 3, "A", 0x87, 0x84, "o"), p.bytes());
        assertEquals(-2, Termica.ImpressaoTexto("x", 3, 0, 0));
        assertEquals(0, p.bytes().length);
    }

    @Test
    public void printsBarcodesQrAndPdf417() throws Exception {
        assertEquals(0, Termica.ImpressaoCodigoBarras(8, "{C1234", 60, 3, 2));
        assertArrayEquals(b(29, 'h', 60, 29, 'w', 3, 29, 'H', 2, 29, 'k', 73, 6, "{C1234"), p.bytes());
        assertEquals(-2, Termica.ImpressaoCodigoBarras(9, "1", 60, 3, 2));
        assertEquals(0, Termica.ImpressaoQRCode("abc", 4, 2));
        assertArrayEquals(b(29, '(', 'k', 4, 0, 49, 65, 50, 0, 29, '(', 'k', 3, 0, 49, 67, 4, 29, '(', 'k', 3, 0, 49, 69, 49,
                29, '(', 'k', 6, 0, 49, 80, 48, "abc", 29, '(', 'k', 3, 0, 49, 81, 48), p.bytes());
        assertEquals(-51, Termica.ImpressaoQRCode("abc", 7, 2));
        assertEquals(-52, Termica.ImpressaoQRCode("abc", 4, 0));
        assertEquals(-53, Termica.ImpressaoQRCode("", 4, 2));
        assertEquals(0, Termica.ImpressaoPDF417(0, 5, 0, 3, 4, 2, "pdf"));
        assertArrayEquals(b(29, '(', 'k', 3, 0, 48, 65, 5, 29, '(', 'k', 3, 0, 48, 66, 0, 29, '(', 'k', 3, 0, 48, 67, 3,
                29, '(', 'k', 3, 0, 48, 68, 4, 29, '(', 'k', 4, 0, 48, 69, 48, 50, 29, '(', 'k', 3, 0, 48, 70, 0,
                29, '(', 'k', 6, 0, 48, 80, 48, "pdf", 29, '(', 'k', 3, 0, 48, 81, 48), p.bytes());
    }

    @Test
    public void printsBitmapsAndImagesAsRaster() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(9, 1, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        bmp.setPixel(8, 0, Color.BLACK);
        byte[] raster = b(29, 'v', '0', 0, 2, 0, 1, 0, 0x80, 0x80);
        assertEquals(0, Termica.ImprimeBitmap(bmp));
        assertArrayEquals(raster, p.bytes());
        assertEquals(0, Termica.ImprimeImagem(bmp));
        assertArrayEquals(raster, p.bytes());
        assertEquals(-9999, Termica.ImprimeImagem("/nao/existe.png"));
        assertEquals(-9999, Termica.ImprimeImagemMemoria("nao-existe.img", 0));
    }

    @Test
    public void feedsCutsOpensTheDrawerAndBeeps() throws Exception {
        Termica.AvancaPapel(2);
        Termica.Corte(3);
        Termica.CorteTotal(0);
        Termica.AbreGaveta(0, 25, 250);
        Termica.AbreGavetaAltania();
        Termica.SinalSonoro(2, 1, 5);
        Termica.InicializaImpressora();
        assertArrayEquals(b(27, 'd', 2, 27, 'd', 3, 29, 'V', 1, 27, 'd', 0, 29, 'V', 0, 27, 'p', 0, 25, 250,
                27, 'p', 0, 0x19, 0x78, 27, 'B', 2, 5, 27, '@'), p.bytes());
    }

    @Test
    public void pageModeAndLayout() throws Exception {
        Termica.ModoPagina();
        Termica.DefineAreaImpressao(0, 0, 512, 300);
        Termica.DirecaoImpressao(1);
        Termica.PosicaoImpressaoHorizontal(260);
        Termica.PosicaoImpressaoVertical(10);
        Termica.ImprimeModoPagina();
        Termica.LimpaBufferModoPagina();
        Termica.ImprimeMPeRetornaPadrao();
        Termica.ModoPadrao();
        Termica.DefinePosicao(2);
        Termica.DefineDensidade(3);
        Termica.DefineLarguraBobina(58);
        assertArrayEquals(b(27, 'L', 27, 'W', 0, 0, 0, 0, 0, 2, 44, 1, 27, 'T', 1, 27, '$', 4, 1, 29, '$', 10, 0, 27, 12,
                24, 12, 27, 'S', 27, 'a', 2, 29, '(', 'K', 2, 0, 49, 3, 29, 'W', 128, 1), p.bytes());
        assertEquals(-2, Termica.DefineLarguraBobina(70));
        assertEquals(-2, Termica.DirecaoImpressao(4));
    }

    @Test
    public void readsEachStatusFromTheStatusBytes() throws Exception {
        p.status[1] = 0x04;
        p.status[2] = 0x04;
        p.status[4] = 0x0C;
        assertEquals(2, Termica.StatusImpressora(1));
        assertEquals(3, Termica.StatusImpressora(2));
        assertEquals(6, Termica.StatusImpressora(3));
        assertEquals(8, Termica.StatusImpressora(4));
        assertEquals(0b0110, Termica.StatusImpressora(5));
        assertArrayEquals(b(16, 4, 1), java.util.Arrays.copyOf(p.bytes(), 3));
        p.status[1] = 0;
        p.status[2] = 0;
        p.status[4] = 0xEC;
        assertEquals(1, Termica.StatusImpressora(1));
        assertEquals(4, Termica.StatusImpressora(2));
        assertEquals(7, Termica.StatusImpressora(3));
        assertEquals(9, Termica.StatusImpressora(4));
        assertEquals(0b11101, Termica.StatusImpressora(5));
        assertEquals(-126, Termica.StatusImpressora(6));
        // A printer that does not answer gives the link's error, not a status.
        p.status[1] = -1;
        assertEquals(-177, Termica.StatusImpressora(1));
    }

    @Test
    public void directIOReturnsTheReplyAndTheSerialIsAsked() throws Exception {
        p.status[4] = 0x12;
        byte[] resposta = new byte[8];
        RetornoPOS lidos = new RetornoPOS();
        assertEquals(0, Termica.DirectIO(new byte[]{16, 4, 4, 9}, 3, resposta, lidos));
        assertEquals(1, lidos.getValor());
        assertEquals(0x12, resposta[0]);
        assertArrayEquals(b(16, 4, 4), p.bytes());
        assertEquals("SN1234", Termica.GetSerialEquipamento());
        assertFalse(Termica.GetVersaoDLL().isEmpty());
    }

    @Test
    public void aDroppedLinkIsReportedOnceAndThePrinterCanOpenAgain() throws Exception {
        p.close();
        int ret = 0;
        for (int i = 0; i < 20 && ret != -175; i++) {
            Thread.sleep(50);
            ret = Termica.AvancaPapel(1);
        }
        assertEquals(-175, ret);
        assertEquals(-2023, Termica.AvancaPapel(1));
        p = new LoopbackPrinter();
        assertEquals(0, Termica.FechaConexaoImpressora());
        assertEquals(0, Termica.AbreConexaoImpressora(3, "MULTI", "127.0.0.1", p.port()));
        assertEquals(0, Termica.AvancaPapel(1));
    }

    @Test
    public void printsEHtmlAndTefCoupon() throws Exception {
        assertEquals(0, Termica.ImprimeEHTML("<texto><ce><b>Oi</b></ce></texto><gui></gui><g/>"));
        String s = new String(p.bytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(s, s.contains("\u001ba\u0001\u001bE\u0001Oi\u001bE\u0000\n"));
        assertTrue(s, s.contains("\u001dV\u0001"));
        assertTrue(s, s.endsWith("\u001bp\u0000\u0019\u0078"));
        assertEquals(0, Termica.ImprimeEHTML("<sl>2</sl>"));
        assertEquals("\u001bt\u0003\n\n", new String(p.bytes(), java.nio.charset.StandardCharsets.ISO_8859_1));
        assertEquals(0, Termica.ImprimeCupomTEF("VIA CLIENTE\nAPROVADO"));
        assertArrayEquals(b(27, 'a', 0, 27, 'M', 0, 27, '-', 0, 29, 'B', 0, 27, 'E', 0, 29, '!', 0, 27, 't', 3, "VIA CLIENTE\nAPROVADO", 27, 'd', 1), p.bytes());
    }

    @Test
    public void printsSatReceiptWithItemLineAndTotals() throws Exception {
        String cfe = "<CFe><infCFe Id=\"CFe35240111222333000181590001234560000011234567\">"
            + "<ide><cUF>35</cUF><nCFe>000001</nCFe><dEmi>20240115</dEmi><hEmi>103000</hEmi>"
            + "<nserieSAT>000123456</nserieSAT><assinaturaQRCODE>QRSIG</assinaturaQRCODE></ide>"
            + "<emit><CNPJ>11222333000181</CNPJ><xNome>Loja Ltda</xNome><xFant>Loja</xFant>"
            + "<enderEmit><xLgr>Rua A</xLgr><nro>10</nro><xBairro>Centro</xBairro><xMun>Campinas</xMun><UF>SP</UF></enderEmit><IE>123</IE></emit>"
            + "<dest/><det nItem=\"1\"><prod><cProd>7</cProd><xProd>Cafe</xProd><qCom>2.0000</qCom><uCom>UN</uCom>"
            + "<vUnCom>5.00</vUnCom><vProd>10.00</vProd></prod></det>"
            + "<total><ICMSTot><vProd>10.00</vProd><vDesc>0.00</vDesc></ICMSTot><vCFe>10.00</vCFe></total>"
            + "<pgto><MP><cMP>01</cMP><vMP>10.00</vMP></MP><vTroco>0.00</vTroco></pgto></infCFe></CFe>";
        assertEquals(0, Termica.ImprimeXMLSAT("base64=" + Base64.encodeToString(cfe.getBytes(), Base64.NO_WRAP), 0));
        String s = new String(p.bytes(), java.nio.charset.Charset.forName("CP860"));
        assertTrue(s, s.matches("(?s).*\n +2\\.0000 UN X 5\\.00 10,00\n.*"));
        assertTrue(s, s.matches("(?s).*TOTAL R\\$ +10,00.*"));
        assertTrue(s, s.contains("\u001d(k"));
    }
}
