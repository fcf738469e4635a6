package com.altania.e1.Impressora;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.hardware.usb.UsbManager;

import app.device.CustomerDisplayDeviceTest;
import app.printer.PrinterManager;
import app.printer.RealSleepShadow;
import app.printer.UsbPrinterShadow;

import com.altania.e1.Comunicacao.ConUSB;
import com.altania.e1.Comunicacao.Conexao;
import com.cloudpos.POSTerminal;
import com.cloudpos.printer.PrinterDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import printerservice.PrinterService;

/** The built-in printers, chosen by device model, through their stand-ins; the USB and Bluetooth links. */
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
        return texto(b.toByteArray());
    }

    private static String texto(byte[] b) {
        return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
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
    public void smartPosPrintsThroughTheCloudposDevice() throws Exception {
        ShadowBuild.setModel("EP5855");
        PrinterDevice.recebido.reset();
        // held open elsewhere: the open fails, and its close lets the next open through
        PrinterDevice device = (PrinterDevice) POSTerminal.getInstance(null).getDevice("cloudpos.device.printer");
        device.open();
        assertEquals(-173, Termica.AbreConexaoImpressora(5, "", "", 0));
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

    private static String aguarda(String fim) throws InterruptedException {
        for (int i = 0; i < 300 && !texto(UsbPrinterShadow.sent()).endsWith(fim); i++) Thread.sleep(10);
        return texto(UsbPrinterShadow.sent());
    }

    @Test
    @Config(shadows = {UsbPrinterShadow.class, RealSleepShadow.class})
    public void iminPrintsThroughItsUsbPrinterManager() throws Exception {
        ShadowBuild.setModel("Swift 1");
        PrinterManager.instance = null;
        UsbPrinterShadow.received.reset();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(UsbPrinterShadow.printer(0x0519, 0x2013), true);
        assertEquals(0, Termica.AbreConexaoImpressora(7, "", "", 0));
        assertEquals(0, Termica.ImpressaoTexto("Oi", 0, 0, 0));
        String s = aguarda("Oi\n");
        assertTrue(s, s.endsWith("\u001ba\u0000\u001bM\u0000\u001b-\u0000\u001dB\u0000\u001bE\u0000\u001d!\u0000Oi\n"));
        assertEquals(5, Termica.StatusImpressora(3));
    }

    @Test
    @Config(shadows = {UsbPrinterShadow.class, RealSleepShadow.class, CustomerDisplayDeviceTest.PermissionDialog.class})
    public void usbPrinterOpensOnThePermissionAnswerPrintsAndReadsStatus() throws Exception {
        // Each test has a new application; the app creates ConUSB once.
        ReflectionHelpers.setStaticField(ConUSB.class, "initialized", false);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "br.com.brimelin.mobileup.up.androidx-startup");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(UsbPrinterShadow.printer(0x0FE6, 0x811E), true);
        UsbPrinterShadow.received.reset();
        Termica.setContext(RuntimeEnvironment.getApplication());
        assertEquals(0, Termica.AbreConexaoImpressora(1, "MULTI", "", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Termica.ImpressaoTexto("Oi", 0, 0, 0));
        UsbPrinterShadow.replies.add(new byte[] {0x12});
        assertEquals(5, Termica.StatusImpressora(3));
        assertTrue(texto(UsbPrinterShadow.received).startsWith("\u001b@\u001ba\u0000"));
        assertTrue(texto(UsbPrinterShadow.received).endsWith("Oi\u0010\u0004\u0004"));
        assertEquals(0, Termica.FechaConexaoImpressora());
    }

    @Test
    public void bluetoothPrinterPrintsAndReadsStatus() throws Exception {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        shadowOf(adaptador).setBondedDevices(java.util.Collections.singleton(adaptador.getRemoteDevice("00:11:22:33:44:55")));
        Termica.setContext(RuntimeEnvironment.getApplication());
        assertEquals(0, Termica.AbreConexaoImpressora(4, "MULTI", "00:11:22:33:44:55", 0));
        BluetoothSocket socket = ReflectionHelpers.<BluetoothSocket[]>getStaticField(Class.forName("com.altania.e1.Comunicacao.ConBluetooth"), "bluetoothSockets")[Conexao.getNextBluetoothSocket()];
        assertEquals(0, Termica.ImpressaoTexto("Oi", 0, 0, 0));
        shadowOf(socket).getInputStreamFeeder().write(0x12);
        assertEquals(5, Termica.StatusImpressora(3));
        byte[] recebido = new byte[shadowOf(socket).getOutputStreamSink().available()];
        shadowOf(socket).getOutputStreamSink().read(recebido);
        assertTrue(texto(recebido).endsWith("Oi\u0010\u0004\u0004"));
    }
}
