package com.altania.e1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altania.e1.Impressora.Etiqueta;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EtiquetaTest {
    /** Loopback DPL label printer: records the bytes, keeps stored images and answers the queries. */
    static class Impressora extends Thread implements AutoCloseable {
        final ServerSocket server;
        final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
        final Map<String, Integer> imagens = new LinkedHashMap<>();
        volatile boolean semPapel = false;
        volatile String respostaFixa = null;

        Impressora() throws Exception {
            server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            setDaemon(true);
            start();
        }

        String porta() {
            return String.valueOf(server.getLocalPort());
        }

        public void run() {
            try {
                while (true) {
                    try (Socket s = server.accept()) {
                        InputStream in = s.getInputStream();
                        OutputStream out = s.getOutputStream();
                        byte[] buf = new byte[65536];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            synchronized (recebido) { recebido.write(buf, 0, n); }
                            String r = responde(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                            if (r != null) out.write(r.getBytes(StandardCharsets.ISO_8859_1));
                        }
                    }
                }
            } catch (Exception e) {
                // closed
            }
        }

        private String responde(String c) {
            // A query may arrive in the same read as the command written just before it.
            int k = -1;
            for (String q : new String[]{"\u0001A", "^ee", "\u0002W"}) {
                int i = c.lastIndexOf(q);
                if (i >= 0 && c.length() - i <= 6) k = Math.max(k, i);
            }
            String cmd = k < 0 ? c : c.substring(0, k);
            if (cmd.startsWith("\u0002I")) imagens.put(cmd.substring(4, cmd.indexOf('\r')), cmd.length() - cmd.indexOf('\r') - 1);
            if (cmd.startsWith("\u0002x")) imagens.remove(cmd.substring(4, cmd.indexOf('\r')));
            if (k < 0) return null;
            c = c.substring(k);
            if (respostaFixa != null) return respostaFixa;
            if (c.equals("\u0001A")) return "N" + (semPapel ? "Y" : "N") + "NNNNNN";
            if (c.startsWith("^ee")) return semPapel ? "07\r\n" : "00\r\n";
            StringBuilder m = new StringBuilder();
            int livres = 65536;
            for (Map.Entry<String, Integer> e : imagens.entrySet()) {
                m.append("G ").append(e.getKey()).append("\r\n");
                livres -= e.getValue();
            }
            return m + "AVAILABLE BYTES: " + livres + "\r\n";
        }

        String texto(String ultimo) throws Exception {
            for (int i = 0; i < 100; i++) {
                synchronized (recebido) {
                    String t = recebido.toString("ISO-8859-1");
                    if (t.endsWith(ultimo)) return t;
                }
                Thread.sleep(20);
            }
            return recebido.toString("ISO-8859-1");
        }

        public void close() throws Exception {
            server.close();
        }
    }

    private Impressora p;

    @Before
    public void liga() throws Exception {
        p = new Impressora();
        Etiqueta.Limpa(0);
    }

    @After
    public void desliga() throws Exception {
        Etiqueta.FechaConexao();
        p.close();
    }

    @Test
    public void abreCompoeCadaElementoEImprimeComCopias() throws Exception {
        assertEquals(-4, Etiqueta.ImprimeEtiqueta());
        assertEquals(0, Etiqueta.AbreConexao(0, "127.0.0.1", p.porta(), 0));
        assertEquals(-6, Etiqueta.AbreConexao(0, "127.0.0.1", p.porta(), 0));
        Etiqueta.GerarLinha(10, 20, 300, 2);
        Etiqueta.GerarBox(30, 40, 200, 100, 3, 4);
        Etiqueta.GerarTexto(1, 2, 1, 12, 50, 60, "Ola");
        Etiqueta.GerarTextoCourier(2, 1, 1, 10, 70, 80, "Cou");
        Etiqueta.GerarTextoASD(3, 2, 2, 12, 90, 100, "Asd");
        Etiqueta.GerarImagem(5, 6, "LOGO");
        Etiqueta.GerarQRCodeAuto(1, 4, 110, 120, "qr");
        Etiqueta.GerarQRCodeManual(3, 5, 1, 2, 2, 7, 2, 130, 140, 10, "qm");
        Etiqueta.GerarMaxiCode(150, 160, 2, 1, 1, 76, 1310100, "mx");
        Etiqueta.GerarPDF417(170, 1, 2, 1, 3, 10, 180, 2, 5, 6, "pdf");
        Etiqueta.GerarDataMatrix(4, 200, 3, 3, 190, 200, "dm");
        Etiqueta.GerarBarCode1D(1, 4, 3, 1, 50, 210, 220, "123", 0);
        Etiqueta.GerarDataBar(1, 2, 2, 230, 240, 1, 40, "0101", "cc");
        Etiqueta.GerarDataBarExpanded(0, 3, 250, 260, 1, 30, 4, "0102", "");
        assertEquals(0, Etiqueta.Imprime(0, "127.0.0.1", p.porta(), 3));
        assertEquals(0, Etiqueta.FechaConexao());
        assertEquals("\u0002L\r1X1100000100020l03000002\r1X1100000300040b0200010000030004\r121C00000500060Ola\r"
                + "2911C1000700080Cou\r3922A1200900100Asd\r1Y1100000050006LOGO\r1W1d44000011001202,MA,qr\r"
                + "2W1d55000014001302,HM710,Bqm\r1u00000016001502,001310100,076,001,mx\r1z2301001700180T5020006pdf\r"
                + "4W1c3320001900200dm\r1e3105002100220123\r1W1k2204002400230S10101|cc\r1W1k3303002600250E0040102|\r"
                + "Q0003\rE\r", p.texto("E\r"));
        assertEquals(-4, Etiqueta.ImprimeEtiqueta());
    }

    @Test
    public void ajustesVaoComAProximaEtiqueta() throws Exception {
        Etiqueta.SetVelImpressao(3);
        Etiqueta.SetBackfeed(20);
        Etiqueta.SetCalor(12);
        Etiqueta.SetMirror(1);
        Etiqueta.SetMedidas(1);
        Etiqueta.SetTamPixel(1, 2);
        Etiqueta.SetCortarZero(1);
        Etiqueta.SetPrintStPos(15);
        Etiqueta.SetLength(400);
        Etiqueta.SetModoContinuo(1);
        Etiqueta.SetSensor(1);
        Etiqueta.SetOffsetLinha(5);
        Etiqueta.SetOffsetColuna(6);
        Etiqueta.SetLogicImgMode(2);
        Etiqueta.SetSymbolASDEtiqueta(7);
        Etiqueta.SetAlturaGapEtiqueta(24);
        Etiqueta.SetTipoTransferenciaEtiqueta(1);
        Etiqueta.SetBaudrateEtiqueta(9600, 0, 8, 1);
        Etiqueta.SetQtde(2);
        Etiqueta.AbreConexao(0, "127.0.0.1", p.porta(), 0);
        assertEquals(0, Etiqueta.ImprimeEtiqueta());
        assertEquals("\u0002f020\r\u0002O0015\r\u0002M0400\r\u0002c0400\r\u0002r\r\u0002KcGH024\r\u0002KcMTT\r"
                + "\u0002KcBR9600,N,8,1\r\u0002L\rPD\rH12\rM\rm\rD12\rz\rR0005\rC0006\rA2\ryS07\rQ0002\rE\r",
                p.texto("E\r"));
        assertEquals(0, Etiqueta.SetAlturaGap(0, "127.0.0.1", p.porta(), 0, 30));
        assertEquals(0, Etiqueta.SetTipoTransferencia(0, "", "", 0, 0));
        assertEquals(0, Etiqueta.SetSymbolASD(0, "", "", 0, 9));
        assertEquals(0, Etiqueta.SetBaudrate(0, "", "", 0, 19200, 2, 7, 2));
        assertTrue(p.texto("2\r").endsWith("E\r\u0002KcGH030\r\u0002KcMTD\r\u0002yS09\r\u0002KcBR19200,E,7,2\r"));
    }

    @Test
    public void comandosAbremOLinkSoParaSiQuandoNadaEstaAberto() throws Exception {
        String porta = p.porta();
        assertEquals(0, Etiqueta.Feed(0, "127.0.0.1", porta, 0));
        assertEquals(-4, Etiqueta.FechaConexao());
        assertEquals(0, Etiqueta.Reset(0, "127.0.0.1", porta, 0));
        assertEquals(0, Etiqueta.LimpaMemoria(0, "127.0.0.1", porta, 0));
        assertEquals(0, Etiqueta.LimpaModulo(0, "127.0.0.1", porta, 0, 3));
        assertEquals(0, Etiqueta.Teste(0, "127.0.0.1", porta, 1));
        assertEquals(-2, Etiqueta.Feed(0, "127.0.0.1", "porta", 0));
        Etiqueta.AbreConexao(0, "127.0.0.1", porta, 0);
        assertEquals(0, Etiqueta.FeedEtiqueta() + Etiqueta.ResetEtiqueta() + Etiqueta.LimpaMemoriaImpressora()
                + Etiqueta.LimpaModuloImpressora(0) + Etiqueta.TesteImpressao());
        assertEquals("\u0002F\u0001#\u0002Q\u0002qD\u0002T\u0002F\u0001#\u0002Q\u0002qA\u0002Z", p.texto("Z"));
    }

    @Test
    public void imagensArquivoEDirectIO() throws Exception {
        File img = File.createTempFile("logo", ".bmp");
        Files.write(img.toPath(), new byte[]{'B', 'M', 1, 2, 3});
        Etiqueta.AbreConexao(0, "127.0.0.1", p.porta(), 0);
        assertEquals(0, Etiqueta.EnviaImagemImpressora(0, 0, img.getPath(), "LOGO"));
        assertEquals("G LOGO\r\nAVAILABLE BYTES: 65531", Etiqueta.StatusMemoriaImpressora(1));
        assertEquals(0, Etiqueta.ExcluiImagemImpressora(0, "LOGO"));
        assertEquals("AVAILABLE BYTES: 65536", Etiqueta.StatusMemoriaImpressora(1));
        assertEquals(-9999, Etiqueta.EnviaImagemImpressora(0, 0, "/nao/existe.bmp", "X"));
        assertEquals(0, Etiqueta.DespejarArquivo(0, "", "", 0, img.getPath()));
        byte[] resposta = new byte[8];
        assertArrayEquals(new int[]{0, 8}, Etiqueta.DirectIO(0, "", "", 0, new byte[]{1, 'A', 9}, 2, resposta, 8));
        assertEquals("NNNNNNNN", new String(resposta, StandardCharsets.ISO_8859_1));
        assertEquals("\u0002IABLOGO\rBM\u0001\u0002\u0003\u0002WG\u0002xAGLOGO\r\u0002WGBM\u0001\u0002\u0003\u0001A",
                p.texto("A"));
    }

    @Test
    public void statusLidosDaImpressora() throws Exception {
        assertEquals("-4", Etiqueta.StatusImpressora());
        assertEquals("NNNNNNNN", Etiqueta.Status(0, "127.0.0.1", p.porta(), 0));
        Etiqueta.AbreConexao(0, "127.0.0.1", p.porta(), 0);
        p.semPapel = true;
        assertEquals("NYNNNNNN", Etiqueta.StatusImpressora());
        assertEquals("07", Etiqueta.StatusEPLImpressora());
        assertEquals("-9999", Etiqueta.StatusMemoriaImpressora(4));
        p.respostaFixa = "?";
        assertEquals("-9999", Etiqueta.StatusImpressora());
        assertEquals("-9999", Etiqueta.StatusEPLImpressora());
        assertEquals("-9999", Etiqueta.StatusMemoriaImpressora(0));
    }
}
