// Stand-in for the terminal service app's LedService: lights the LEDs around the NFC reader.
package br.com.obnelia.pagseguro.plugpag.libterminal.appservice.led;

import android.content.Intent;
import android.os.Bundle;
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.TerminalAppService;

public class LedService extends TerminalAppService {
    /** One bit per LED (blue, yellow, green, red); 0 is all off. */
    public int leds;

    @Override
    protected void answer(int method, Intent in, Bundle out) {
        byte type = in.getByteExtra("PP_LED_TYPE", (byte) -1);
        boolean valid = method == 1 && type >= 0 && type <= 15;
        if (valid) leds = type;
        out.putInt("PP_RESULT", valid ? 0 : -1);
    }
}
