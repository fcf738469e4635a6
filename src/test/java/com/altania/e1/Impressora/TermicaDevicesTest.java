package com.altania.e1.Impressora;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.altania.e1.Comunicacao.Conexao;
import com.cloudpos.printer.PrinterDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import printerservice.PrinterService;

/** The built-in printers, chosen by device model, through their stand-ins; the USB link set up at start. */
@RunWith(RobolectricTestRunner.class)
public class TermicaDevicesTest {

    @Before
    public void inicia() {
        Termica.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void fecha() {
        Termica.FechaConexaoImpressora();
        Conexao.setTipoAcoplada(Conexao.SEM_CONEXAO);
    }

    private static String texto(java.io.ByteArrayOutputStream b) {
        return new String(b.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    public void m8PrintsThroughItsPrinterManager() {
        ShadowBuild.setModel("MiniPDV M8");
        com.altania.minipdvm8.PrinterManager.recebido.reset();
        assertEquals(0, Termica.AbreConexaoImpressora(6, "", "", 0));
        assertEquals(0, Termica.ImpressaoTexto("Oi", 1, 0, 0));
        assertTrue(texto(com.altania.minipdvm8.PrinterManager.recebido).endsWith("\u001ba\u0001\u001bM\u0000\u001b-\u0000\u001dB\u0000\u001bE\u0000\u001d!\u0000\u001bt\u0003Oi"));
        assertEquals(0, Termica.ImpressaoQRCode("abc", 4, 1));
        assertEquals(5, Termica.StatusImpressora(3));
        com.altania.minipdvm8.PrinterManager.papel = false;
        assertEquals(7, Termica.StatusImpressora(3));
        com.altania.minipdvm8.PrinterManager.papel = true;
    }

    @Test
    public void smartPosPrintsThroughTheCloudposDevice() {
        ShadowBuild.setModel("EP5855");
        PrinterDevice.recebido.reset();
        assertEquals(0, Termica.AbreConexaoImpressora(5, "", "", 0));
        assertEquals(0, Termica.ImpressaoTexto("Oi", 0, 0, 0));
        assertTrue(texto(PrinterDevice.recebido).endsWith("\u001bRsOi"));
        assertEquals(0, Termica.ImpressaoCodigoBarras(2, "7891234567895", 60, 2, 2));
        PrinterDevice.papel = false;
        assertEquals(7, Termica.StatusImpressora(3));
        PrinterDevice.papel = true;
        assertEquals(5, Termica.StatusImpressora(3));
        assertEquals(0, Termica.FechaConexaoImpressora());
    }

    @Test
    public void m11PrintsThroughTheBoundPrinterService() throws Exception {
        ShadowBuild.setModel("M11Pro");
        PrinterService servico = new PrinterService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PrinterService.ACAO).setPackage("net.nyx.printerservice"), PrinterService.COMPONENTE, servico);
        assertEquals(0, Termica.AbreConexaoImpressora(8, "", "", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Termica.ImpressaoTexto("Oi", 0, 0, 0));
        assertEquals(0, Termica.AbreGavetaAltania());
        assertEquals(1, servico.pulsosGaveta);
        assertEquals(5, Termica.StatusImpressora(3));
        Thread.sleep(200);
        assertTrue(texto(servico.recebido).endsWith("\u001bt\u0003Oi"));
    }

    @Test
    public void usbLinkIsSetUpAtStartSoAMissingPrinterIsReported() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "br.com.brimelin.mobileup.up.androidx-startup");
        Termica.setContext(RuntimeEnvironment.getApplication());
        assertEquals(-21, Termica.AbreConexaoImpressora(1, "MULTI", "", 0));
    }
}
