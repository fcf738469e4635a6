/*
 * Drives E1_Display as a library on two models. On the M11, calls reach a PrinterService that is
 * bound through the application and records the last LCD image, logo and command. On TPRO (iMin),
 * calls reach the LcdManager singleton, which records the same things. The library's static
 * display and each model's saved activity or context are cleared before every test, so init runs
 * from scratch each time. The shared coupled-connection type is reset afterwards.
 */
package com.altania.e1.Display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import com.altania.e1.Comunicacao.Conexao;
import lcd.LcdManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import printerservice.PrinterService;

/** E1_Display as a library on the M11 (the printer service's LCD) and the iMin models (LcdManager). */
@RunWith(RobolectricTestRunner.class)
public class E1_DisplayTest {
    /**
     * A new activity is built for each test and passed to init.
     */
    private Activity activity;

    @Before
    public void novaBiblioteca() {
        // The library keeps its display and the first activity of each model.
        ReflectionHelpers.setStaticField(E1_Display.class, "display", null);
        ReflectionHelpers.setStaticField(ImplementacaoM11.class, "mActivity", null);
        ReflectionHelpers.setStaticField(ImplementacaoIMIN.class, "localContext", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void fecha() {
        // Puts the shared coupled-connection type back to none so it does not carry over into the
        // next test.
        Conexao.setTipoAcoplada(Conexao.SEM_CONEXAO);
    }

    @Test
    public void m11ShowsQrAndLogoAndRunsTheDisplayCommands() {
        PrinterService servico = new PrinterService();
        // Binding to this action in the net.nyx.printerservice package resolves to servico, so the
        // library's bindService connects to this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PrinterService.ACAO).setPackage("net.nyx.printerservice"), PrinterService.COMPONENTE, servico);
        E1_Display.init(activity, E1_Display.DisplayDevices.M11);
        // The service connection is delivered on the main looper, and idling it makes the display
        // usable before the first command.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, E1_Display.ApresentaQrCode("https://exemplo", 4, 0, 0));
        // On the M11 the QR image is 320 px wide; on iMin it is 400.
        assertEquals(320, servico.lcdImagem.getWidth());
        assertEquals(0, E1_Display.CarregaImagemDisplay(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(Bitmap.Config.RGB_565, servico.lcdLogo.getConfig());
        // The 64x48 logo reaches the service converted to RGB_565 and scaled to a height of 240.
        assertEquals(240, servico.lcdLogo.getHeight());
        assertEquals(0, E1_Display.InicializaDisplay());
        // On the M11 initialising sends command 3 and reinitialising sends 1; on iMin they send 4
        // and 2.
        assertEquals(3, servico.lcdComando);
        assertEquals(0, E1_Display.ReinicializaDisplay());
        assertEquals(1, servico.lcdComando);
        // Text size 41 is refused with -1, and on the M11 coloured text returns -1 even with a
        // valid colour.
        assertEquals(-1, E1_Display.ApresentaTexto("x", 41, 0, 0));
        assertEquals(-1, E1_Display.ApresentaTextoColorido("x", 1, 20, 0, 0, "#000000"));
        assertEquals(0, E1_Display.DesconectarDisplay());
        // After disconnecting, text that was otherwise valid returns -1.
        assertEquals(-1, E1_Display.ApresentaTexto("x", 5, 20, 20));
    }

    @Test
    public void iminShowsColouredTextAndQrThroughItsLcdManager() {
        E1_Display.init(activity, E1_Display.DisplayDevices.TPRO);
        LcdManager lcd = LcdManager.getInstance(activity);
        assertEquals(0, E1_Display.ApresentaTextoColorido("Total", 1, 20, 0, 0, "#00FF00"));
        // The three-digit hex form is accepted, while a colour name such as verde returns -1.
        assertEquals(0, E1_Display.ApresentaTextoColorido("Total", 1, 20, 0, 0, "#0F0"));
        assertEquals(-1, E1_Display.ApresentaTextoColorido("Total", 1, 20, 0, 0, "verde"));
        // Cleared so that the width checked next comes from this QR call.
        lcd.imagem = null;
        assertEquals(0, E1_Display.ApresentaQrCode("https://exemplo", 4, 0, 0));
        assertEquals(400, lcd.imagem.getWidth());
        assertEquals(0, E1_Display.InicializaDisplay());
        assertEquals(4, lcd.comando);
        assertEquals(0, E1_Display.ReinicializaDisplay());
        assertEquals(2, lcd.comando);
    }
}
