package br.com.brimelin.mobileup.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import com.altania.e1.Balanca.BalancaE1;
import com.altania.e1.Balanca.BalancaSimulada;
import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Display.E1_Display;
import com.altania.e1.Display.ImplementacaoM11;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Scanner.Scanner;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import printerservice.PrinterService;

/** The AltaniaService channel on an M11: printer, drawer, display and scanner through the printer-service stand-in, the scale on a pseudo-terminal. */
@RunWith(RobolectricTestRunner.class)
public class AltaniaServiceTest {
    /** A 40x30 PNG of black and white squares. */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACgAAAAeCAAAAAB7tgMBAAAAIUlEQVR4nGNggIP/cIBfbFQhfRQOXpeNdIWDwhGjCjHFADs2VcdW1K9uAAAAAElFTkSuQmCC", Base64.DEFAULT);
    private AppHost host;
    private PrinterService servico;
    private BalancaSimulada balanca;

    @Before
    public void aparelhoNovo() throws Exception {
        // The services and the e1 library keep the first activity and links they are given.
        for (Class<?> c : List.of(AltaniaService.class, AltaniaPrinterService.class, AltaniaDisplayService.class, AltaniaBalancaService.class))
            ReflectionHelpers.setStaticField(c, "instance", null);
        ReflectionHelpers.setStaticField(E1_Display.class, "display", null);
        ReflectionHelpers.setStaticField(ImplementacaoM11.class, "mActivity", null);
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(Scanner.class, "conM11"), "printerService", null);
        novaBalanca();
        ShadowBuild.setModel("M11Pro");
        servico = new PrinterService();
        servico.contexto = RuntimeEnvironment.getApplication();
        registrar(servico);
        host = new AppHost();
    }

    /** BalancaE1 keeps its model and protocol: a new library as the app starts. */
    private static void novaBalanca() throws Exception {
        ReflectionHelpers.setStaticField(BalancaE1.class, "bal", ReflectionHelpers.callConstructor(Class.forName("com.altania.e1.Balanca.ImplementacaoBalanca")));
    }

    private static void registrar(PrinterService servico) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PrinterService.ACAO).setPackage("net.nyx.printerservice"), PrinterService.COMPONENTE, servico);
    }

    @After
    public void desligar() throws Exception {
        if (ReflectionHelpers.getStaticField(Scanner.class, "mActivity") != null) Scanner.desativaScanner();
        Termica.FechaConexaoImpressora();
        Conexao.setTipoAcoplada(Conexao.SEM_CONEXAO);
        if (balanca != null) balanca.close();
    }

    private Object call(String method, Object arguments) {
        return host.call("AltaniaService", method, arguments);
    }

    private void esperar(long ms) throws InterruptedException {
        Thread.sleep(ms);
        host.idle();
    }

    private static Map<String, Object> args(String... keyValues) {
        Map<String, Object> inner = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) inner.put(keyValues[i], keyValues[i + 1]);
        inner.put("teste", false);
        return Map.of("args", inner);
    }

    @Test
    public void iniciarImpressoraOpensThePrinterAndWithTheScannerAlsoTheDisplay() {
        assertEquals("0", call("iniciarImpressora", Map.of("scanner", false)));
        assertEquals(Conexao.CONEXAO_M11, Conexao.getTipoAcoplada());
        assertEquals(null, ReflectionHelpers.getStaticField(E1_Display.class, "display"));
        assertEquals("0", call("iniciarImpressora", Map.of("scanner", true)));
        assertNotNull(ReflectionHelpers.getStaticField(E1_Display.class, "display"));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", host.started().get(0).intent.getAction());
    }

    @Test
    public void imprimirImagemAltaniaPrintsInBothForms() throws Exception {
        call("iniciarImpressora", Map.of("scanner", false));
        String base64 = Base64.encodeToString(PNG, Base64.NO_WRAP);
        assertEquals("OK", call("imprimirImagemAltania", Map.of("base64", base64, "tipo", "altaniaInt")));
        esperar(200);
        int umaImagem = servico.recebido.size();
        assertTrue(umaImagem > 40 * 30 / 8);
        assertEquals("OK", call("imprimirImagemAltania", Map.of("base64", base64, "tipo", "outro")));
        esperar(200);
        assertTrue(servico.recebido.size() > umaImagem);
    }

    @Test
    public void abrirGavetaPulsesTheDrawer() {
        call("iniciarImpressora", Map.of("scanner", false));
        assertEquals("OK", call("abrirGaveta", null));
        assertEquals(1, servico.pulsosGaveta);
    }

    @Test
    public void configBalancaMapsEachModelAndProtocolAndAnswersTheModelCode() throws Exception {
        String[][] casos = {{"DP30CK", "3"}, {"SA110", "1"}, {"DPSC", "2"}, {"outra", "0"}};
        for (String[] caso : casos) {
            novaBalanca();
            assertEquals("0", call("configBalanca", args("model", caso[0], "protocol", "PROTOCOLO 0")));
            assertEquals(caso[0], Integer.parseInt(caso[1]), BalancaE1.ObterModeloBalanca());
        }
        assertEquals("-792", call("configBalanca", args("model", "outra", "protocol", "PROTOCOLO 0")));
        assertEquals("0", call("configBalanca", args("model", "SA110", "protocol", "PROTOCOLO 1")));
        assertEquals(1, BalancaE1.ObterProtocoloComunicacao());
        novaBalanca();
        assertEquals("0", call("configBalanca", args("model", "SA110", "protocol", "PROTOCOLO 6")));
        assertEquals(-1, BalancaE1.ObterProtocoloComunicacao());
    }

    @Test
    public void lerPesoBalancaReadsTheScaleOverTheSerialPort() throws Exception {
        balanca = new BalancaSimulada("/dev/ttyUSB1", "\u000200.500\u0003");
        call("configBalanca", args("model", "DP30CK", "protocol", "PROTOCOLO 0"));
        assertEquals("00.500", call("lerPesoBalanca", args()));
        novaBalanca();
        assertEquals("-794", call("lerPesoBalanca", args()));
    }

    @Test
    public void imagemDisplayShowsTheImageInBlackAndWhiteAtTheDisplaySize() {
        call("iniciarImpressora", Map.of("scanner", true));
        assertEquals("OK", host.call("AltaniaService", "imagemDisplay", PNG));
        Bitmap visto = servico.lcdImagem;
        assertEquals(320, visto.getWidth());
        assertEquals(240, visto.getHeight());
        assertEquals(Color.BLACK, visto.getPixel(0, 0));
        assertEquals(Color.WHITE, visto.getPixel(100, 0));
    }

    @Test
    public void textoDisplayShowsTheTextAsADisplayImage() {
        call("iniciarImpressora", Map.of("scanner", true));
        assertEquals("OK", call("textoDisplay", Map.of("texto", "Total 12,50")));
        assertEquals(0, servico.lcdComando);
        assertEquals(320, servico.lcdImagem.getWidth());
        assertEquals(240, servico.lcdImagem.getHeight());
    }

    @Test
    public void criarEIniciarScannerPushEachCodeRead() throws Exception {
        servico.codigos.addAll(List.of("7891234567895", "12345678"));
        call("iniciarImpressora", Map.of("scanner", false));
        assertEquals("OK", call("criarScanner", null));
        assertEquals("OK", call("iniciarScanner", null));
        esperar(1300);
        assertEquals(List.of("AltaniaService scannerAltania 7891234567895", "AltaniaService scannerAltania 12345678"), host.pushed);
    }

    @Test
    public void pararScannerStopsTheTriggersAndTheCodes() throws Exception {
        servico.codigos.add("7891234567895");
        call("iniciarImpressora", Map.of("scanner", true));
        call("iniciarScanner", null);
        esperar(700);
        assertEquals("OK", call("pararScanner", null));
        int disparos = servico.disparosScanner;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.NYX_QSC_DATA").putExtra("qsc", "999"));
        esperar(900);
        assertEquals(disparos, servico.disparosScanner);
        assertEquals(List.of("AltaniaService scannerAltania 7891234567895"), host.pushed);
    }

    @Test
    public void aDisplayThatFailsIsReinitialised() throws Exception {
        servico = new PrinterService() {
            @Override
            public int showLcdBitmap(Bitmap bmp) {
                return -1;
            }
        };
        registrar(servico);
        call("iniciarImpressora", Map.of("scanner", true));
        assertEquals("OK", call("imagemDisplay", PNG));
        assertEquals(1, servico.lcdComando);
    }

    @Test
    public void displayAndScannerBindAfterThePrinterAndThePrinterAfterThem() throws Exception {
        call("iniciarImpressora", Map.of("scanner", false));
        servico.codigos.add("123");
        call("criarScanner", null);
        call("textoDisplay", Map.of("texto", "a"));
        call("textoDisplay", Map.of("texto", "b"));
        call("iniciarScanner", null);
        esperar(600);
        call("pararScanner", null);
        assertNotNull(servico.lcdImagem);
        assertEquals(List.of("AltaniaService scannerAltania 123"), host.pushed);
        call("iniciarImpressora", Map.of("scanner", false));
        assertEquals("OK", call("abrirGaveta", null));
        assertEquals(1, servico.pulsosGaveta);
    }
}
