package com.altania.e1.Balanca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/** BalancaE1.AbrirUSB against a scale behind a CH34x or FTDI adapter, played by the test's shadow of the link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BalancaUSBTest.Adaptador.class)
public class BalancaUSBTest {
    static byte[] status = {};
    static byte[] resposta = {};
    static final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
    static final List<int[]> controle = new ArrayList<>();

    /** The adapter and the scale behind it: each ENQ is answered with the adapter's status bytes and a frame. */
    @Implements(UsbDeviceConnection.class)
    public static class Adaptador extends ShadowUsbDeviceConnection {
        private byte[] pendente = {};

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                int n = Math.min(length, pendente.length);
                System.arraycopy(pendente, 0, buffer, 0, n);
                pendente = Arrays.copyOfRange(pendente, n, pendente.length);
                return n;
            }
            recebido.write(buffer, 0, length);
            if (buffer[0] == 0x05) {
                pendente = Arrays.copyOf(status, status.length + resposta.length);
                System.arraycopy(resposta, 0, pendente, status.length, resposta.length);
            }
            return length;
        }

        @Implementation
        protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length, int timeout) {
            controle.add(new int[] {type, request, value, index});
            return length;
        }
    }

    private void conecta(int vid, int pid) {
        UsbInterface serial = new UsbInterface(0, 0, null, 255, 0, 0);
        serial.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
        config.setInterfaces(new Parcelable[] {serial});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vid, pid, 0, 0, 0, null, null, "1",
                new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        BalancaE1.setContext(app);
    }

    @Before
    public void novaBiblioteca() throws Exception {
        Field bal = BalancaE1.class.getDeclaredField("bal");
        bal.setAccessible(true);
        bal.set(null, new ImplementacaoBalanca());
        recebido.reset();
        controle.clear();
    }

    @Test
    public void abreAdaptadorFtdiELePeso() {
        conecta(1027, 24577);
        status = new byte[] {0x01, 0x60};
        resposta = BalancaE1Test.quadro("00.500").getBytes();
        assertEquals(-794, BalancaE1.AbrirUSB(9600));
        BalancaE1.ConfigurarModeloBalanca(0);
        BalancaE1.ConfigurarProtocoloComunicacao(0);
        assertEquals(-815, BalancaE1.AbrirUSB(300));
        assertEquals(0, BalancaE1.AbrirUSB(9600));
        assertEquals(3, BalancaE1.ObterTipoConexao());
        assertEquals("00.500", BalancaE1.LerPeso(1));
        assertEquals(0, BalancaE1.Fechar());
        assertEquals("\u0005\u0005", recebido.toString());
        assertEquals("[64, 3, 16696, 0]", Arrays.toString(controle.get(1)));
    }

    @Test
    public void abreAdaptadorCh34xELePeso() {
        conecta(6790, 29987);
        status = new byte[] {};
        resposta = BalancaE1Test.quadro("01.250").getBytes();
        BalancaE1.ConfigurarModeloBalanca(1);
        BalancaE1.ConfigurarProtocoloComunicacao(1);
        assertEquals(0, BalancaE1.AbrirUSB(2400));
        assertEquals("01.250", BalancaE1.LerPeso(1));
        assertEquals(0, BalancaE1.Fechar());
    }
}
