package com.altania.e1.Balanca;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BalancaE1 against a scale on a pseudo-terminal behind /dev/ttyUSB1, through the comport_jni stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BalancaE1Test {
    private BalancaSimulada balanca;

    static String quadro(String dados) {
        return "\u0002" + dados + "\u0003";
    }

    /** A scale of the model on the protocol, answering each ENQ with one frame of the data. */
    private void balanca(int modelo, int protocolo, String dados) {
        balanca = new BalancaSimulada("/dev/ttyUSB1", dados == null ? null : quadro(dados));
        assertEquals(0, BalancaE1.ConfigurarModeloBalanca(modelo));
        assertEquals(0, BalancaE1.ConfigurarProtocoloComunicacao(protocolo));
    }

    @Before
    public void novaBiblioteca() throws Exception {
        Field bal = BalancaE1.class.getDeclaredField("bal");
        bal.setAccessible(true);
        bal.set(null, new ImplementacaoBalanca());
    }

    @After
    public void fechar() throws Exception {
        BalancaE1.Fechar();
        if (balanca != null) balanca.close();
    }

    @Test
    public void escolheModeloEProtocolo() {
        assertEquals(0, BalancaE1.ConfigurarModeloBalanca(3));
        assertEquals(0, BalancaE1.ConfigurarProtocoloComunicacao(0));
        assertEquals(-802, BalancaE1.ConfigurarProtocoloComunicacao(0));
        assertEquals(-803, BalancaE1.ConfigurarProtocoloComunicacao(1));
        assertEquals(-801, BalancaE1.ConfigurarProtocoloComunicacao(6));
        assertEquals(-792, BalancaE1.ConfigurarModeloBalanca(3));
        assertEquals(-793, BalancaE1.ConfigurarModeloBalanca(4));
        assertEquals(0, BalancaE1.ConfigurarModeloBalanca(2));
        assertEquals(-1, BalancaE1.ObterProtocoloComunicacao());
    }

    @Test
    public void leOPesoDuasVezes() throws Exception {
        balanca(0, 0, "00.500");
        BalancaE1.SetContinuousReadTime(800);
        assertEquals(0, BalancaE1.AbrirSerial(2400, 8, 'n', 1));
        assertEquals(1, BalancaE1.ObterTipoConexao());
        assertEquals("00.500|00.500", BalancaE1.LerPeso(2));
        assertEquals("\u0005\u0005", balanca.recebido(2));
        assertEquals(800, BalancaE1.GetContinuousReadTime());
    }

    @Test
    public void lePrecoETotalDaBalanca() throws Exception {
        balanca(1, 4, "01.000 019.90 019.90");
        assertEquals(0, BalancaE1.AbrirSerial(9600, 8, "N", 1));
        assertEquals("019.90", BalancaE1.LerPreco(1));
        assertEquals("019.90", BalancaE1.LerTotal(19.90));
        assertEquals("\u0005\u0001  1990\u0003\u0005", balanca.recebido(10));
    }

    @Test
    public void calculaOTotalDoPesoEmGramas() {
        balanca(0, 0, "01500");
        assertEquals(0, BalancaE1.AbrirSerial(2400, 7, 'e', 1));
        assertEquals(String.format("%.2f", 15.0), BalancaE1.LerTotal(10.0));
    }

    @Test
    public void leATara() throws Exception {
        balanca(1, 1, "00.000  00.250");
        assertEquals(0, BalancaE1.AbrirSerial(4800, 7, 'o', 1));
        assertEquals("00.250", BalancaE1.LerTara());
        assertEquals("\u0005\u0003", balanca.recebido(2));
    }

    @Test
    public void taraZeraEDisplayNoProtocolo7() throws Exception {
        balanca(2, 7, null);
        assertEquals(0, BalancaE1.AbrirSerial(2400, 8, 'n', 1));
        assertEquals(0, BalancaE1.TararBalanca());
        assertEquals(0, BalancaE1.ZerarBalanca());
        assertEquals(0, BalancaE1.LigarDesligarDisplay());
        assertEquals("TZL", balanca.recebido(3));
    }

    @Test
    public void directIOComBytesEComTexto() throws Exception {
        balanca(0, 0, "00.500");
        assertEquals(0, BalancaE1.AbrirSerial(2400, 8, 'n', 1));
        byte[] rsp = new byte[8];
        assertEquals(8, BalancaE1.DirectIO(new byte[] {5}, 1, rsp, 8, false));
        assertEquals(quadro("00.500"), new String(rsp));
        JSONObject json = new JSONObject(BalancaE1.DirectIO("\u0005", 1, "0123456789", 10, false));
        assertEquals(8, json.getInt("quantidade"));
        assertEquals(quadro("00.500") + "\0\0", json.getString("dados"));
        assertEquals(1, new JSONObject(BalancaE1.DirectIO("\u0005", 1, "", 0, false)).getInt("quantidade"));
    }

    @Test
    public void camposPorTamanhoDoQuadroEVariosQuadros() {
        balanca(1, 4, "PESO: 1.250012.00015.00");
        assertEquals(0, BalancaE1.AbrirSerial(2400, 8, 'n', 1));
        assertEquals("1.250", BalancaE1.LerPeso(1));
        assertEquals("012.00", BalancaE1.LerPreco(1));
        balanca.resposta = quadro("01.250 012.00 015.00") + quadro("02.000 012.00 024.00");
        assertEquals("01.250|02.000", BalancaE1.LerPeso(1));
        assertEquals("015.00|024.00", BalancaE1.LerTotal(12.0));
        balanca.resposta = quadro("00.500");
        assertEquals("00.500", BalancaE1.LerPeso(1));
        assertEquals("", BalancaE1.LerPreco(1));
    }

    @Test
    public void recusaParametrosRuins() {
        assertEquals(-794, BalancaE1.AbrirSerial(2400, 8, 'n', 1));
        assertEquals("-794", BalancaE1.LerPeso(1));
        balanca(0, 1, "00.500");
        assertEquals(-817, BalancaE1.AbrirSerial(2400, 8, 'x', 1));
        assertEquals(-811, BalancaE1.AbrirSerial(1000, 8, 'n', 1));
        assertEquals(-812, BalancaE1.AbrirSerial(2400, 9, 'n', 1));
        assertEquals(-814, BalancaE1.AbrirSerial(2400, 8, 'n', 3));
        assertEquals(-819, BalancaE1.AbrirSerial(2400, 7, 'n', 1));
        assertEquals(0, BalancaE1.AbrirSerial(2400, 8, 'n', 1));
        assertEquals(-804, BalancaE1.ConfigurarProtocoloComunicacao(5));
        assertEquals("-821", BalancaE1.LerPeso(0));
        assertEquals("-824", BalancaE1.LerTotal(10000));
        assertEquals("-823", BalancaE1.LerPreco(1));
        assertEquals("-822", BalancaE1.LerTara());
        assertEquals(-823, BalancaE1.TararBalanca());
    }

    @Test
    public void portaJaAbertaEPortaFechada() {
        balanca(0, 3, "00.500");
        assertEquals(0, BalancaE1.AbrirSerial(2400, 8, 'n', 1));
        assertEquals(-6, BalancaE1.AbrirSerial(2400, 8, 'n', 1));
        assertEquals(-791, BalancaE1.ConfigurarModeloBalanca(1));
        assertEquals("-81", BalancaE1.LerPeso(1));
        assertEquals(0, BalancaE1.Fechar());
        assertEquals(0, BalancaE1.ObterTipoConexao());
        assertEquals(-4, BalancaE1.Fechar());
        assertEquals("-4", BalancaE1.LerPeso(1));
        assertEquals(-4, BalancaE1.DirectIO(new byte[] {5}, 1, new byte[8], 8, false));
    }

    @Test
    public void balancaQueNaoResponde() throws Exception {
        balanca(0, 0, null);
        assertEquals(0, BalancaE1.AbrirSerial(2400, 8, 'n', 1));
        assertEquals("", BalancaE1.LerPeso(1));
        assertEquals("-825", BalancaE1.LerTotal(10.0));
        assertEquals("\u0005\u0005", balanca.recebido(2));
    }
}
