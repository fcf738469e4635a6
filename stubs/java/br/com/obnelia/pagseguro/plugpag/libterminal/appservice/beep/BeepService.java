// Stand-in for the terminal service app's BeepService: sounds the buzzer; keeps what it sounded.
package br.com.obnelia.pagseguro.plugpag.libterminal.appservice.beep;

import android.content.Intent;
import android.os.Bundle;
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.TerminalAppService;
import java.util.ArrayList;
import java.util.List;

public class BeepService extends TerminalAppService {
    public final List<String> beeps = new ArrayList<>();

    @Override
    protected void answer(int method, Intent in, Bundle out) {
        int level = in.getIntExtra("PP_BEEP_FREQUENCY", -1), duration = in.getIntExtra("PP_BEEP_DURATION", 0);
        boolean valid = method == 1 && level >= 0 && level <= 6 && duration > 0;
        // This stub sounds nothing: a valid request is only added to beeps.
        if (valid) beeps.add("level " + level + " for " + duration + " ms");
        out.putInt("PP_RESULT", valid ? 0 : -1);
    }
}
