/*
 * Exercises Utils on a device reported as Pace_2_Lite. On that model the bar, lock screen and
 * power key switches are sent as broadcasts, and the lock screen switches go through the keyguard,
 * and the test checks the broadcasts in the order they were sent. On any other model the same call
 * throws without sending anything. A second test checks the sizes of the barcode and QR bitmaps.
 */
package com.altania.e1.Core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> enviados() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void switchesTheBarsLockScreenAndPowerKeyByBroadcast() throws Exception {
        // Utils reads the model from this property, so it is overridden before the switches are
        // called.
        ShadowSystemProperties.override("ro.product.device", "Pace_2_Lite");
        Utils u = new Utils(app);
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        u.desabilitaBarraNavegacao();
        u.desabilitaBarraStatus();
        // Disabling the status bar also disables the keyguard lock, and enabling it turns the lock
        // back on.
        assertFalse(shadowOf(km.newKeyguardLock("lock")).isEnabled());
        u.habilitaBarraStatus();
        assertTrue(shadowOf(km.newKeyguardLock("lock")).isEnabled());
        u.habilitaBarraNavegacao();
        u.desabilitaBotaoPower();
        List<Intent> l = enviados();
        assertEquals("android.intent.action.NAVIGATION_BAR_GONE", l.get(0).getAction());
        assertEquals("android.intent.action.STATUS_BAR_GONE", l.get(1).getAction());
        assertEquals("android.intent.action.STATUS_BAR_VISIBLE", l.get(2).getAction());
        assertEquals("android.intent.action.NAVIGATION_BAR_VISIBLE", l.get(3).getAction());
        // The -1 default tells a missing powerkey extra apart from the 0 that disabling sends.
        assertEquals(0, l.get(4).getIntExtra("powerkey", -1));
        ShadowSystemProperties.override("ro.product.device", "outro");
        try {
            u.desabilitaBarraNavegacao();
            fail();
        } catch (Exception esperado) {
            // The count stays at five because the call on an unsupported model throws before
            // broadcasting.
            assertEquals(5, enviados().size());
        }
    }

    @Test
    public void drawsCode128AndQrBitmapsOfTheGivenSize() {
        Bitmap code = Utils.GetCode128Bitmap("{C123456", 50, 2);
        assertEquals(50, code.getHeight());
        // The width is compared with larg2px for the data without its leading {C, at module width
        // 2, and the height is the requested 50.
        assertEquals(Utilidades.larg2px(2, "123456"), code.getWidth());
        Bitmap qr = new Utils(app).GetQRCodeBitmap("https://example.com/qr", 4, '0');
        // The test expects 25 modules per side for this text, at 4 px per module, so the bitmap is
        // 100 by 100.
        assertEquals(4 * 25, qr.getWidth());
        assertEquals(qr.getWidth(), qr.getHeight());
    }
}
