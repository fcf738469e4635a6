/*
 * Calls TecToyService through AppHost and checks the printer's lines on System.out, read back
 * through DeviceOutput by the "TecToy" prefix. The tectoy.papel system property controls paper,
 * and paperBack clears it so that no test inherits another's setting.
 */
package br.com.brimelin.mobileup.up;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TecToyServiceTest {
    private DeviceOutput out;
    private AppHost host;

    @Before
    public void start() {
        // Created before the AppHost so that it takes over System.out before anything prints.
        out = new DeviceOutput();
        host = new AppHost();
    }

    @After
    public void paperBack() {
        System.clearProperty("tectoy.papel");
    }

    @Test
    public void imprimirTextoWritesOnTheV2() {
        assertEquals("OK", host.call("TecToyService", "imprimirTexto", Map.of("arguments", "Total 10,00")));
        assertEquals(List.of("TecToy V2 writeText: Total 10,00", "TecToy V2 print: Total 10,00"), out.lines("TecToy"));
    }

    @Test
    public void eachModelPrintsOnItsOwnPrinter() {
        String[] methods = {"V2", "V2PRO", "T2s", "T2Mini", "D2s", "D2Mini", "K2", "K2Mini", "L2s", "L2Ks"};
        String[] models = {"V2", "V2_PRO", "T2S", "T2_MINI", "D2S", "D2_MINI", "K2", "K2_MINI", "L2s", "L2Ks"};
        for (int i = 0; i < methods.length; i++) {
            assertEquals("OK", host.call("TecToyService", "imprimirTecToy" + methods[i], Map.of("arguments", "linha " + i)));
            // Each call prints two "TecToy" lines, so the print line of call i is at index 2*i+1:
            // for i = 3, "imprimirTecToyT2Mini", it is index 7 and reads "TecToy T2_MINI print:
            // linha 3\n", the backslash and n being literal characters.
            assertEquals("TecToy " + models[i] + " print: linha " + i + "\\n", out.lines("TecToy").get(2 * i + 1));
        }
    }

    @Test
    public void outOfPaperPrintsNothingAndAnswersTheError() {
        System.setProperty("tectoy.papel", "false");
        // Without paper the call answers the exception text instead of "OK".
        assertEquals("br.com.brirelor.tectoy.TecToyException: sem papel", host.call("TecToyService", "imprimirTecToyK2", Map.of("arguments", "cupom")));
        assertEquals("TecToy K2 print: out of paper", out.lines("TecToy").get(1));
        System.setProperty("tectoy.papel", "true");
        host.call("TecToyService", "imprimirTecToyK2", Map.of("arguments", "cupom 2"));
        // The out-of-paper call filled indexes 0 and 1, so the second call's print line is index
        // 3.
        assertEquals("TecToy K2 print: cupom 2\\n", out.lines("TecToy").get(3));
    }
}
